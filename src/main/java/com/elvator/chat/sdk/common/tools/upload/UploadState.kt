package com.elvator.chat.sdk.common.tools.upload

/** Where a message's file upload stands. */
sealed class UploadState {
    data class InProgress(val progress: Int, val showSpeed: CharSequence?) : UploadState()
    object Success : UploadState()
    data class Failed(val error: Any?) : UploadState()
}
