/*
 * Reports how many unread messages a query found.
 */
package com.elvator.chat.sdk.common.listener

interface QueryUnreadMessageListener {
    fun queryUnreadMessageBack(unreadNumber: Int)
}
