/*
 * Compresses picked images with Luban for the picture selector, taking quality and size limits
 * from a StarPictureSelectorConfig. Each source is reported back through the selector's callback
 * with its compressed file path, or with null when compression fails.
 */
package com.star.sdk.uni.tools.pics

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import com.star.sdk.uni.tools.WCommonUtil
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class ImageFileCompressEngine(private val config: StarPictureSelectorConfig) : CompressFileEngine {
    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener?
    ) {
        WCommonUtil.wLogD("压缩图片 onStartCompress$source")
        // 不压缩的阈值，单位为K
        Luban.with(context).load(source).ignoreBy(50).setCompressQuality(
            config.compressQuality ?: 60
        ).setMaxWidthAndHeight(config.maxWidthAndHeight ?: -1).setRenameListener { filePath ->
            val indexOf = filePath.lastIndexOf(".")
            // Keeps the source extension, e.g. "photo.png" becomes a generated CMP_-prefixed name
            // ending in ".png", while a path without a dot gets ".jpg".
            val ext = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
            DateUtils.getCreateFileName("CMP_") + ext
        }.setCompressListener(object : OnNewCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(source: String?, compressFile: File?) {
                call?.onCallback(source, compressFile?.absolutePath)
            }

            override fun onError(source: String?, e: Throwable?) {
                // A null path tells the selector that this source has no compressed copy.
                call?.onCallback(source, null)
            }
        }).launch()
    }
}
