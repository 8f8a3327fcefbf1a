/*
 * Checks how the socket and SocketHelp handle server frames. The cases are read and withdraw
 * notices, the three-minute withdraw limit, error hints, offline pulls, plugin and forced-offline
 * commands, session notices, heartbeats and closing. ChatStandIn injects frames of a given type.
 * sendText and withdraw take the same paths as the chat screen and wait on the database for each
 * step.
 */
package com.elvator.chat.sdk

import com.elvator.chat.sdk.bean.ConfirmPluginRqBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.common.listener.ConnectListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.Base64
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.ChatStandIn

/** The frames SocketHelp resolves and the socket's rules, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SocketRulesTest : ChatTestSupport() {
    private val db get() = IMDataBase.getInstance(activity)

    /**
     * Hint bodies are base64 inside the frame, so injected MSG values are encoded here.
     */
    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private fun sendText(text: String): Message {
        val msg = Message().apply { content = text }
        socket.sendMsg(msg)
        // Returns the stored copy, so the caller gets the seq the server assigned.
        await { db.queryByMessageId(msg.message_id).msg_status == Constants.SEND_MESSAGE_SUCCESS }
        return db.queryByMessageId(msg.message_id)
    }

    /** Sends a withdraw of [msg] as the chat screen does. */
    private fun withdraw(msg: Message): Message {
        val wItem = Message().apply {
            message_id = UUID.randomUUID().toString()
            chatId = msg.chatId
            msg_type = 16
            sender = msg.sender
            seq = msg.seq
        }
        // The map ties the withdraw item to the original message, so the socket can update the
        // original when the server answers.
        socket.withdrawMsgMap[wItem.message_id] = msg
        socket.sendMessage(wItem, 0, MsgInfoBean().getMsgWithdraw(wItem))
        return wItem
    }

    @Test
    fun readAndWithdrawFramesUpdateTheStoredMessage() {
        init()
        val msg = sendText("read me")
        // A type 17 read frame lists seqs: 0 matches nothing, and msg.seq marks the sent message
        // read.
        ChatStandIn.agentSend(chatId, 17, null, fields = mapOf("RelationSeqs" to listOf(0L, msg.seq)))
        await { db.queryByMessageId(msg.message_id).read_num == 1 }
        assertEquals(7, db.queryByMessageId(msg.message_id).msg_status)
        // A type 16 frame naming the seq turns the stored message into a withdrawn one.
        ChatStandIn.agentSend(chatId, 16, null, fields = mapOf("RelationSeq" to msg.seq))
        await { db.queryByMessageId(msg.message_id).msg_type == 16 }
    }

    @Test
    fun aWithdrawWithinThreeMinutesWithdrawsAndLaterIsRefused() {
        init()
        val recent = sendText("oops")
        withdraw(recent)
        await { db.queryByMessageId(recent.message_id).msg_type == 16 }
        assertTrue(ChatStandIn.messagesOf(chatId).first { it.id == recent.message_id }.withdrawn)

        val old = sendText("too late")
        // Backdating the server-side time by 181 seconds puts the message just past three minutes.
        ChatStandIn.messagesOf(chatId).first { it.id == old.message_id }.time -= 181
        val wItem = withdraw(old)
        await { ChatStandIn.received.any { it.optString("ID") == wItem.message_id } }
        // Once the server has the request, a short sleep and an idle give any reply time to arrive
        // before checking that nothing changed.
        Thread.sleep(300)
        await { true }
        // Still type 2, so the refused withdraw left the local message as it was.
        assertEquals(2, db.queryByMessageId(old.message_id).msg_type)
        assertFalse(ChatStandIn.messagesOf(chatId).first { it.id == old.message_id }.withdrawn)
    }

    @Test
    fun errorHintsFailOrConfirmAMessageAndAFailedOneCanBeResent() {
        init()
        val empty = Message().apply { content = "" }
        socket.sendMsg(empty)
        // Empty content is answered with hint 10002, which fails the message.
        await { db.queryByMessageId(empty.message_id).msg_status == Constants.SEND_MESSAGE_FAILED }
        assertEquals(10002, db.queryByMessageId(empty.message_id).hint)
        empty.content = "now with text"
        // Sending the same message again with text succeeds, so a failed message can be resent
        // under its own id.
        socket.sendMsg(empty)
        await { db.queryByMessageId(empty.message_id).msg_status == Constants.SEND_MESSAGE_SUCCESS }

        // 10003: the server already has it, so it counts as sent.
        ChatStandIn.holdReceipts = true
        val held = Message().apply { content = "held" }
        socket.sendMsg(held)
        await { ChatStandIn.messagesOf(chatId).any { it.id == held.message_id } }
        // A type 8 hint with code 10003 names the held message by its base64 id, which marks it
        // sent while its receipt is still held.
        ChatStandIn.agentSend(chatId, 8, """{"Type":10003,"MSG":"${b64(held.message_id)}"}""", fields = mapOf("ID" to ""))
        await { db.queryByMessageId(held.message_id).msg_status == Constants.SEND_MESSAGE_SUCCESS }
        // Releasing the held receipts restores normal behaviour.
        ChatStandIn.releaseReceipts()
    }

    @Test
    fun offlineMessagesArePulledOnTheNoticeAndOnHint10009() {
        init()
        val first = sendText("before going away")
        // Destroying the uni instance drops the connection, so the next two messages wait on the
        // server.
        uni.destroy()
        await { session.socket == null }
        ChatStandIn.agentSend(chatId, 2, "while away 1")
        ChatStandIn.agentSend(chatId, 2, "while away 2")
        init()
        // The notice on connect names the last seq; the client pulls and acknowledges the range.
        await { db.queryMessages(chatId).size == 3 }
        assertEquals(listOf("before going away", "while away 1", "while away 2"), db.queryMessages(chatId).map { it.content })
        // Pulled messages are stored with type 3.
        assertEquals(3, db.queryMessages(chatId)[2].msg_type)
        // The receipt for the pulled range is recorded as chat:from-to, here the two seqs after
        // the first message.
        await { "$chatId:${first.seq + 1}-${first.seq + 2}" in ChatStandIn.receipts }

        // push = false keeps the message off the socket, so only the 10009 hint naming SVE_SEQ 4
        // makes the client pull it.
        ChatStandIn.agentSend(chatId, 2, "missed", push = false)
        ChatStandIn.agentSend(chatId, 8, """{"Type":10009,"MSG":"${b64("""{"SVE_SEQ":4}""")}"}""", fields = mapOf("ID" to ""))
        await { db.queryMessages(chatId).lastOrNull()?.content == "missed" }
    }

    @Test
    fun commandsUpdatePluginCardsAndForceOffline() {
        init()
        val card = """{"msg":{"msg_type":10,"data":{"plugin_id":7,"interaction_id":"i-1","status":"pending"}}}"""
        // Type 18 with contentType 5 stores a plugin card whose status is pending.
        val frame = ChatStandIn.agentSend(chatId, 18, card, contentType = 5)
        val id = frame.getString("ID")
        await { db.queryByMessageId(id).contentType == 5 }
        val codes = mutableListOf<Int?>()
        val confirm = ConfirmPluginRqBean(action = 1, chat_id = chatId, interaction_id = "i-1", msg_id = id, plugin_id = 7)
        ChatViewModel().confirmPlugin(confirm) { codes += it }
        // The answer and the command frame come by different connections, in either order.
        await { codes == listOf<Int?>(20000) && db.queryByMessageId(id).content!!.contains("\"status\":\"confirmed\"") }
        // A second confirm of the same interaction answers 10000 instead of 20000.
        ChatViewModel().confirmPlugin(confirm) { codes += it }
        await { codes == listOf<Int?>(20000, 10000) }

        val states = mutableListOf<Pair<Int, String?>>()
        socket.mConnectListener = object : ConnectListener {
            override fun connectStatus(status: Int, msg: String?) {
                states += status to msg
            }
        }
        // A type 4 command whose body Type is 1 forces the client offline. The server drops the
        // socket, the listener first gets status 0 with the raw body, and the socket stays
        // completely off.
        ChatStandIn.agentSend(chatId, 4, """{"Type":1}""")
        await { session.socket == null }
        assertEquals(0 to """{"Type":1}""", states.first())
        assertTrue(socket.isCompletelyOffSocket)
    }

    @Test
    fun sessionInfoNotificationsAndTypingReachTheListeners() {
        init()
        val received = mutableListOf<Message>()
        val listener = StarChatUtil.ReceiveMessageListener { received += it }
        StarChatUtil.getInstance().addReceiveMessageListener(listener)
        // Reset first, so the assertion below shows that the type 13 notice set the flag.
        StarChatUtil.getInstance().setNeed_build_new_custom(false)
        ChatStandIn.agentSend(chatId, 13, """{"msg_type":"player_finished","chat_id":"$chatId","time_at":1700000000}""")
        ChatStandIn.agentSend(chatId, 10, """{"Content":"${b64("update_button_list")}"}""")
        ChatStandIn.agentSend(chatId, 15, "typing")
        // All three reach the listener, but only the type 13 session notice is stored.
        await { received.size == 3 }
        StarChatUtil.getInstance().removeReceiveMessageListener(listener)
        assertTrue(StarChatUtil.getInstance().isNeed_build_new_custom)
        assertEquals(listOf(13), db.queryMessages(chatId).map { it.msg_type })
        assertEquals(2, db.queryMessages(chatId)[0].item_type)
        // The type 10 body is base64-decoded into content.
        assertEquals("update_button_list", received.first { it.msg_type == 10 }.content)
        // Reset so the flag does not carry into later tests.
        StarChatUtil.getInstance().setNeed_build_new_custom(false)
    }

    @Test
    fun anUnansweredHeartbeatClosesTheSocketAndItConnectsAgain() {
        // With heartbeats unanswered, the client drops the connection within 4 seconds.
        ChatStandIn.muteHeartbeat = true
        init()
        val first = session.socket
        await(4000) { !socket.isConnected }
        ChatStandIn.muteHeartbeat = false
        // Reconnecting opens a new server socket, and the client's token matches the session's.
        await(6000) { socket.isConnected && session.socket.let { it != null && it !== first } }
        assertEquals(session.token, MConstant.cusResultBean?.token)
    }

    @Test
    fun closingCompletelyClosesTheSocket() {
        init()
        val open = session.socket!!
        // true asks for a complete close, after which the server-side socket ends up closed.
        socket.closeConnect(true)
        await { open.isClosed }
    }
}
