/*
 * Exercises the chat screen end to end. Messages are saved to the store or come from ChatStandIn
 * through agent(), the screen opens with openChat(), and each row is read through holder(...) and
 * rows from ChatScreenSupport. Taps and long presses on row views are traced to what ChatStandIn
 * records (messages, likes, comments, confirmations, files) and then back to the row. Replies
 * arrive asynchronously, so the tests poll with await. Static state outside the screen matters
 * too: UploadManager's state per message, PictureSelector's last-open time and selector config,
 * and Robolectric's shadow clock, which the debounce reads.
 */
package com.elvator.chat.sdk.screens

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.activity.goods.GoodsActivity
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.common.listener.MsgJavaScriptInterface
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.common.tools.upload.UploadState
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.control.CameraResultListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSystemClock
import standin.server.ChatStandIn
import java.time.Duration
import java.util.UUID

/** The chat screens' jobs (issue 8), each from jumpToEntry or a tap on the screen. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenJobsTest : ChatScreenSupport() {

    @Test
    fun theScreenListsStoredAndArrivingMessagesEachInItsRow() {
        init()
        js("updateUserInfo", """{"languageCode":"en","sdkAccountId":"sdk-1","playerId":"player-1","nickName":"Ann"}""")
        // Saved straight into the store as the player's own file message, still marked as loading,
        // so its row shows an upload in progress.
        db.saveMessage(Message().apply {
            message_id = "file-1"
            chatId = this@ChatScreenJobsTest.chatId
            sender = session.id
            content = "<file src=\"/sdcard/a.pdf\" name=\"a.pdf\" size=\"2048\">"
            msg_status = Constants.SEND_MESSAGE_LOADING
        }, false)
        // The 40 percent and the speed text are what the file row later shows in pb_file and in
        // in_msgFile.
        UploadManager.setState("file-1", UploadState.InProgress(40, "1 KB/s"))
        // A session that ended before these messages.
        val kinds = linkedMapOf(
            agent(13, """{"msg_type":"player_finished","content":"Session ended","chat_id":"$chatId"}""") to listOf(),
            agent(2, "Hello, how can I help?") to listOf("Hello, how can I help?"),
            agent(2, "<text txt=\"Look:\"><img src=\"/no/such.png\" width=\"40\" height=\"30\">") to listOf("Look:"),
            agent(7, """{"type":"submit_form","title":"Refund form","url":"https://help.example/form"}""") to listOf("Refund form"),
            agent(7, """{"type":"evaluate","url":"https://help.example/rate"}""") to listOf("Hello, please rate our service", "Rate the service"),
            agent(19, """{"webContentBean":{"data":[{"desc":"Pick one","output":[{"key":"a","text":"Refund"},{"key":"b","text":"Other"}]}]}}""") to listOf("Pick one", "Refund", "Other"),
            agent(2, """{"type":"guess","text":"Maybe:","item_list":[{"guess_you_want_item":[{"name":"Where is my order?"}]}]}""") to listOf("Maybe:", "Where is my order?"),
            agent(2, """{"type":"like","text":"Was this helpful?","flow_id":"f","node_id":"n"}""") to listOf("Was this helpful?", ""),
            agent(18, """{"msg_type":3,"data":{"title":"Questions","item_list":[{"text":"How to pay?"}]}}""", 5) to listOf("Questions", "How to pay?"),
            agent(18, """{"msg_type":5,"data":{"title":"Tabs","table_list":[{"title":"Pay","items":[{"text":"Card?"}]}]}}""", 5) to listOf("Tabs", "Pay", "Card?"),
        )
        // Opened after all the messages above exist, so they come from the store; the web message
        // below arrives with the screen already open.
        openChat()
        // Size 2048 is shown as 2.0 KB; name and size come from the saved content and the speed
        // from the upload state.
        assertEquals(listOf("a.pdf", "2.0 KB", "1 KB/s"), holder("file-1").getView<View>(R.id.in_msgFile).texts())
        assertEquals(40, holder("file-1").getView<ProgressBar>(R.id.pb_file).progress)
        // Entries with an empty list are skipped here and the session note is checked next; the
        // like row expects an empty string as its second text.
        kinds.forEach { (id, texts) -> if (texts.isNotEmpty()) assertEquals(texts, holder(id).itemView.texts()) }
        val note = holder(kinds.keys.first())
        // The note row shows the first row's time label before its own text.
        assertEquals(listOf(rows.first().showTime, "Session ended"), note.itemView.texts())
        val web = agent(19, """{"URL":"https://help.example/page"}""")
        // 10 kinds plus the saved file plus this web message gives 12 rows.
        await { rows.size == kinds.size + 2 }
        // A type-19 message with URL gets the WEB row, while one with webContentBean gets the
        // auto-flow row.
        assertEquals(NewChatAdapter.WEB, holder(web).itemViewType)

        // The web message: its page, and its page's calls answered through executeJSFun.
        val webView = holder(web).getView<MyWebView>(R.id.webView_msg)
        assertEquals("https://help.example/page", shadowOf(webView).lastLoadedUrl)
        (shadowOf(webView).getJavascriptInterface("android") as MsgJavaScriptInterface).jsCallAndroid(1, "", "onPlayer")
        await { shadowOf(webView).lastEvaluatedJavascript?.startsWith("onPlayer(") == true }
        // The answer carries the player id set by updateUserInfo above.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("player-1"))

        // A tapped image opens the preview on it; a form card its page.
        val ids = kinds.keys.toList()
        // For the image message the rich view's child 0 is the Look: text and child 1 the picture,
        // so index 1 taps the image.
        holder(ids[2]).getView<StarRichTextView>(R.id.view_rich).getChildAt(1).performClick()
        val preview = shadowOf(chat).nextStartedActivity
        assertEquals(NPreViewActivity::class.java.name, preview.component?.className)
        // It is the only image in the message, so the preview starts at position 0.
        assertEquals(0, preview.getIntExtra("currentPos", -1))
        assertTrue(preview.getStringExtra("imgList")!!.contains("/no/such.png"))
        holder(ids[3]).getView<StarRichTextView>(R.id.view_rich).getChildAt(0).performClick()
        // The form page is started from the application context, so its intent is read from the
        // application's shadow, not the chat activity's.
        assertEquals("https://help.example/form", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url"))

        // A flow's option and a robot guess are sent as the player's answers; a like reaches the gateway.
        fun tapItem(id: String, list: Int, position: Int) {
            val rv = holder(id).getView<RecyclerView>(list)
            // Nested lists lay out after the row binds, so the holder at that position is awaited
            // before the click.
            await { rv.findViewHolderForAdapterPosition(position) != null }
            rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        tapItem(ids[5], R.id.rv_autoFlow, 0)
        tapItem(ids[6], R.id.rv_robot, 0)
        // Both taps must reach ChatStandIn as player messages whose content is the tapped text.
        await { ChatStandIn.messagesOf(chatId).map { it.content }.containsAll(listOf("Refund", "Where is my order?")) }
        holder(ids[7]).getView<View>(R.id.img_like).performClick()
        // Exactly one like is recorded for this message.
        await { ChatStandIn.likes[ids[7]] == 1 }
        // After the like, the opposite vote's view img_stepOn becomes disabled.
        await { !holder(ids[7]).getView<View>(R.id.img_stepOn).isEnabled }
    }

    @Test
    fun aTypedTextIsSendingThenSentAFailedOneIsResentAndOneCanBeWithdrawn() {
        init()
        openChat()
        // With receipts held, ChatStandIn stores the message but sends no receipt, so the row
        // stays in its sending state until releaseReceipts.
        ChatStandIn.holdReceipts = true
        chat.binding.editContent.setText("Where is my order?")
        chat.binding.btnSend.performClick()
        val msg = rows.last()
        // Waits until ChatStandIn has the message, so the progress bar check sees a sending row,
        // not one that has not gone out yet.
        await { ChatStandIn.messagesOf(chatId).any { it.id == msg.message_id } }
        assertTrue(holder(msg.message_id).getView<View>(R.id.progress_bar).visibility == View.VISIBLE)
        ChatStandIn.releaseReceipts()
        await { msg.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        await { holder(msg.message_id).getView<View>(R.id.progress_bar).visibility == View.GONE }
        assertEquals(listOf("Where is my order?"), holder(msg.message_id).getView<View>(R.id.view_rich).texts())

        // Sent while the socket is down: failed; a tap on its mark sends it again.
        socket.closeConnect(false)
        chat.sendText("Hello?")
        val failed = rows.last()
        await { failed.msg_status == Constants.SEND_MESSAGE_FAILED }
        // The test does nothing to reconnect; up to 10 s is allowed for the socket to come back by
        // itself.
        await(10000) { socket.isConnected }
        // img_status is the failed mark, and tapping it resends the same message id.
        holder(failed.message_id).getView<View>(R.id.img_status).performClick()
        await { failed.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        assertTrue(ChatStandIn.messagesOf(chatId).any { it.id == failed.message_id && it.content == "Hello?" })

        // A long press offers to withdraw it.
        holder(msg.message_id).itemView.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Item 0 of the long-press menu is the withdraw entry.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        // Type 16 marks the withdrawn message; the row then shows the withdrawn notice and
        // ChatStandIn flags it.
        await { msg.msg_type == 16 }
        assertTrue(holder(msg.message_id).itemView.texts().contains("A message was withdrawn"))
        assertTrue(ChatStandIn.messagesOf(chatId).first { it.id == msg.message_id }.withdrawn)
    }

    @Test
    fun messagesSeenAreReportedReadOnce() {
        init()
        agent(2, "first")
        agent(2, "second")
        openChat()
        await { ChatStandIn.messagesOf(chatId).all { it.readByPlayer } }
        await { rows.all { it.is_read == 1 } }
        // Rebinding every visible row must not report the first two messages again.
        chat.adapter.notifyDataSetChanged()
        agent(2, "third")
        await { ChatStandIn.messagesOf(chatId).all { it.readByPlayer } }
        await { true }
        val reads = ChatStandIn.received.filter { it.optInt("Type") == 17 && it.optString("ChatID") == chatId }
        // Read reports are type-17 frames for this chat; their sorted seq lists must be [1, 2]
        // when the screen opens and then [3], so each seq is reported in exactly one frame.
        assertEquals(listOf(listOf(1L, 2L), listOf(3L)), reads.map { r -> r.getJSONArray("RelationSeqs").let { a -> (0 until a.length()).map { a.getLong(it) }.sorted() } })
    }

    @Test
    fun aCommentIsSubmittedWithItsStarsTagsAndTextAndItsDraftOutlivesTheRow() {
        init()
        // order_id 7 keys the submitted comment in ChatStandIn.comments; the tags Fast and Kind
        // sit under key 5, the star count set below.
        val invite = agent(7, """{"type":"comment","order_id":7,"comment_list":{"5":{"comment_config":[{"text":"Fast"},{"text":"Kind"}]}}}""")
        openChat()
        await { rows[0].is_read == 1 }
        var row = holder(invite)
        row.getView<AndRatingBar>(R.id.ratingBar).rating = 5f
        val tags = row.getView<RecyclerView>(R.id.rv_commentGlossary)
        await { tags.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is Kind, so the submitted comment_list must hold only that tag.
        tags.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        row.getView<AndRatingBar>(R.id.ratingBar_game).rating = 4f
        row.getView<EditText>(R.id.edit_comment).setText("Quick help")

        // The row leaves the screen and comes back.
        repeat(25) { agent(2, "line $it") }
        await { rows.size == 26 }
        holder(25)
        row = holder(invite)
        assertEquals("Quick help", row.getView<EditText>(R.id.edit_comment).text.toString())
        assertEquals(4f, row.getView<AndRatingBar>(R.id.ratingBar_game).rating)
        assertTrue(row.getView<Button>(R.id.btn_submitComment).isEnabled)

        row.getView<Button>(R.id.btn_submitComment).performClick()
        await { ChatStandIn.comments[7] != null }
        val comment = ChatStandIn.comments[7]!!
        // Star, game star and text are submitted as they were set on the row before it left the
        // screen.
        assertEquals(listOf(5, 4, "Quick help"), listOf(comment.getInt("star"), comment.getInt("game_star"), comment.getString("comment")))
        assertEquals("Kind", comment.getJSONArray("comment_list").getJSONObject(0).getString("text"))
        assertEquals(1, comment.getJSONArray("comment_list").length())
        // Once the comment is accepted, the submit button is hidden.
        await { holder(invite).getView<View>(R.id.btn_submitComment).visibility == View.GONE }

        // Opened again, the row shows the comment the gateway holds.
        closeChat()
        openChat()
        // After reopening, the row is built from the comment ChatStandIn holds: the thank-you text
        // and 5 stars.
        await { holder(invite).itemView.texts().contains("Thank you for your feedback") }
        assertEquals(5f, holder(invite).getView<AndRatingBar>(R.id.ratingBar).rating)
    }

    @Test
    fun pluginCardsAreEditedAndConfirmedOnTheGatewayOnceWithinTheDebounce() {
        init()
        // A pending plugin card with one required, editable string slot, server, whose value is
        // EU.
        fun card(id: String) = """{"msg_type":10,"data":{"plugin_id":3,"interaction_id":"$id","status":"pending","slots":[""" +
            """{"name":"server","display_name":"Server","value":"EU","value_type":"string","required":true,"editable":true}]}}"""
        // The debounce reads elapsedRealtime, which starts near 0 here.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Distinct interaction ids key each card's confirmation in ChatStandIn.confirmations.
        val (one, two) = List(2) { UUID.randomUUID().toString() }
        val first = agent(18, card(one), 5)
        val second = agent(18, card(two), 5)
        openChat()
        holder(first).getView<View>(R.id.btn_edit).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Each field is a row in ll_fields whose child 1 is its input.
        val server = (sheet.findViewById<LinearLayout>(R.id.ll_fields)!!.getChildAt(0) as LinearLayout).getChildAt(1) as EditText
        val ok = sheet.findViewById<Button>(R.id.btn_ok)!!
        // A single space counts as blank for a required field, so OK stays disabled.
        server.setText(" ")
        assertFalse(ok.isEnabled)
        server.setText("US")
        assertTrue(ok.isEnabled)
        ok.performClick()
        await { ChatStandIn.confirmations[one] != null }
        // Confirming an edit sends action 2; the cancel below sends 3.
        assertEquals(2, ChatStandIn.confirmations[one]!!.getInt("action"))
        assertEquals("US", ChatStandIn.confirmations[one]!!.getJSONArray("slots").getJSONObject(0).getString("value"))
        await { holder(first).getView<Button>(R.id.btn_confirm).text == "Confirmed" }

        // A tap within the debounce does nothing; a later one reaches the gateway.
        holder(second).getView<View>(R.id.btn_cancel).performClick()
        // Gives any request that was sent time to arrive before checking that none did.
        Thread.sleep(300)
        await { true }
        assertNull(ChatStandIn.confirmations[two])
        // One more second on the shadow clock puts the next tap outside the debounce window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        holder(second).getView<View>(R.id.btn_cancel).performClick()
        await { ChatStandIn.confirmations[two] != null }
        assertEquals(3, ChatStandIn.confirmations[two]!!.getInt("action"))
        await { holder(second).getView<Button>(R.id.btn_confirm).text == "Canceled" }
    }

    @Test
    fun picksFromTheGalleryAndTheCameraBecomeUploadedMessages() {
        init()
        openChat()
        // 2048 bytes of known content, so each upload can be compared byte for byte.
        val bytes = ByteArray(2048) { it.toByte() }
        fun pick(name: String, mime: String) = LocalMedia().apply {
            // Each pick is a real file in the cache dir, 64x48, lasting 3000 ms.
            path = File(activity.cacheDir, name).apply { writeBytes(bytes) }.path
            realPath = path
            mimeType = mime
            width = 64
            height = 48
            duration = 3000
        }
        // PictureSelector drops an open within 600 ms of its last one, kept in a static field
        // that outlives the test: it is set back each time.
        val lastOpen = DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
        // -1000 puts the last open far enough back that the next tap is not dropped.
        lastOpen.setLong(null, -1000)
        chat.binding.btnPhoto.performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
        // Calls the gallery's result callback directly, as if one JPEG had been picked.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(pick("pick.jpg", "image/jpeg")))
        val photo = rows.last()
        await { photo.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        // The upload is stored under the name after /files/ in the message's image URL.
        assertArrayEquals(bytes, ChatStandIn.files[photo.image_url.substringAfter("/files/")])

        lastOpen.setLong(null, -1000)
        chat.binding.btnCamera.performClick()
        lastOpen.setLong(null, 0)
        // The camera's part: what it took comes back to the listener the tap gave PictureSelector.
        val camera = SelectorProviders.getInstance().selectorConfig
        // The camera tap leaves a camera-only config whose result listener is a
        // CameraResultListener.
        assertTrue(camera.isOnlyCamera && camera.onResultCallListener is CameraResultListener)
        camera.onResultCallListener.onResult(arrayListOf(pick("take.mp4", "video/mp4")))
        val video = rows.last()
        await { video.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        assertArrayEquals(bytes, ChatStandIn.files[video.video_url.substringAfter("/files/")])
        // A 3000 ms video is sent with duration 3, in seconds.
        assertEquals("<video src=\"${video.video_url}\" duration=\"3\">", ChatStandIn.messagesOf(chatId).last().content)
        // Only the two picked files became rows, in pick order.
        assertEquals(listOf(photo, video), rows)
    }

    @Test
    fun goodsTabsComeFromTheProjectConfigAndAPickedOneIsSentIntoTheChat() {
        init()
        // The goods tabs come from the project config, so it must arrive before the screen opens.
        await { MConstant.projectConfig != null }
        openChat()
        chat.binding.btnGoods.performClick()
        // The goods screen is built from the intent that the goods button started.
        val goods = Robolectric.buildActivity(GoodsActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val tabs = goods.binding.tabLayout
        assertEquals(listOf("Footprints", "All orders"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = goods.findViewById<RecyclerView>(R.id.rv_goods)
        await { list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the item whose row later shows Gold chest; picking it finishes the goods
        // screen.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(goods.isFinishing)
        await { rows.any { NewChatAdapter.kindOf(it) == NewChatAdapter.GOODS } }
        assertTrue(holder(rows.size - 1).itemView.texts().contains("Gold chest"))

        // Started with true, the goods screen opens on the orders tab, page index 1.
        GoodsActivity.start(chat, chatId, true)
        val orders = Robolectric.buildActivity(GoodsActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        assertEquals(1, orders.binding.viewPager.currentItem)
    }
}
