package com.elvator.chat.sdk.activity.chat

import android.content.res.Configuration
import android.view.View
import android.widget.PopupMenu
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.activity.goods.GoodsActivity
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.databinding.StarActChatBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.socket.MsgConstant
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.LinkedList

/**
 * The chat screen jumpToEntry opens (extra "entryCode"): the stored messages of the player's chat
 * and those arriving, a text input that sends through the socket, photos and videos from the
 * gallery or the camera, and the goods screen. A long press on one's own sent message offers to
 * withdraw it; the service's messages shown are reported read, once each.
 */
class NewChatActivity : WBaseActivity<StarActChatBinding, ChatViewModel>() {

    companion object {
        /** The kinds of message the player reads (as the store counts them unread). */
        private val READ_TYPES = setOf(2, 3, 7, 18, 19)
    }

    lateinit var control: ChatControl
    lateinit var adapter: NewChatAdapter
    private val chatId get() = MConstant.cusResultBean?.chat_id
    private val reported = HashSet<String>()
    private val seen = mutableListOf<Message>()

    private val receiveListener = StarChatUtil.ReceiveMessageListener { onReceive(it) }
    private val updateListener = StarChatUtil.UpdateMessageListener { onUpdate(it) }
    private val picked = Callback { show(it) }

    override fun initView() {
        control = ChatControl(this, viewModel)
        control.onConfigurationChanged(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        control.setMsgOnLongCallback { view, msg -> showActions(view, msg) }
        adapter = NewChatAdapter(this, control)
        binding.rvMsg.adapter = adapter
        binding.tvTitle.setText(R.string.star_customerService)
        binding.imgBack.setOnClickListener { finish() }
        binding.btnSend.setOnClickListener {
            val text = binding.editContent.text.toString().trim()
            if (text.isNotEmpty()) {
                sendText(text)
                binding.editContent.setText("")
            }
        }
        binding.btnPhoto.setOnClickListener { control.openPhoto(this, newMessage(), picked) }
        binding.btnCamera.setOnClickListener { control.openCamera(this, newMessage(), picked) }
        binding.btnGoods.setOnClickListener { GoodsActivity.start(this, chatId ?: "", false) }
        // Options the player picked in a row (robot guesses, list items, flow answers).
        viewModel.liveDataSpeech.observe(this) { it.text?.let(::sendText) }
        StarChatUtil.getInstance().addReceiveMessageListener(receiveListener)
        StarChatUtil.getInstance().addUpdateMessageListener(updateListener)
    }

    override fun initData() {
        val stored = IMDataBase.getInstance(this).queryMessages(chatId)
        adapter.setNewInstance(control.updateHistoryMsgStatus(LinkedList(stored)))
        scrollToEnd()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        control.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        StarChatUtil.getInstance().removeReceiveMessageListener(receiveListener)
        StarChatUtil.getInstance().removeUpdateMessageListener(updateListener)
        super.onDestroy()
    }

    private fun newMessage() = Message().apply {
        chatId = this@NewChatActivity.chatId
        presetSeq = control.getPresetSeq(adapter.data)
    }

    fun sendText(text: String) {
        val msg = newMessage().apply { content = text }
        SocketUtil.getInstance(this).sendMsg(msg)
        show(msg)
    }

    private fun show(msg: Message) {
        adapter.addData(msg)
        scrollToEnd()
    }

    private fun scrollToEnd() {
        if (adapter.data.isNotEmpty()) binding.rvMsg.scrollToPosition(adapter.data.size - 1)
    }

    /** A stored message of this chat: a new row, or the row of the same id again. */
    private fun onReceive(msg: Message) {
        if (msg.chatId != chatId || msg.msg_type !in READ_TYPES + 13) return
        val index = adapter.data.indexOfFirst { it.message_id == msg.message_id }
        if (index >= 0) adapter.setData(index, msg) else show(msg)
    }

    /**
     * A change to a message: a row's own (status, seq, withdrawn) by its id; a withdraw or read
     * mark of the service side, which knows it by its seq.
     */
    private fun onUpdate(msg: Message) {
        if (msg.chatId != chatId) return
        val index = adapter.data.indexOfFirst {
            if (msg.message_id != null) it.message_id == msg.message_id else msg.seq > 0 && it.seq == msg.seq
        }
        if (index < 0) return
        val row = adapter.data[index]
        if (row !== msg && msg.message_id != null) {
            adapter.data[index] = msg
        } else if (row !== msg) {
            if (msg.msg_type == MsgConstant.Revoke_VALUE) row.msg_type = msg.msg_type
            if (msg.read_num > 0) {
                row.read_num = msg.read_num
                row.msg_status = msg.msg_status
            }
        }
        adapter.notifyItemChanged(index)
    }

    /** Withdraw, offered for one's own messages the server numbered; ChatControl.msgWithdraw keeps to its three minutes. */
    private fun showActions(view: View, msg: Message) {
        val mine = msg.sender != null && msg.sender == MConstant.cusResultBean?.session_id
        if (!mine || msg.seq <= 0 || msg.msg_type == MsgConstant.Revoke_VALUE) return
        PopupMenu(this, view).apply {
            menu.add(R.string.star_withdraw)
            setOnMenuItemClickListener {
                control.msgWithdraw(msg)
                true
            }
            show()
        }
    }

    /** A row came on screen: an unread message of the service side is reported read with the others shown with it. */
    fun onMessageSeen(msg: Message) {
        val mine = msg.sender == MConstant.cusResultBean?.session_id
        if (mine || msg.seq <= 0 || msg.is_read == 1 || msg.msg_type !in READ_TYPES) return
        if (!reported.add(msg.message_id ?: return)) return
        seen.add(msg)
        if (seen.size == 1) binding.rvMsg.post {
            control.sendReadReceiveMsg(seen.toList())
            seen.clear()
        }
    }
}
