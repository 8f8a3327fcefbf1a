package com.elvator.chat.sdk.control

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.adapter.chat.MsgListAdapter
import com.elvator.chat.sdk.adapter.chat.MsgListAdapterV2
import com.elvator.chat.sdk.adapter.chat.MsgTab3Adapter
import com.elvator.chat.sdk.adapter.chat.MsgTab4Adapter
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.bean.MsgTabItemBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil.htmlToString
import com.elvator.chat.sdk.common.tools.WCommonUtil.setTintColor
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel
import kotlin.math.min

class ChatControl(
    private val context: Context,
    private val viewModel: ChatViewModel?
) {
    fun bindRobotSpeechNodeLike(
        holder: BaseViewHolder,
        allData: List<Message>,
        item: Message
    ) {
        val imgLike = holder.getView<ImageView>(R.id.img_like)
        val imgStepOn = holder.getView<ImageView>(R.id.img_stepOn)
        val viewRich = holder.getView<StarRichTextView>(R.id.view_rich)
        val message_id = item.message_id
        val chatId = item.chatId
        // Without a speechItem, the rich text, buttons and listeners are left as the holder last
        // had them.
        if (item.speechItem != null) {
            val speechItem = item.speechItem!!
            // Trailing newlines are removed so the rich text has no blank tail.
            val content = speechItem.text?.replace(Regex("(\\n)+$"), "")
            bindRichText(viewRich, content, allData, item)
            // With no cached like state, it is fetched. The callback also persists the result
            // through bindLikeAndStepOn.
            if (speechItem.likeType == null) {
                viewModel?.msgLikeInfo(message_id) {
                    bindLikeAndStepOn(it, item, imgLike, imgStepOn)
                }
            } else {
                bindLikeAndStepOn(speechItem.likeType!!, item, imgLike, imgStepOn)
            }
            imgLike.setOnClickListener {
                // A type of 1 sends a like and 2 sends a step-on. Both callbacks rebind the
                // buttons with the returned state.
                viewModel?.msgLikeOrStepOn(
                    chatId,
                    message_id,
                    speechItem.flow_id,
                    speechItem.node_id,
                    1
                ) {
                    bindLikeAndStepOn(it, item, imgLike, imgStepOn)
                }
            }
            imgStepOn.setOnClickListener {
                viewModel?.msgLikeOrStepOn(
                    chatId,
                    message_id,
                    speechItem.flow_id,
                    speechItem.node_id,
                    2
                ) {
                    bindLikeAndStepOn(it, item, imgLike, imgStepOn)
                }
            }
        }
    }

    private fun bindLikeAndStepOn(
        type: Int?,
        item: Message,
        imgLike: ImageView,
        imgSetOn: ImageView
    ) {
        // The database is written only when the like state actually changes, storing the whole
        // speechItem as JSON in the message content.
        if (type != item.speechItem?.likeType) {
            item.speechItem?.likeType = type
            val speechStr = gson.toJson(item.speechItem)
            IMDataBase.getInstance(context).updateMsgContent(item.message_id, speechStr)
        }
        // After a like or a step-on, both buttons are disabled so only one vote is possible. A
        // null or unknown type re-enables both.
        when (type) {
            1 -> {
                //点赞
                imgLike.setTintColor(R.color.star_217DFF)
                imgLike.isEnabled = false
                imgSetOn.setTintColor(R.color.star_909399)
                imgSetOn.isEnabled = false
            }
            2 -> {
                //点踩
                imgLike.setTintColor(R.color.star_909399)
                imgLike.isEnabled = false
                imgSetOn.setTintColor(R.color.star_217DFF)
                imgSetOn.isEnabled = false
            }
            else -> {
                imgLike.setTintColor(R.color.star_909399)
                imgLike.isEnabled = true
                imgSetOn.setTintColor(R.color.star_909399)
                imgSetOn.isEnabled = true
            }
        }
    }

    fun isPermitWithdraw(msg: Message, sessionEndSeq: Long?): Boolean {
        // Only messages sent by the current session's own user can be withdrawn. When the flag
        // below is set, this always returns false.
        if (msg.sender != MConstant.cusResultBean?.session_id) {
            return false
        }
        if (msg.msg_type == 18) {
            return false
        }
        if (!StarChatUtil.getInstance().isNeed_build_new_custom) {
            // A message whose seq is below the session's end seq belongs to an ended session and
            // can no longer be withdrawn.
            if (sessionEndSeq != null && sessionEndSeq > msg.seq) {
                return false
            }
            if (msg.msg_status == Constants.SEND_MESSAGE_FAILED ||  msg.msg_status == Constants.SEND_MESSAGE_LOADING) {
                return false
            }
            // The comparison treats currentUtcTime as milliseconds and sendTime as seconds. For
            // example, 1_000_200_000 ms gives 1_000_200 s, and with sendTime 1_000_050 the age is
            // 150 s, which is at most 180, so withdrawal is allowed.
            if (MConstant.currentUtcTime / 1000 - msg.sendTime <= 180L) {
                //允许3分钟内撤回
                return true
            }
        }
        return false
    }

    fun bindListTypeMsg(
        activity: Activity,
        holder: BaseViewHolder,
        allMsg: List<Message>,
        item: Message,
    ) {
        val contentBase = item.contentBaseBean
        // The data is either already a ContentListBean or is converted by a Gson round trip. A
        // failed conversion or null data makes the !! throw.
        val contentListBean: ContentListBean = contentBase.data?.let {
            if (ContentListBean::class.java.isInstance(it)) {
                it as ContentListBean
            } else {
                try {
                    MConstant.gson.fromJson(Gson().toJson(it), ContentListBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }!!
        val viewRich = holder.getView<StarRichTextView>(R.id.view_rich)
        if (TextUtils.isEmpty(contentListBean.title)) {
            viewRich.visibility = View.GONE
        } else {
            bindRichText(viewRich, contentListBean.title, allMsg, item)
            viewRich.visibility = View.VISIBLE
        }

        val rvRobot = holder.getView<RecyclerView>(R.id.rv_robot)
        val dataList = contentListBean.item_list
        var maxSize = dataList?.size ?: 0
        val listAdapter = MsgListAdapter(activity, viewModel, item, contentListBean.type)
        rvRobot.adapter = listAdapter
        val imgRefresh = holder.getView<ImageView>(R.id.img_speech_refresh)

        var currentShowData: List<ContentListItemBean?>? = contentListBean.item_list
        val limit = contentListBean.limit
        // Paging and the refresh button apply only when a limit exists and is smaller than the
        // item count. Otherwise the whole list is shown and the button is hidden.
        if (limit != null && contentListBean.item_list != null && limit < maxSize) {
            var startPosition = 0
            var endPosition = limit
            currentShowData = contentListBean.item_list?.subList(startPosition, endPosition)
            // 每次点击换下一页，到末尾后回到第一页
            imgRefresh.setOnClickListener {
                // With limit 3 and 7 items the pages are 0–3, 3–6, 6–7. The next click gives start
                // 7 and end min(10, 7) = 7, which are equal, so paging wraps back to 0–3.
                startPosition = endPosition
                endPosition = min((endPosition + contentListBean.limit!!), maxSize)
                if (startPosition == endPosition) {
                    startPosition = 0
                    endPosition = contentListBean.limit!!
                }
                if (endPosition <= maxSize) {
                    currentShowData = contentListBean.item_list?.subList(
                        startPosition,
                        endPosition
                    )
                    listAdapter.setNewInstance(currentShowData as MutableList<ContentListItemBean>?)
                }
            }
            imgRefresh.visibility = View.VISIBLE
        } else {
            imgRefresh.visibility = View.GONE
        }

        // The divider shows only when the title or the refresh button is visible above the list.
        holder.getView<View>(R.id.view_divider).visibility = if ((imgRefresh.visibility == View.VISIBLE || viewRich.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
        // The safe cast passes null, and so an empty list, when the shown list isn't a
        // MutableList.
        listAdapter.setNewInstance(currentShowData as? MutableList<ContentListItemBean?>)
    }

    fun bindListTypeMsgV2(
        activity: Activity,
        holder: BaseViewHolder,
        item: Message,
    ) {
        val contentBase = item.contentBaseBean
        val contentType = contentBase.msg_type
        val leftRootLayout = holder.getView<LinearLayout>(R.id.layout_left_root)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        holder.getView<View>(R.id.img_speech_refresh)
        val contentListBean: ContentListBean = contentBase.data?.let {
            if (ContentListBean::class.java.isInstance(it)) {
                it as ContentListBean
            } else {
                try {
                    MConstant.gson.fromJson(Gson().toJson(it), ContentListBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }!!
        // Holders are reused, so the refresh buttons and tab list are hidden first. Types 5 and 6
        // show rv_tab again.
        holder.setGone(R.id.img_speech_refresh, true)
        holder.setGone(R.id.img_refresh, true)
        holder.setGone(R.id.rv_tab, true)
        val rvRobot = holder.getView<RecyclerView>(R.id.rv_robot)
        // Reset on every bind because type 6 changes the title color to gray.
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.star_217DFF))
        val listAdapter = MsgListAdapterV2(activity, viewModel, item, contentListBean.type)
        var currentShowData: List<ContentListItemBean?>? = contentListBean.item_list
        rvRobot.adapter = listAdapter
        var maxSize = 1
        when (contentType) {
            4 -> {
                val dataSize = currentShowData?.size ?: 0
                maxSize = dataSize
                // Fewer than 4 items gives a max size of 3 and exactly 4 gives 5; otherwise it is
                // the real count. For example, 2 gives 3, 4 gives 5 and 6 gives 6.
                when {
                    maxSize < 4 -> {
                        maxSize = 3
                    }
                    maxSize == 4 -> {
                        maxSize = 5
                    }
                    else -> {
                        maxSize = dataSize
                    }
                }
                listAdapter.setMaxSize(maxSize)
                // Mirrors the bubble horizontally in right-to-left layouts.
                leftRootLayout.scaleX = if (MConstant.isRTL) -1f else 1f
                // Fewer than 4 items use the smaller background.
                leftRootLayout.setBackgroundResource(if (dataSize < 4) R.mipmap.star_min_bg_que else R.mipmap.star_bg_que)
                tvTitle.visibility = View.GONE
                leftRootLayout.visibility = View.VISIBLE
                holder.getView<View>(R.id.img_refresh)
            }
            5 -> {
                leftRootLayout.visibility = View.GONE
                if (!TextUtils.isEmpty(contentListBean.title)) {
                    tvTitle.text = contentListBean.title
                    tvTitle.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.GONE
                }
                val rvTab = holder.getView<RecyclerView>(R.id.rv_tab)
                rvTab.visibility = View.VISIBLE
                rvTab.adapter = MsgTab3Adapter(activity, viewModel, item, contentListBean.type).let {
                    it.setNewInstance(contentListBean.table_list as MutableList<MsgTabItemBean>?)
                    if (MConstant.isRTL) {
                        // Scrolled after a 50 ms delay so it runs once the tab list has laid out.
                        rvTab.postDelayed({ rvTab.scrollToPosition(0) }, 50)
                    }
                    it
                }
            }
            6 -> {
                leftRootLayout.visibility = View.GONE
                if (!TextUtils.isEmpty(contentListBean.title)) {
                    tvTitle.text = contentListBean.title
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.star_303133))
                    tvTitle.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.GONE
                }
                //切换按钮
                val rvTab = holder.getView<RecyclerView>(R.id.rv_tab)
                rvTab.visibility = View.VISIBLE
                // The max size is the largest item count among all tabs, or 0 with no tabs.
                maxSize = contentListBean.table_list?.maxOfOrNull {
                    it.items?.size ?: 0
                } ?: 0
                listAdapter.setMaxSize(maxSize)
                val adapter = MsgTab4Adapter { idx ->
                    "猜你想问-切换tab4---position:$idx".wLog()
                    // The chosen tab is written back into the message data so a later rebind
                    // restores it through checkedTabIndex.
                    currentShowData = contentListBean.table_list?.get(idx)?.items
                    contentListBean.checkedTabIndex = idx
                    item.contentBaseBean.data = contentListBean
                    listAdapter.setNewInstance(currentShowData as MutableList<ContentListItemBean>?)
                    rvTab.smoothScrollToPosition(idx)
                }
                rvTab.adapter = adapter
                // A missing checked index defaults to the first tab.
                val checkedIndex = contentListBean.checkedTabIndex ?: 0
                adapter.setCheckedTabIndex(checkedIndex)
                adapter.setNewInstance(contentListBean.table_list)
                rvTab.postDelayed({ rvTab.scrollToPosition(checkedIndex) }, 50)
            }
            else -> {
                leftRootLayout.visibility = View.GONE
                if (!TextUtils.isEmpty(contentListBean.title)) {
                    tvTitle.text = contentListBean.title
                    tvTitle.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.GONE
                }
            }
        }
        listAdapter.setNewInstance(currentShowData as MutableList<ContentListItemBean?>?)
    }

    fun bindTxtLike(
        holder: BaseViewHolder,
        item: Message,
    ) {
        val imgLike = holder.getView<ImageView>(R.id.img_like)
        val imgStepOn = holder.getView<ImageView>(R.id.img_stepOn)
        val tv_content = holder.getView<TextView>(R.id.tv_content)
        val contentBase = item.contentBaseBean
        val contentListItemBean: ContentListItemBean = contentBase.data?.let {
            if (ContentListItemBean::class.java.isInstance(it)) {
                it as ContentListItemBean
            } else {
                try {
                    MConstant.gson.fromJson(Gson().toJson(it), ContentListItemBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }!!
        // Trailing newlines are removed. Like buttons are always hidden for this message type.
        val content = contentListItemBean.text?.replace(Regex("(\\n)+$"), "")
        tv_content.htmlToString(content, textLink = true)
        imgLike.visibility = View.GONE
        imgStepOn.visibility = View.GONE
    }

}
