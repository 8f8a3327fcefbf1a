package com.star.sdk.picselection.pic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

/**
 * Takes a photo or video with the camera, or picks them from the gallery, through PictureSelector;
 * the picks go to an OnResultCallbackListener<LocalMedia>. Mime types: 1 images, 2 videos, any
 * other both. Sizes in bytes (0: no limit); with compression images are sent as JPEG.
 */
class PictureSelection private constructor(private val activity: AppCompatActivity, private val builder: Builder) {

    companion object {
        @JvmStatic
        fun pictureBuild(activity: AppCompatActivity) = Builder(activity)
    }

    class Builder(private val activity: AppCompatActivity) {
        internal var maxVideoFileSize = 0
        internal var maxImgFileSize = 0
        internal var compression = false
        internal var mimeType = 0

        fun setMaxVideoFileSize(bytes: Int) = apply { maxVideoFileSize = bytes }
        fun setMaxImgFileSize(bytes: Int) = apply { maxImgFileSize = bytes }
        fun isCompression(compression: Boolean) = apply { this.compression = compression }
        fun setMimeType(mimeType: Int) = apply { this.mimeType = mimeType }
        fun build() = PictureSelection(activity, this)
    }

    private val chooseMode = when (builder.mimeType) {
        1 -> SelectMimeType.ofImage()
        2 -> SelectMimeType.ofVideo()
        else -> SelectMimeType.ofAll()
    }
    private val maxFileSize = when (chooseMode) {
        SelectMimeType.ofImage() -> builder.maxImgFileSize
        SelectMimeType.ofVideo() -> builder.maxVideoFileSize
        else -> maxOf(builder.maxImgFileSize, builder.maxVideoFileSize)
    } / 1024L // PictureSelector's unit: KB

    fun openCamera(listener: OnResultCallbackListener<LocalMedia>) {
        PictureSelector.create(activity).openCamera(chooseMode).setSelectMaxFileSize(maxFileSize)
            .setCompressEngine(if (builder.compression) Compressor else null)
            .forResultActivity(listener)
    }

    fun openPhoto(listener: OnResultCallbackListener<LocalMedia>) {
        PictureSelector.create(activity).openGallery(chooseMode).setSelectMaxFileSize(maxFileSize)
            .setImageEngine(Images).setCompressEngine(if (builder.compression) Compressor else null)
            .forResult(listener)
    }

    /** Shows the gallery's local images. */
    private object Images : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) = imageView.setImageURI(Uri.parse(url))
        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))
        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))
        override fun pauseRequests(context: Context) {}
        override fun resumeRequests(context: Context) {}
    }

    /** Writes each picked image again as a JPEG of quality 80 in the cache; what can't be read is left as it is. */
    private object Compressor : CompressFileEngine {
        override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener) {
            source.forEach { uri ->
                val bitmap = runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
                val out = bitmap?.let { File(context.cacheDir, "star_${System.nanoTime()}.jpg") }
                out?.outputStream()?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                call.onCallback(uri.toString(), out?.path)
            }
        }
    }
}
