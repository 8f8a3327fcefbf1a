package com.elvator.chat.sdk.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.ChatTestSupport
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.database.IMDataBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import standin.server.ChatStandIn

/** Chat screen tests: the SDK started through StarChatModule on the stand-in server, the screen opened by jumpToEntry. */
abstract class ChatScreenSupport : ChatTestSupport() {
    private var controller: ActivityController<NewChatActivity>? = null
    lateinit var chat: NewChatActivity
    val rows get() = chat.adapter.data
    val db get() = IMDataBase.getInstance(activity)

    @After
    fun closeChat() {
        controller?.pause()?.stop()?.destroy()
        controller = null
        ChatStandIn.holdReceipts = false
    }

    /** The service side sends a message, and the SDK has stored it. */
    fun agent(type: Int, content: String, contentType: Int = 1): String {
        val id = ChatStandIn.agentSend(chatId, type, content, contentType).getString("ID")
        await { db.queryByMessageId(id).message_id == id }
        return id
    }

    /** Opens the chat screen as jumpToEntry (from the uni-app runtime) starts it. */
    fun openChat(): NewChatActivity {
        js("jumpToEntry", """{"entryCode":"help"}""")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewChatActivity::class.java.name, intent.component?.className)
        controller = Robolectric.buildActivity(NewChatActivity::class.java, intent).setup()
        chat = controller!!.get()
        await { true }
        return chat
    }

    /** The row of [position], scrolled onto the screen. */
    fun holder(position: Int): BaseViewHolder {
        val rv = chat.binding.rvMsg
        await { true }
        rv.scrollToPosition(position)
        // A scroll lays out on the next frame: the clock moves a frame at a time until it has.
        repeat(100) {
            (rv.findViewHolderForAdapterPosition(position) as BaseViewHolder?)?.let { return it }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        throw AssertionError("row $position not shown")
    }

    fun holder(id: String?): BaseViewHolder {
        await { rows.any { it.message_id == id } }
        return holder(rows.indexOfFirst { it.message_id == id })
    }

    /** The texts a view shows, in order. */
    fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
