/*
 * Exercises IMDataBase queries on the shared singleton store. The tests cover saving and replacing
 * messages, ordering by seq, updates scoped to one chat, unread counting, and finding plugin cards
 * by interaction id. The msg helper saves each message as it builds it, so most lines both create
 * and persist a row.
 */
package com.elvator.chat.sdk

import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The store's queries. */
@RunWith(RobolectricTestRunner::class)
class IMDataBaseTest {
    private val db = IMDataBase.getInstance(RuntimeEnvironment.getApplication())

    /**
     * createTime mirrors seq. The defaults make a type 2 message from agent, owned by me, in chat
     * c1.
     */
    private fun msg(id: String, seq: Long, sender: String = "agent", type: Int = 2, chat: String = "c1", text: String = id) = Message().apply {
        message_id = id
        chatId = chat
        this.seq = seq
        this.sender = sender
        owner = "me"
        msg_type = type
        content = text
        createTime = seq
    }.also { db.saveMessage(it, false) }

    @Test
    fun messagesAreReplacedByIdListedBySeqAndUpdatedBySeqWithinTheirChat() {
        // Although its seq and createTime are 0, this row is listed after a and b.
        msg("pending", 0, sender = "me")
        msg("b", 2)
        // Saving a again under the same message_id replaces the row, which now carries the quoted
        // reply.
        msg("a", 1).apply { reply_msg = Message().apply { content = "quoted"; seq = 9 } }.also { db.saveMessage(it, false) }
        msg("other-chat", 2, chat = "c2")
        assertEquals(listOf("a", "b", "pending"), db.queryMessages("c1").map { it.message_id })
        assertEquals("quoted", db.queryByMessageId("a").reply_msg.content)
        // A missing id returns an empty Message rather than null.
        assertNull(db.queryByMessageId("missing").message_id)

        // The update matches on chat and seq, so c2's message with the same seq 2 keeps type 2.
        db.updateMsgType(Message().apply { chatId = "c1"; seq = 2; msg_type = 16 })
        assertEquals(16, db.queryByMessageId("b").msg_type)
        assertEquals(2, db.queryByMessageId("other-chat").msg_type)
        // Giving pending seq 3 makes it the chat's highest seq.
        db.updateMsgSeqAndStatus("c1", "pending", 3, Constants.SEND_MESSAGE_SUCCESS)
        assertEquals(3L, db.queryMaxSeq("c1"))
    }

    @Test
    fun unreadCountsOnlyUnreadServiceMessagesOfThePlayer() {
        msg("s1", 1)
        msg("s2", 2)
        msg("mine", 3, sender = "me")
        msg("withdrawn", 4, type = 16)
        msg("session", 5, type = 13)
        // Only s1 and s2 count: the owner's own message, the withdrawn type 16 and the session
        // type 13 are left out.
        assertEquals(2, db.queryUnreadCount("me"))
        db.updateMsgRead("c1", listOf(2L))
        assertEquals(1, db.queryUnreadCount("me"))
        // Counts are per owner, so another owner sees none.
        assertEquals(0, db.queryUnreadCount("someone-else"))
    }

    @Test
    fun pluginCardsAreFoundByTheirExactInteractionId() {
        // Builds a type 18 card, sets contentType 5 after the helper's first save, and saves again
        // so that value is stored.
        fun card(id: String, iid: String, seq: Long) = msg(id, seq, type = 18,
            text = """{"msg":{"msg_type":10,"data":{"interaction_id":"$iid","status":"pending"}}}""").apply { contentType = 5 }
            .also { db.saveMessage(it, false) }
        card("p1", "i-10", 1)
        card("p2", "i-1", 2)
        assertEquals("p2", db.queryPluginInteractionByInteractionId("c1", "i-1").message_id)
        // The match is exact, so the prefix i- finds nothing even though i-1 and i-10 exist. The
        // chat id has to match too.
        assertNull(db.queryPluginInteractionByInteractionId("c1", "i-").message_id)
        assertNull(db.queryPluginInteractionByInteractionId("c2", "i-1").message_id)
    }
}
