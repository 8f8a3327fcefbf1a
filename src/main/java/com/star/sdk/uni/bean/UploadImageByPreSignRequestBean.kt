/*
 * Holds the request body for a pre-signed image upload. Calling init() after construction derives
 * content_type from file_name's extension, and init() returns the same instance so it can be
 * chained.
 */
package com.star.sdk.uni.bean

/**
 * category : 7
 * content_type : image/jpeg
 * file_name : image01.jpeg
 * file_size : 1024
 * is_sdk : true
 */
data class UploadImageByPreSignRequestBean(
    val category: Int? = 2,
    var content_type: String = "image/jpeg",
    val file_name: String? = null,
    val file_size: Long? = null,
    val is_sdk: Boolean = true
) {
    fun init(): UploadImageByPreSignRequestBean {
        file_name?.let {
            content_type = "image/${getFileExtension(it)}"
        }
        return this
    }

    private fun getFileExtension(fileName: String): String {
        val dotIndex = fileName.lastIndexOf(".")
        // Takes the text after the last dot, so "a.b.png" gives "image/png" in init(); a name with
        // no dot falls back to "jpeg".
        return if (dotIndex == -1) {
            "jpeg"
        } else {
            fileName.substring(dotIndex + 1)
        }
    }
}
