package com.elvator.chat.sdk.common.tools.upload

import java.util.concurrent.ConcurrentHashMap

/** The upload state of each message by its id; a cancelled upload sends nothing when it ends. */
object UploadManager {
    private val states = ConcurrentHashMap<String, UploadState>()
    private val cancelled = ConcurrentHashMap.newKeySet<String>()

    fun getUploadState(msgId: String?): UploadState? = msgId?.let { states[it] }

    fun setState(msgId: String?, state: UploadState) {
        msgId?.let { states[it] = state }
    }

    fun removeState(msgId: String?) {
        msgId?.let { states.remove(it) }
    }

    fun cancelUpload(msgId: String?) {
        msgId ?: return
        cancelled.add(msgId)
        states.remove(msgId)
    }

    fun isCancelled(msgId: String?): Boolean = msgId != null && msgId in cancelled
}
