/*
 * Checks the limits behind the chat screen's actions: the withdraw window, what a comment needs
 * and the once-per-order rule, the plugin sheet's required fields, and how a message is mapped to
 * a row kind. The first three use the same ChatScreenSupport flow as the screen tests and read
 * their results from ChatStandIn and from toasts. The kind mapping calls NewChatAdapter.kindOf
 * directly on bare Message objects, with cusResultBean set so that sender "me" is the player.
 */
package com.elvator.chat.sdk.screens

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.entity.Message
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import standin.server.ChatStandIn

/** The rules the chat screens' jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenRulesTest : ChatScreenSupport() {

    /**
     * Sends the text and waits for success, so later steps act on a message the gateway has
     * acknowledged.
     */
    private fun sent(text: String): Message {
        chat.sendText(text)
        val msg = rows.last()
        await { msg.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        return msg
    }

    /**
     * Opens the row's long-press menu and picks item 0, the withdraw entry.
     */
    private fun withdraw(msg: Message) {
        holder(msg.message_id).itemView.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
    }

    @Test
    fun withdrawingIsAllowedForThreeMinutesAfterSending() {
        init()
        openChat()
        val recent = sent("just now")
        val old = sent("long ago")
        // currentUtcTime is in milliseconds and sendTime in seconds; 170 s is inside the
        // three-minute window of 180 s and 190 s is outside it.
        val now = MConstant.currentUtcTime / 1000
        recent.sendTime = now - 170
        old.sendTime = now - 190
        withdraw(old)
        // The old message is refused with a toast.
        assertEquals("Messages older than three minutes cannot be withdrawn", ShadowToast.getTextOfLatestToast())
        withdraw(recent)
        await { recent.msg_type == 16 }
        assertTrue(old.msg_type != 16)
        // Exactly one type-16 frame went out for this chat, and it carries the recent message's
        // seq.
        assertEquals(listOf(recent.seq), ChatStandIn.received.filter { it.optInt("Type") == 16 && it.optString("ChatID") == chatId }.map { it.getLong("RelationSeq") })
    }

    @Test
    fun aCommentNeedsBothRatingsFitsTheLimitAndIsMadeOncePerOrder() {
        init()
        // Both invitations carry order 9, so after the first one is rated the second must be
        // refused.
        val invite = """{"type":"comment","order_id":9}"""
        val first = agent(7, invite)
        openChat()
        val row = holder(first)
        val submit = row.getView<Button>(R.id.btn_submitComment)
        row.getView<AndRatingBar>(R.id.ratingBar).rating = 3f
        // One rating alone leaves submit disabled; it enables only once the game rating is set
        // too.
        assertFalse(submit.isEnabled)
        row.getView<AndRatingBar>(R.id.ratingBar_game).rating = 2f
        assertTrue(submit.isEnabled)
        // 201 characters draw the too-long toast; the short text "ok" then reaches ChatStandIn.
        row.getView<EditText>(R.id.edit_comment).setText("x".repeat(201))
        submit.performClick()
        await { ShadowToast.getTextOfLatestToast() == "Your comment is too long" }
        row.getView<EditText>(R.id.edit_comment).setText("ok")
        submit.performClick()
        await { ChatStandIn.comments[9]?.optString("comment") == "ok" }

        val second = agent(7, invite)
        val again = holder(second)
        again.getView<AndRatingBar>(R.id.ratingBar).rating = 5f
        again.getView<AndRatingBar>(R.id.ratingBar_game).rating = 5f
        again.getView<Button>(R.id.btn_submitComment).performClick()
        // The second invitation for an order already rated is refused by toast, and its submit
        // button stays visible.
        await { ShadowToast.getTextOfLatestToast() == "This service cannot be rated" }
        assertEquals(View.VISIBLE, again.getView<View>(R.id.btn_submitComment).visibility)
    }

    @Test
    fun thePluginSheetConfirmsOnlyWhenRequiredFieldsAreSet() {
        // Advanced before init so the first edit tap falls outside the debounce.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        init()
        val choicesId = UUID.randomUUID().toString()
        // region is an enum with a blank value, vip a boolean with no value, and id a read-only
        // value of 42.
        val choices = agent(18, """{"msg_type":10,"data":{"plugin_id":3,"interaction_id":"$choicesId","status":"pending","slots":[""" +
            """{"name":"region","value":"","enum_values":["EU","US"],"required":true,"editable":true},""" +
            """{"name":"vip","value_type":"boolean","required":true,"editable":true},""" +
            """{"name":"id","value":"42","required":true,"editable":false}]}}""", 5)
        // This card has a blank, read-only, required id next to an editable note.
        val locked = agent(18, """{"msg_type":10,"data":{"plugin_id":3,"interaction_id":"${UUID.randomUUID()}","status":"pending","slots":[""" +
            """{"name":"id","value":"","required":true,"editable":false},{"name":"note","value":"hi","editable":true}]}}""", 5)
        openChat()
        fun sheet() = ShadowDialog.getLatestDialog() as BottomSheetDialog
        fun BottomSheetDialog.field(index: Int) = (findViewById<LinearLayout>(R.id.ll_fields)!!.getChildAt(index) as LinearLayout).getChildAt(1)

        // A read-only required field left blank blocks the sheet whatever the rest holds.
        holder(locked).getView<View>(R.id.btn_edit).performClick()
        val lockedSheet = sheet()
        (lockedSheet.field(1) as EditText).setText("changed")
        assertFalse(lockedSheet.findViewById<Button>(R.id.btn_ok)!!.isEnabled)
        lockedSheet.dismiss()

        // A blank enum blocks until one is picked; an unset boolean counts as false.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Another second, so this edit tap is also outside the debounce.
        holder(choices).getView<View>(R.id.btn_edit).performClick()
        val edit = sheet()
        val ok = edit.findViewById<Button>(R.id.btn_ok)!!
        assertFalse(ok.isEnabled)
        edit.field(0).performClick()
        // Option 2 in ll_options is the one that sets region to US, as the confirmed slots show.
        sheet().findViewById<LinearLayout>(R.id.ll_options)!!.getChildAt(2).performClick()
        sheet().findViewById<Button>(R.id.btn_ok)!!.performClick()
        assertTrue(ok.isEnabled)
        edit.field(1).performClick()
        // Option 0 in the boolean picker sets vip to true.
        sheet().findViewById<LinearLayout>(R.id.ll_options)!!.getChildAt(0).performClick()
        sheet().findViewById<Button>(R.id.btn_ok)!!.performClick()
        ok.performClick()
        await { ChatStandIn.confirmations[choicesId] != null }
        val slots = ChatStandIn.confirmations[choicesId]!!.getJSONArray("slots")
        // Slot values come back as strings: US picked, true chosen, and 42 kept for the read-only
        // id.
        assertEquals(listOf("US", "true", "42"), (0 until slots.length()).map { slots.getJSONObject(it).getString("value") })
    }

    @Test
    fun eachMessageKindGetsItsRow() {
        // kindOf compares a message's sender with this session id, so sender "me" counts as the
        // player's own.
        MConstant.cusResultBean = SdkInitResponseBean(session_id = "me")
        // Builds a bare Message; contentType defaults to 1, and the plugin-style payloads pass 5.
        fun kind(type: Int, content: String?, contentType: Int = 1, sender: String = "agent") =
            NewChatAdapter.kindOf(Message().also {
                it.msg_type = type
                it.contentType = contentType
                it.content = content
                it.sender = sender
            })
        // For example, type 18 with msg_type 10 from me is PLUGIN_MINE but msg_type 11 from me is
        // GOODS; type 16 is SYSTEM even from me; a type-7 evaluate invite is OTHER while a comment
        // invite is COMMENT.
        assertEquals(
            listOf(
                NewChatAdapter.MINE, NewChatAdapter.OTHER, NewChatAdapter.SYSTEM, NewChatAdapter.SYSTEM,
                NewChatAdapter.MINE, NewChatAdapter.OTHER, NewChatAdapter.PLUGIN, NewChatAdapter.PLUGIN_MINE,
                NewChatAdapter.GOODS, NewChatAdapter.LIST, NewChatAdapter.TAB_LIST, NewChatAdapter.TXT_LIKE,
                NewChatAdapter.WEB, NewChatAdapter.AUTO_FLOW, NewChatAdapter.COMMENT, NewChatAdapter.COMMENT,
                NewChatAdapter.OTHER, NewChatAdapter.ROBOT_SPEECH, NewChatAdapter.SPEECH_LIKE,
            ),
            listOf(
                kind(2, "hi", sender = "me"),
                kind(2, "hello"),
                kind(16, "hi", sender = "me"),
                kind(13, """{"msg_type":"player_finished"}"""),
                kind(13, """{"msg_type":"player_comment","star":5}"""),
                kind(13, """{"msg_type":"player_work_order","title":"Refund"}"""),
                kind(18, """{"msg_type":10,"data":{}}""", 5),
                kind(18, """{"msg_type":10,"data":{}}""", 5, sender = "me"),
                kind(18, """{"msg_type":11,"data":{}}""", 5, sender = "me"),
                kind(18, """{"msg_type":3,"data":{}}""", 5),
                kind(18, """{"msg_type":6,"data":{}}""", 5),
                kind(18, """{"msg_type":7,"data":{}}""", 5),
                kind(19, """{"URL":"https://help.example"}"""),
                kind(19, """{"webContentBean":{"data":[]}}"""),
                kind(18, """{"type":"comment_success","star":4}"""),
                kind(7, """{"type":"comment","order_id":1}"""),
                kind(7, """{"type":"evaluate","url":"https://help.example"}"""),
                kind(2, """{"type":"guess","item_list":[]}"""),
                kind(2, """{"type":"like","text":"Was this helpful?"}"""),
            )
        )
    }
}
