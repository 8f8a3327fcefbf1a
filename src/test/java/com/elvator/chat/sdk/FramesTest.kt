/*
 * Checks ApplicationInfoBean, the MsgConstant codes,
 * PluginInteractionMessageUtils.mergeCardDataIntoContent, and the frames MsgInfoBean builds and
 * parses. Builders return byte arrays, which are parsed as JSON. Bodies are read back by wrapping
 * Content.MSG in an SMsgContentBean and decoding it, so each check goes through both the encoding
 * and the decoding side.
 */
package com.elvator.chat.sdk

import com.elvator.chat.sdk.bean.ApplicationInfoBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.PluginInteractionCardData
import com.elvator.chat.sdk.bean.PluginInteractionMessageUtils
import com.elvator.chat.sdk.bean.SMsgContentBean
import com.elvator.chat.sdk.bean.parseStructContentBase
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.MsgConstant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 7: app info, protocol codes, plugin content, and the frames MsgInfoBean builds and parses. */
@RunWith(RobolectricTestRunner::class)
class FramesTest {
    /**
     * Frame builders return bytes, and this reads them as JSON text in the platform default
     * charset.
     */
    private fun json(bytes: ByteArray) = JSONObject(String(bytes))

    /**
     * Decodes the MSG field of a frame's Content so the test can compare the original body text.
     */
    private fun body(frame: JSONObject) = SMsgContentBean(msg = frame.getJSONObject("Content").getString("MSG")).decodeMsg()

    @Test
    fun appInfoCodesAndPluginContent() {
        // Fills package name, app name and SDK version from the Robolectric application.
        val info = ApplicationInfoBean().apply { init(RuntimeEnvironment.getApplication()) }
        assertEquals("ai.selravex", info.package_name)
        assertEquals("SelraVex", info.name)
        assertEquals(Constants.SDK_Version, info.sdk_version)
        // The numbers SocketHelp switches on.
        assertEquals(listOf(1, 4, 8, 9, 16, 17, 10003, 10009, 10010, 5), listOf(MsgConstant.Breathe_VALUE, MsgConstant.CMD_VALUE,
            MsgConstant.Hint_VALUE, MsgConstant.Receipt_VALUE, MsgConstant.Revoke_VALUE, MsgConstant.Read_VALUE, MsgConstant.RepeatMSG_VALUE,
            MsgConstant.InvalidBatchReceipt_VALUE, MsgConstant.HintTypeFrequencyTooFast, MsgConstant.CMDNewContentPluginInteraction))

        val card = PluginInteractionCardData(interaction_id = "i-1", status = "confirmed")
        // When the card sits under msg, the card fields are merged into msg.data and sibling keys
        // such as k are kept.
        val nested = PluginInteractionMessageUtils.mergeCardDataIntoContent("""{"msg":{"msg_type":10,"data":{}},"k":1}""", card)
        assertEquals("confirmed", JSONObject(nested!!).getJSONObject("msg").getJSONObject("data").getString("status"))
        assertEquals(1, JSONObject(nested).getInt("k"))
        // At top level, a null data is replaced by an object holding the card fields.
        val top = PluginInteractionMessageUtils.mergeCardDataIntoContent("""{"msg_type":10,"data":null}""", card)
        assertEquals("i-1", JSONObject(top!!).getJSONObject("data").getString("interaction_id"))
        // Content without the msg and data structure, and a JSON array, both yield null.
        assertNull(PluginInteractionMessageUtils.mergeCardDataIntoContent("""{"other":1}""", card))
        assertNull(PluginInteractionMessageUtils.mergeCardDataIntoContent("[1]", card))
    }

    @Test
    fun outgoingFramesCarryTheirFields() {
        MConstant.cusResultBean = null
        val msg = Message().apply {
            message_id = "m1"; chatId = "c1"; sender = "me"; receive = "agent"; msg_type = 2; contentType = 1
            content = "héllo"; createTime = 100; seq = 7
            // The reply's seq, 3, becomes RelationSeq in the common frame.
            reply_msg = Message().apply { seq = 3 }
        }
        val common = json(MsgInfoBean().getCommonMsg(msg))
        assertEquals("agent", common.getString("Receiver"))
        assertEquals(3L, common.getLong("RelationSeq"))
        // The non-ASCII body comes back unchanged after encoding and decoding.
        assertEquals("héllo", body(common))
        // With msg_type 7 the Receiver is left empty instead of taking receive.
        assertEquals("", json(MsgInfoBean().getCommonMsg(msg.apply { msg_type = 7 })).getString("Receiver"))

        val withdraw = json(MsgInfoBean().getMsgWithdraw(msg))
        // A withdraw frame has Type 16, and its RelationSeq points at the withdrawn message's own
        // seq, 7.
        assertEquals(16, withdraw.getInt("Type"))
        assertEquals(7L, withdraw.getLong("RelationSeq"))
        // A read receipt lists the given seqs as RelationSeqs, in order.
        val read = json(MsgInfoBean().getReadReceiveMsg(msg.apply { msg_type = 17 }, "agent", arrayListOf(4L, 5L)))
        assertEquals("[4,5]", read.getJSONArray("RelationSeqs").toString())
        val unread = json(MsgInfoBean().getDeletedUnreadMsg("c1", "me"))
        // Clearing unread points is sent as a body whose own Type is CLI_CleanUnreadPoint.
        assertEquals(MsgConstant.CLI_CleanUnreadPoint, JSONObject(body(unread)!!).getInt("Type"))
        // The heartbeat carries a timestamp in Content.TS.
        assertFalse(json(MsgInfoBean().getHeartbeatMsg()).getJSONObject("Content").isNull("TS"))
    }

    @Test
    fun receiptsAndIncomingFramesAreRead() {
        val incoming = MsgInfoBean(Type = 2, ID = "m9", Seq = 12, ChatID = "c1", Sender = "agent", Receiver = "me", SendTime = 50,
            Content = SMsgContentBean(5).initMsg("""{"msg":{"msg_type":4,"data":{"title":"Pick one"}}}"""))
        // The receipt swaps the incoming frame's sender and receiver and names its ID and Seq in
        // the body.
        val receipt = json(incoming.getReceiptMsg())
        assertEquals(9, receipt.getInt("Type"))
        assertEquals("agent", receipt.getString("Receiver"))
        assertEquals("me", receipt.getString("Sender"))
        assertEquals("""{"ID":"m9","Seq":12}""", body(receipt))
        // A range receipt body carries Seq and EndSeq, here 3 and 8.
        assertEquals("""{"Seq":3,"EndSeq":8}""", body(json(MsgInfoBean().getReceiptMsg("c1", "me", 3, 8))))

        // toMessage copies Seq and SendTime, marks the message as sent, and parses the nested msg
        // into contentBaseBean with data as a map.
        val message = incoming.toMessage()
        assertEquals(12L, message.seq)
        assertEquals(50L, message.sendTime)
        assertEquals(Constants.SEND_MESSAGE_SUCCESS, message.msg_status)
        assertEquals(4, message.contentBaseBean.msg_type)
        assertEquals("Pick one", (message.contentBaseBean.data as Map<*, *>)["title"])
        // parseStructContentBase returns null for non-JSON, and reads the top-level msg_type when
        // msg is a plain string.
        assertNull(parseStructContentBase("not json"))
        assertEquals(3, parseStructContentBase("""{"msg":"plain","msg_type":3}""")?.msg_type)

        // getReceiptMsgBean reads back the ID and Seq that initReceiptMsg wrote.
        val back = MsgInfoBean(Content = SMsgContentBean(1).initReceiptMsg("m1", 44L)).getReceiptMsgBean()
        assertEquals("m1", back?.ID)
        assertEquals(44L, back?.Seq)
    }
}
