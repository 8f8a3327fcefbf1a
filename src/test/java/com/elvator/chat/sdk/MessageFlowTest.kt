/*
 * Runs whole message flows on StandInServer after init. An agent's message reaches the listeners
 * and the store, and a text send stays loading until the server's receipt. An image upload
 * survives failed attempts before the message goes out. Each test makes ChatStandIn produce or
 * hold server behaviour, then uses await until the database shows the result.
 */
package com.elvator.chat.sdk

import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.utils.MediaUtils
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.ChatStandIn

/** Receiving, sending and uploading, from initConfig on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MessageFlowTest : ChatTestSupport() {
    /**
     * Read on each access so it uses the activity set up by the base class.
     */
    private val db get() = IMDataBase.getInstance(activity)

    @Test
    fun aServiceMessageIsAcknowledgedStoredAndToldToTheListeners() {
        init()
        val received = mutableListOf<Message>()
        val listener = StarChatUtil.ReceiveMessageListener { received += it }
        StarChatUtil.getInstance().addReceiveMessageListener(listener)
        val frame = ChatStandIn.agentSend(chatId, 2, "Hello, how can I help?")
        await { received.isNotEmpty() }
        // Removing the listener keeps it from firing in later tests.
        StarChatUtil.getInstance().removeReceiveMessageListener(listener)
        val stored = db.queryByMessageId(frame.getString("ID"))
        assertEquals("Hello, how can I help?", stored.content)
        // The first message in the new chat gets seq 1.
        assertEquals(1L, stored.seq)
        assertEquals(Constants.SEND_MESSAGE_SUCCESS, stored.msg_status)
        assertEquals(frame.getString("ID"), received[0].message_id)
        // The client also sends a receipt naming the message's ID.
        await { frame.getString("ID") in ChatStandIn.receipts }
    }

    @Test
    fun aTextMessageIsSendingUntilTheServersReceiptMarksItSent() {
        init()
        // The server stores the message but holds its receipt, so the loading status can be
        // observed.
        ChatStandIn.holdReceipts = true
        val msg = Message().apply { content = "Where is my order?" }
        socket.sendMsg(msg)
        await { ChatStandIn.messagesOf(chatId).any { it.id == msg.message_id } }
        assertEquals(Constants.SEND_MESSAGE_LOADING, db.queryByMessageId(msg.message_id).msg_status)
        assertEquals("Where is my order?", ChatStandIn.messagesOf(chatId).last().content)
        ChatStandIn.releaseReceipts()
        await { db.queryByMessageId(msg.message_id).msg_status == Constants.SEND_MESSAGE_SUCCESS }
        // Once the receipt arrives, the local row takes the seq the server assigned, and the
        // sender is the session id.
        assertEquals(ChatStandIn.messagesOf(chatId).last().seq, db.queryByMessageId(msg.message_id).seq)
        assertEquals(session.id, msg.sender)
    }

    @Test
    fun aPickedImageIsUploadedWithRetriesThenSent() {
        init()
        // 2048 bytes of a repeating 0 to 255 pattern, so the upload can be compared byte for byte.
        val bytes = ByteArray(2048) { it.toByte() }
        val file = File(activity.cacheDir, "picked.jpg").apply { writeBytes(bytes) }
        val msg = Message().apply {
            image_path = file.path
            imageWidth = 64
            imageHeight = 48
        }
        // The next two upload attempts fail. Reaching success with the counter at 0 shows that
        // both retries were made.
        ChatStandIn.failUploads = 2
        MediaUtils.getInstance(activity).startUpload(msg, null, false)
        await { db.queryByMessageId(msg.message_id).msg_status == Constants.SEND_MESSAGE_SUCCESS }
        assertEquals(0, ChatStandIn.failUploads)
        // The server's file key is the part of the URL after /files/.
        val key = msg.image_url.substringAfter("/files/")
        assertArrayEquals(bytes, ChatStandIn.files[key])
        val sent = ChatStandIn.messagesOf(chatId).last { it.id == msg.message_id }
        // The sent content wraps the URL and the picked width and height in an img tag, with
        // contentType 2.
        assertEquals("<img src=\"${msg.image_url}\" width=\"64\" height=\"48\">", sent.content)
        assertEquals(2, sent.contentType)
    }
}
