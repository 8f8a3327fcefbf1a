/*
 * Turns images and videos chosen by the user into file paths, Base64 text, sizes, durations and
 * smaller JPEG files. getImgPath sorts a Uri by document provider or scheme, and getImagePath then
 * reads the file path column from the first row of a content query. The other helpers each open
 * their own stream, cursor or retriever and close it before they return, so they keep no state
 * between calls. For a media document Uri, the MIME type from the content resolver decides whether
 * the video or the image table is queried.
 */
package com.star.sdk.uni.tools.pics

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.star.sdk.uni.tools.WCommonUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object PictureUtil {

    /**
     * An empty or null path gives null; a readable file gives its whole contents as one Base64
     * string with no line breaks (NO_WRAP), and an empty file gives an empty string.
     */
    fun getImageStr(imgFile: String?): String? {
        if (TextUtils.isEmpty(imgFile)) return null
        var data: ByteArray? = null
        try {
            FileInputStream(imgFile).use { `in` ->
                data = ByteArray(`in`.available())
                `in`.read(data)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A file that cannot be read gives null.
        return data?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    }

    @SuppressLint("NewApi")
    fun getImgPath(context: Context?, uri: Uri?): String? {
        var imgPath: String? = null
        if (uri == null || context == null) return null
        // A missing MIME type becomes an empty string, which counts as not a video.
        val isVideo = isVideo(context.contentResolver?.getType(uri) ?: "")
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // The media document id has the form type:number, such as image:42, so the part
                // after the colon, 42, is the row _ID used in the selection below.
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                // This selection is used only for video; the image branch builds its own with the
                // image _ID column.
                val selection = MediaStore.Video.Media._ID + "=" + id
                if (isVideo) {
                    imgPath = getImagePath(
                        context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        selection, true
                    )
                } else {
                    imgPath = getImagePath(
                        context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=" + id, false
                    )
                }

            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // The downloads document id is parsed as a Long and appended to the public
                // downloads Uri; an id that is not a number throws NumberFormatException.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                        docId
                    )
                )
                imgPath = getImagePath(context, contentUri, null, isVideo)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // A plain content Uri is queried directly, with no selection.
            imgPath = getImagePath(context, uri, null, isVideo)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // A file Uri already carries the path.
            imgPath = uri.path
        }
        return imgPath
    }

    /**
     * 获取图片路径
     *
     * @param context     上下文
     * @param externalUri 外部Uri
     * @param selection   where语句
     * @return 文件路径
     */
    private fun getImagePath(
        context: Context, externalUri: Uri, selection: String? = null,
        isVideo: Boolean
    ): String? {
        var path: String? = null
        // Videos ask only for the DATA column, while images pass a null projection, which returns
        // every column.
        val colums: Array<String>? = if (isVideo) arrayOf(MediaStore.Video.Media.DATA) else null
        val cursor = context.contentResolver?.query(externalUri, colums, selection, null, null)
        if (cursor != null) {
            // Only the first matching row is read; with no rows the path stays null.
            if (cursor.moveToFirst()) {
                val index = if (isVideo) cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                else cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                path = cursor.getString(index)
                WCommonUtil.wLogD("获取图片或者视频的真实路径：" + path)
            }
            cursor.close()
        }
        return path
    }


    /**
     * 获取视频的真实路径
     */
    fun getRealVideoPathFromURI(context: Context?, uri: Uri): String? {
        // Returns the _data value of the first row, or null when there is no context, no cursor or
        // no rows; a cursor without that column throws IllegalArgumentException.
        val cursor: Cursor?
        val column = "_data"

        val projection = arrayOf(column)

        cursor = context?.contentResolver?.query(uri, projection, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(columnIndex).also { cursor.close() }
        }
        cursor?.close()
        return null
    }

    /**
     * True only for a MIME type that starts with video/, such as video/mp4; null or image types
     * give false.
     */
    fun isVideo(mimeType: String?): Boolean {
        if (mimeType != null && mimeType.startsWith("video/")) {
            return true
        }
        return false

    }


    /**
     * 获取指定uri图片的分辨率。
     *
     * @param context The context.
     * @param uri     The uri.
     * @return 分辨率。
     * @throws FileNotFoundException 获取不到图片抛出异常。
     */
    @Throws(FileNotFoundException::class)
    fun getImgWidthAndHeight(context: Context?, uri: Uri?): Pair<Int, Int> {
        var w = 0
        var h = 0
        if (uri != null) {
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds the decoder fills only outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true
            val inputStream = context?.contentResolver?.openInputStream(uri)
            inputStream.use {
                BitmapFactory.decodeStream(it, null, options)
            }
            // If the stream cannot be decoded, the decoder reports -1 for both sizes; a null uri
            // leaves the pair as (0, 0).
            w = options.outWidth
            h = options.outHeight
        }
        return Pair(w, h)
    }

    /**
     * 压缩图片并将图片保存到本地文件
     *
     * @param context        The context.
     * @param uri            The uri.
     * @return 压缩后的图片路径
     * @throws IOException If an error occurs during compression or file IO operations.
     */
    @Throws(IOException::class)
    fun compressAndSaveImage(
        context: Context?,
        uri: Uri?,
        quality: Int = 20
    ): String? {
        // Returns the path of the new JPEG, or null when an argument is missing, the image cannot
        // be decoded, or any step throws.
        if (context == null || uri == null) return null
        var inputStream: InputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            // 将输入流转换为Bitmap对象
            val bitmap = BitmapFactory.decodeStream(inputStream)
            // 创建一个目标文件
            val outputPath =
                (context.externalCacheDir?.absolutePath + File.separator + "IMG_" +
                        System.currentTimeMillis() + "_COMPRESS" + ".jpeg")
            val outputFile = File(outputPath)
            val success = compressImageQuality(
                bitmap,
                quality,
                outputFile
            )
            WCommonUtil.wLogD("图片压缩是否成功：$success>>>$outputFile")
            return if (success) outputFile.absolutePath else null
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtil.wLogD("图片压缩失败：$e")
            return null
        } finally {
            inputStream?.close()
        }
    }

    @Throws(IOException::class)
    private fun compressImageQuality(
        bitmap: Bitmap?,
        quality: Int,
        outputFile: File
    ): Boolean {
        // A bitmap that could not be decoded makes the result false without creating the output
        // file.
        if (bitmap == null) {
            return false
        }

        var success = false
        val outputStream = FileOutputStream(outputFile)

        try {
            // Quality runs from 0 to 100; the default of 20 from compressAndSaveImage gives a
            // small, lossy file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            success = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            outputStream.close()
        }
        return success
    }

    @SuppressLint("Range")
    fun getRealPathFromURI(context: Context?, contentUri: Uri): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val proj = arrayOf(column)
        cursor = context?.contentResolver?.query(contentUri, proj, null, null, null)
        val column_index = cursor?.getColumnIndexOrThrow(column)
        // The result of moveToFirst is not checked here, and a projection missing _data throws
        // from getColumnIndexOrThrow.
        cursor?.moveToFirst()
        val path = cursor?.getString(column_index ?: 0)
        cursor?.close()
        return path
    }

    /**
     * Returns the duration in milliseconds, as stored in the file's metadata, or 0 when the
     * metadata has no duration.
     */
    fun getVideoDuration(videoPath: String): Long {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoPath)
        val durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()
        // toLong throws NumberFormatException if the metadata text is not a whole number.
        return durationString?.toLong() ?: 0
    }


    /**
     * @param inputPath  输入图片文件路径
     * @param outputPath 输出的指定路径
     * @param maxWidth   最大宽度
     * @param maxHeight  最大高度
     */
    fun compressImage(
        inputPath: String,
        outputPath: String, maxWidth: Int, maxHeight: Int
    ): Boolean {
        try {
            // 加载原始图片
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // Reads only the image bounds, so the original size is known before any pixels are
            // decoded.
            BitmapFactory.decodeFile(inputPath, options)
            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            WCommonUtil.wLogD("图片比例缩放-原始宽高：（$originalWidth/$originalHeight）\\最大宽高：（$maxWidth \\ $maxHeight）")
            // An image that already fits within both limits is left as it is: nothing is written
            // to outputPath, and the result is still true.
            if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
                //图片分辨率小于要设置的宽高，则不对图片进行压缩
                return true
            }

            // 计算压缩比例
            var ratio: Int
            if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
                ratio = 1
            } else {
                // Each ratio is rounded up, so that both sides end up within their limits; for
                // 4000x3000 with limits of 1080x1080, ratioX is ceil(3.70) = 4 and ratioY is
                // ceil(2.78) = 3.
                val ratioX = Math.ceil(originalWidth / maxWidth.toDouble()).toInt()
                val ratioY = Math.ceil(originalHeight / maxHeight.toDouble()).toInt()
                // The larger ratio wins, 4 in the example, which gives 1000x750 and keeps the
                // aspect ratio.
                ratio = Math.max(ratioX, ratioY)
            }

            // 计算新的宽高
            val newWidth = originalWidth / ratio
            val newHeight = originalHeight / ratio

            // 设置图片解析参数
            options.inJustDecodeBounds = false
            WCommonUtil.wLogD("图片比例缩放：$ratio")
            // The decoder is told to subsample by this factor, so the second decode yields the
            // smaller bitmap directly.
            options.inSampleSize = ratio

            // 重新解析图片
            val resizedBitmap = BitmapFactory.decodeFile(inputPath, options)

            // 保存压缩后的图片到文件
            val outputStream = FileOutputStream(File(outputPath))
            // The scaled bitmap is written as JPEG at full quality, so the size drop comes from
            // the lower resolution rather than from the encoder.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.close()

            return true // 压缩成功
        } catch (e: Exception) {
            // Any failure is logged with its stack trace, a toast is requested, and the result is
            // false.
            WCommonUtil.wLogE("图片比例缩放-异常：${e.stackTraceToString()}", showToast = true)
            return false // 压缩失败
        }
    }
}
