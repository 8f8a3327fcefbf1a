package com.elvator.chat.sdk.control

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.AutoFlowAdapter
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.common.listener.JsCallback
import com.elvator.chat.sdk.common.listener.MsgOnLongCallback
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.TextRenderUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.databinding.StarItemMsgServiceCommentBinding
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBinding
import com.elvator.chat.sdk.databinding.StarLayoutFormBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatControl(val context: Context = ChatApplication.INSTANT, val viewModel: ChatViewModel? = null) {
    private var lastPluginInteractionClickAt = 0L
    private var isLandscape: Boolean? = null
    internal var msgOnLongListener: MsgOnLongCallback? = null
    private var dWidth = 0f
    private var dHeight = 0f
    /**
     * At density 2.0 this is about 526 px, and replyContentMaxWidth is about 526 - 92 = 434 px.
     */
    val contentMaxWidth = ScreenUtils.dp2px(context, 263F)
    val replyContentMaxWidth = contentMaxWidth - ScreenUtils.dp2px(context, 46F)

    private val dp10 by lazy { ScreenUtils.dp2px(context, 10F) }
    private val dp12 by lazy { ScreenUtils.dp2px(context, 12F) }
    private val dp9 by lazy { ScreenUtils.dp2px(context, 9F) }
    private val dp32 by lazy { ScreenUtils.dp2px(context, 32F) }
    internal val gson by lazy { Gson() }
    /**
     * Read once, on first use by this instance; later changes to appConfigBean are not seen.
     */
    private val isShowReadStatus by lazy {
        MConstant.appConfigBean?.customer_read_ack == 1
    }

    init {
        dWidth = contentMaxWidth.toFloat()
        // 30% of screen height, e.g. 600 px on a 2000 px screen.
        dHeight = (ScreenUtils.getScreenHeight(context) * 0.3).toFloat()
    }

    private val jsCallback = object : JsCallback {
        override fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?) {
            GlobalScope.launch {
            }
        }
    }

    private val msgWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            WCommonUtil.wLog("网页类型消息加载-onPageFinished-url:$url")
            webImgReset(view)
            webClickImg(view)
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
            if (request != null) {
                val url = request.url.toString()
                //http 链接交给外部跳转处理
                if (url.startsWith("http")) {
                    JumpUtils.jump(0, url)
                    return true
                }
                // Links with other schemes are loaded in this same WebView.
                webView?.loadUrl(url)
            }
            return super.shouldOverrideUrlLoading(webView, request)
        }
    }

    private var robotAvatar: String? = null
    private var robotNickName: String? = null
    fun setRobotAvatarAndNickName(robotAvatar: String?, robotNickName: String?) {
        this.robotAvatar = robotAvatar
        // A missing nickname falls back to the default robot name string.
        this.robotNickName = robotNickName ?: context.getString(R.string.star_customerServiceRobot)
    }

    fun onConfigurationChanged(isLan: Boolean = false) {
        isLandscape = isLan
    }

    fun bindingServiceData(helper: BaseViewHolder, item: Message, isSendMessage: Boolean = false) {
        val msgView = helper.getView<StarRichTextView>(R.id.view_rich)
        when (item.msg_type) {
            7 -> {
                // Both card types use the form layout; only the start icon differs.
                if (item.msgContentBean?.type == "submit_form" || item.msgContentBean?.type == "order") {
                    val binding: StarLayoutFormBinding? = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_layout_form, null, false
                    )
                    if (binding != null) {
                        binding.apply {
                            val resDrawable =
                                if (item.msgContentBean?.type == "submit_form") R.mipmap.star_customer_work_order_1 else R.mipmap.star_ic_work_order
                            TextRenderUtils.addIconToTextStart(tvForm, item.msgContentBean?.title, resDrawable)
                            //表单提交、工单信息
                            layoutRoot.setOnClickListener {
                                PublicWebActivity.start(
                                    context,
                                    item.msgContentBean?.url, item.msgContentBean?.title,
                                )
                            }
                            // The 40 here is in px, not dp.
                            tvForm.maxWidth = contentMaxWidth - 40
                        }
                        msgView.addChildViews(binding.root)
                    }
                } else {
                    val binding: StarItemMsgTxtBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_item_msg_txt, null, false
                    )
                    // The content's type wins; msg_type is used only when type is null.
                    var type = item.msgContentBean?.type ?: item.msgContentBean?.msg_type
                    binding.let {
                        //order 填写表单 evaluate 评价
                        if (type == "order") {
                            it.tvContent.visibility = View.GONE
                            it.tvOtherType.visibility = View.VISIBLE
                            it.tvOtherType.text = context.getString(R.string.str_formFillOut)
                        } else if (type == "evaluate") {
                            it.tvOtherType.visibility = View.VISIBLE
                            it.tvContent.visibility = View.VISIBLE
                            it.tvContent.text =
                                context.getString(R.string.str_HelloPleaseCommentService)
                            it.tvOtherType.text =
                                context.getString(R.string.str_serviceEvaluation)
                        }
                        // The page title is whatever label is shown at this moment, so it follows
                        // the order/evaluate branch above.
                        binding.tvOtherType.setOnClickListener {
                            PublicWebActivity.start(
                                context,
                                item.msgContentBean?.url, binding.tvOtherType.text.toString(),
                            )
                        }
                    }
                    msgView.addChildViews(binding.root)
                }
            }
            13 -> {
                // A null msg_type becomes "", which matches neither branch, so no child view is
                // added.
                val contentMsgType = item.msgContentBean?.msg_type ?: ""
                if (contentMsgType == "player_work_order") {
                    val binding: StarLayoutFormBinding? = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_layout_form, null, false
                    )
                    if (binding != null) {
                        // A missing title falls back to the generic form-details string, which the
                        // click handler then reuses.
                        val title = item.msgContentBean.title ?: context.getString(R.string.str_formDetails)
                        TextRenderUtils.addIconToTextStart(binding.tvForm, title, R.mipmap.star_ic_work_order)
                        binding.layoutRoot.setOnClickListener {
                            PublicWebActivity.start(
                                context,
                                item.msgContentBean.jump_url, binding.tvForm.text.toString(),
                            )
                        }
                        msgView.addChildViews(binding.root)
                    }
                } else if (contentMsgType == "player_comment") {
                    val binding: StarItemMsgServiceCommentBinding? = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_item_msg_service_comment, null, false
                    )
                    binding?.let {
                        // Comment messages hide the send-status icon.
                        helper.setGone(R.id.img_status, true)
                        // A missing rating shows as 5 stars.
                        binding.ratingBar.rating = (item.msgContentBean?.star ?: 5).toFloat()
                        binding.ratingBarGame.rating = (item.msgContentBean?.game_star ?: 5).toFloat()
                        helper.setVisible(R.id.tv_commentContent, true)
                        helper.setText(
                            R.id.tv_commentContent,
                            context.getString(R.string.star_thankYouForYourComments)
                        )
                    }
                    if (binding != null)
                        msgView.addChildViews(binding.root)
                }
            }
        }
    }

    private val commentMap = HashMap<String, MsgContentBean>()
    fun bindAutomateFlowMsg(holder: BaseViewHolder, allMsg: List<Message>, item: Message, sessionEndSeq: Long?) {
        val child = holder.getView<ConstraintLayout>(R.id.layout_msg_content)
        // Equal min and max widths give the bubble a fixed width of contentMaxWidth.
        child.minWidth = contentMaxWidth
        child.maxWidth = contentMaxWidth
        val rvAutoFlow = holder.getView<RecyclerView>(R.id.rv_autoFlow)
        val webInfo = item.webInfoBean
        val webContentBean = webInfo.webContentBean
        // Only the first data entry supplies the summary text and the options.
        val contentData = webContentBean?.data?.get(0)
        val adapter = AutoFlowAdapter(
            viewModel,
            item.message_id,
            webInfo!!,
            webInfo.status,
            webContentBean?.allow_repeat
        )
        rvAutoFlow.adapter = adapter
        val tvSummary = holder.getView<StarRichTextView>(R.id.view_rich)
        // The options list and the summary share the same width, 32dp less than the bubble.
        rvAutoFlow.layoutParams.width = contentMaxWidth - dp32
        tvSummary.layoutParams.width = contentMaxWidth - dp32
        bindRichText(tvSummary, contentData?.desc, allMsg, item)
        adapter.setNewInstance(contentData?.output)
        //会话在该消息之后已结束，状态置为 2
        if (sessionEndSeq != null && sessionEndSeq > item.seq && item.webInfoBean.status != 2) {
            // The session ended after this message. Status 2 is set on both the adapter and the
            // item, so later binds see it and skip the config lookup below.
            adapter.status = 2
            item.webInfoBean.status = 2
            adapter.notifyDataSetChanged()
            return
        }
        // loadStatus is null until a lookup starts, so rebinding the row while a request is in
        // flight does not send a second one.
        if (webInfo.status != 2 && webInfo.loadStatus == null) {
            // Marked as 1 before the request goes out, which blocks duplicate lookups from
            // repeated binds.
            item.webInfoBean.loadStatus = 1
            viewModel?.getMsgViewConfigInfo(arrayListOf(item.message_id)) {
                // A null result resets loadStatus to null so a later bind retries; 2 means loaded.
                item.webInfoBean.loadStatus = if (it != null) 2 else null
                if (it != null) {
                    // The request carries this single message id, so only the first entry of the
                    // result is read.
                    val o = it[0]
                    if (o != null) {
                        adapter.status = o.status
                        item.webInfoBean.status = o.status
                        if (o.status == 2) {
                            // When the flow already finished with an auto-submitted answer, the
                            // option with the same key is marked checked. indexOfFirst gives -1
                            // when nothing matches, and then nothing is written.
                            val key = o.autoSubmitData?.key
                            val find = adapter.data.indexOfFirst { o1 -> o1.key == key }
                            if (find > -1) {
                                adapter.data[find].checked = true
                                // The checked list is written back into the message content and
                                // stored, so the saved message shows the chosen option.
                                webInfo.webContentBean?.data?.get(0)?.output = adapter.data
                                IMDataBase.getInstance(rvAutoFlow.context)
                                    .updateMsgContent(item.message_id, webInfo.getNewWebContentStr())
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
