/*
 * Turns the builder's settings into a PictureSelector request. The mime code picks the selection
 * type, the type picks which size limit applies, and compression adds an engine that re-encodes
 * each chosen image. openCamera and openPhoto share these settings, and only the gallery also sets
 * an image engine.
 */
package com.star.sdk.picselection.pic

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.star.sdk.picselection.PictureSelectionListener
import com.star.sdk.uni.tools.pics.PictureUtil

/**
 * 拍照与相册选择(PictureSelector)。
 * PictureSelection.pictureBuild(activity).setMaxImgFileSize(kb).setMaxVideoFileSize(kb)
 *     .isCompression(true).setMimeType(type).build().openCamera(listener) / openPhoto(listener)
 * mimeType:1 图片,2 视频,3 音频,其他(如 4)图片和视频;文件大小单位 KB,0 为不限。
 */
class PictureSelection private constructor(private val builder: Builder) {

    /**
     * Holds the settings, which default to zero or false; with those defaults all media types are
     * offered and no compression is used.
     */
    class Builder(internal val activity: AppCompatActivity) {
        internal var maxVideoFileSize = 0
        internal var maxImgFileSize = 0
        internal var compression = false
        internal var mimeType = 0

        fun setMaxVideoFileSize(size: Int) = apply { maxVideoFileSize = size }

        fun setMaxImgFileSize(size: Int) = apply { maxImgFileSize = size }

        fun isCompression(compression: Boolean) = apply { this.compression = compression }

        fun setMimeType(mimeType: Int) = apply { this.mimeType = mimeType }

        fun build() = PictureSelection(this)
    }

    /**
     * Any code outside 1 to 3, including the default 0, selects both images and videos.
     */
    private val selectType = when (builder.mimeType) {
        1 -> SelectMimeType.ofImage()
        2 -> SelectMimeType.ofVideo()
        3 -> SelectMimeType.ofAudio()
        else -> SelectMimeType.ofAll()
    }

    /** 单个文件的大小上限(KB) */
    private val maxFileSize = when (selectType) {
        // Audio and mixed types take the larger of the two limits. For example, an image limit of
        // 500 and a video limit of 20000 KB give 20000 for every file. The value is then widened
        // to Long.
        SelectMimeType.ofImage() -> builder.maxImgFileSize
        SelectMimeType.ofVideo() -> builder.maxVideoFileSize
        else -> maxOf(builder.maxImgFileSize, builder.maxVideoFileSize)
    }.toLong()

    /** 图片按 PictureUtil 压缩为 JPEG;压缩失败时用原图 */
    private val compressEngine = CompressFileEngine { context, source, call ->
        source.forEach { uri ->
            call.onCallback(if (uri.scheme == "file") uri.path else uri.toString(), PictureUtil.compressAndSaveImage(context, uri))
        }
    }

    fun openCamera(listener: PictureSelectionListener) {
        // The compress engine is set only when compression is enabled.
        PictureSelector.create(builder.activity).openCamera(selectType)
            .setSelectMaxFileSize(maxFileSize)
            .apply { if (builder.compression) setCompressEngine(compressEngine) }
            .forResult(listener)
    }

    fun openPhoto(listener: PictureSelectionListener) {
        // The gallery draws its thumbnails through the image engine set here; the camera call sets
        // none.
        PictureSelector.create(builder.activity).openGallery(selectType)
            .setImageEngine(imageEngine)
            .setSelectMaxFileSize(maxFileSize)
            .apply { if (builder.compression) setCompressEngine(compressEngine) }
            .forResult(listener)
    }

    companion object {
        @JvmStatic
        fun pictureBuild(activity: AppCompatActivity) = Builder(activity)

        /** 相册的缩略图与预览:按 ImageView 的 Uri 加载 */
        private val imageEngine = object : ImageEngine {
            // Each variant parses the string as a URI and sets it directly on the view; the width
            // and height limits are ignored.
            override fun loadImage(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))

            override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) =
                imageView.setImageURI(Uri.parse(url))

            override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))

            override fun loadGridImage(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))

            // There is no request queue to pause or resume, so both methods are empty.
            override fun pauseRequests(context: Context) {}

            override fun resumeRequests(context: Context) {}
        }
    }
}
