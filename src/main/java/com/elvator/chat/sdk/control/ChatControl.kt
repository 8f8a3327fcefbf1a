/*
 * Fills chat list rows from Message objects and runs the actions those rows offer, for a host
 * adapter that passes in a BaseViewHolder, the message and often the whole message list. Most bind
 * methods read parsed beans on the Message, set views, and wire listeners that call ChatViewModel,
 * SocketUtil, IMDataBase, UploadManager or picker and preview screens. Several also write results
 * back onto the Message and into IMDataBase, so the next bind of the same row starts from the
 * stored state instead of asking again. Instance state is shared by all rows: commentMap carries
 * comment drafts from commentViewDetachedFromWindow to the next bindCommentData and
 * commentViewToWindow, lastPluginInteractionClickAt throttles the buttons of every plugin card,
 * and isLandscape comes from onConfigurationChanged. Plugin interaction cards run from
 * bindPluginInteractionCard through an edit sheet and its enum or boolean pickers to
 * sendPluginInteractionConfirm.
 */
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
import android.text.TextUtils
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.star.sdk.picselection.pic.PictureSelection
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.listener.MsgJavaScriptInterface
import com.elvator.chat.sdk.common.view.rich.RichTextAnalyzeUtils
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.Util
import org.json.JSONObject
import java.util.LinkedList
import android.widget.ImageView
import android.widget.TextView
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.downLoad.StarDownloadManager
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.common.tools.upload.UploadState
import com.elvator.chat.sdk.socket.SocketUtil
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.utils.MediaUtils
import java.util.UUID
import androidx.core.content.ContextCompat
import com.elvator.chat.sdk.adapter.chat.AiGuessAdapter
import com.elvator.chat.sdk.adapter.chat.CommentGlossaryAdapter
import com.elvator.chat.sdk.adapter.chat.RobotSpeechAdapter
import com.elvator.chat.sdk.bean.CommentGlossaryConfigBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.listener.CommentGlossaryBackListener
import com.elvator.chat.sdk.common.view.MyLayoutManager
import kotlin.ranges.IntRange
import android.app.Activity
import android.widget.LinearLayout
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.adapter.chat.MsgListAdapter
import com.elvator.chat.sdk.adapter.chat.MsgListAdapterV2
import com.elvator.chat.sdk.adapter.chat.MsgTab3Adapter
import com.elvator.chat.sdk.adapter.chat.MsgTab4Adapter
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.bean.MsgTabItemBean
import com.elvator.chat.sdk.common.tools.WCommonUtil.htmlToString
import com.elvator.chat.sdk.common.tools.WCommonUtil.setTintColor
import kotlin.math.min
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.SystemClock
import androidx.appcompat.widget.AppCompatButton
import com.elvator.chat.sdk.adapter.goods.GoodsAdapter
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.bean.PluginInteractionCardData
import java.util.LinkedHashMap
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elvator.chat.sdk.bean.ConfirmPluginRqBean
import com.elvator.chat.sdk.bean.PluginInteractionSlot
import com.elvator.chat.sdk.socket.MsgConstant
import com.star.sdk.network.net.NetWorkStatusCode

/**
 * Binds message-row behaviour for the chat list and sends withdraw, read-receipt and resend
 * requests through SocketUtil. commentMap keeps unsubmitted comments, and this class removes an
 * entry only after a comment is submitted successfully.
 *
 * 聊天模块上下文封装，包含常用工具方法
 */
class ChatControl(val context: Context = ChatApplication.INSTANT, val viewModel: ChatViewModel? = null) {
    /**
     * Time, in SystemClock.elapsedRealtime milliseconds, of the last plugin-card click that
     * debouncePluginInteractionClick let through. One value serves every card bound by this
     * instance, so a tap on one card also holds back taps on any other card for the debounce
     * window.
     */
    private var lastPluginInteractionClickAt = 0L
    /**
     * Null until onConfigurationChanged runs; bindRichText hands it to StarRichTextView.setContent
     * as it is, so rows bound before the first call receive null.
     */
    private var isLandscape: Boolean? = null
    /**
     * Stored by setMsgOnLongCallback; internal rather than private, so other classes in the module
     * can read it from this instance.
     */
    internal var msgOnLongListener: MsgOnLongCallback? = null
    /**
     * Default bounds that getImgWidthAndHeight passes on when its caller gives none; both are set
     * in init.
     */
    private var dWidth = 0f
    private var dHeight = 0f
    /**
     * 263 dp in pixels, used as the width limit for message content; on a screen with density 3
     * that is about 789 px. The automated-flow list, the web message, form text and plugin slot
     * lines all take their widths from it.
     */
    val contentMaxWidth = ScreenUtils.dp2px(context, 263F)
    /**
     * 46 dp narrower than contentMaxWidth; at density 3 about 789 − 138 = 651 px.
     */
    val replyContentMaxWidth = contentMaxWidth - ScreenUtils.dp2px(context, 46F)

    /**
     * Computed on first use; dp9, dp10 and dp12 pad robot speech rows and the plugin edit sheet
     * fields, and dp32 is taken off the automated-flow widths.
     */
    private val dp10 by lazy { ScreenUtils.dp2px(context, 10F) }
    private val dp12 by lazy { ScreenUtils.dp2px(context, 12F) }
    private val dp9 by lazy { ScreenUtils.dp2px(context, 9F) }
    private val dp32 by lazy { ScreenUtils.dp2px(context, 32F) }
    /**
     * One Gson for this instance's own serialising; the card parsers below read with
     * MConstant.gson and write with a fresh Gson instead.
     */
    internal val gson by lazy { Gson() }
    /**
     * Read once on first access, so a later change to MConstant.appConfigBean does not change
     * read-icon visibility for this instance; a missing config counts as off.
     */
    private val isShowReadStatus by lazy {
        MConstant.appConfigBean?.customer_read_ack == 1
    }

    /**
     * Runs after contentMaxWidth is set because Kotlin runs property initializers and init blocks
     * in declaration order. Example: a 2000 px tall screen gives dHeight 600.
     */
    init {
        dWidth = contentMaxWidth.toFloat()
        dHeight = (ScreenUtils.getScreenHeight(context) * 0.3).toFloat()
    }

    /**
     * Given to each MsgJavaScriptInterface that bindWebViewData creates. The answer is built in a
     * GlobalScope coroutine, off the main thread, and any key other than 1 ends the coroutine
     * without calling the page back.
     */
    private val jsCallback = object : JsCallback {
        override fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?) {
            GlobalScope.launch {
                // 1: the page asks for the player's info.
                val answer = if (key == 1) gson.toJson(MConstant.userInfo) else return@launch
                // WebView calls have to be made on its own thread, so the script call is posted
                // back to it; executeJSFun then passes the JSON of MConstant.userInfo to the page
                // function named by callback.
                webView.post { executeJSFun(webView, answer, callback) }
            }
        }
    }

    /**
     * One client shared by every message WebView bound through this instance.
     */
    private val msgWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            WCommonUtil.wLog("网页类型消息加载-onPageFinished-url:$url")
            // Both scripts run after each finished page load, including pages reached through
            // shouldOverrideUrlLoading; the width reset runs first, then the click hooks.
            webImgReset(view)
            webClickImg(view)
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
            if (request != null) {
                // The prefix check that follows is case-sensitive and also matches https, so http
                // and https links both go to JumpUtils.jump with type 0 and the WebView itself
                // never opens them.
                val url = request.url.toString()
                //http 链接交给外部跳转处理
                if (url.startsWith("http")) {
                    JumpUtils.jump(0, url)
                    // Returning true tells the WebView the load is handled, so it does not also
                    // load the link on its own.
                    return true
                }
                // Links with other schemes are loaded in this same WebView, once.
                if (webView != null) {
                    webView.loadUrl(url)
                    return true
                }
            }
            // A null request gets the default handling.
            return super.shouldOverrideUrlLoading(webView, request)
        }
    }

    private var robotAvatar: String? = null
    private var robotNickName: String? = null
    /**
     * A null nickname falls back to the localized robot name; the avatar is stored as given, null
     * included.
     */
    fun setRobotAvatarAndNickName(robotAvatar: String?, robotNickName: String?) {
        this.robotAvatar = robotAvatar
        this.robotNickName = robotNickName ?: context.getString(R.string.star_customerServiceRobot)
    }

    /**
     * Called with no argument it records portrait (false).
     */
    fun onConfigurationChanged(isLan: Boolean = false) {
        isLandscape = isLan
    }

    /**
     * Adds one card view to the row's StarRichTextView for msg_type 7 or 13, chosen by the content
     * bean's type or msg_type; any other msg_type adds nothing. Each call inflates a fresh view
     * with no parent and hands it to addChildViews.
     */
    fun bindingServiceData(helper: BaseViewHolder, item: Message, isSendMessage: Boolean = false) {
        val msgView = helper.getView<StarRichTextView>(R.id.view_rich)
        when (item.msg_type) {
            7 -> {
                // A null msgContentBean fails both checks and takes the plain text branch.
                if (item.msgContentBean?.type == "submit_form" || item.msgContentBean?.type == "order") {
                    val binding: StarLayoutFormBinding? = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_layout_form, null, false
                    )
                    if (binding != null) {
                        binding.apply {
                            // submit_form gets its own icon; order gets the work-order icon.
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
                            // 40 raw pixels, not dp, are taken off; at density 3 that is 789 − 40
                            // = 749 px.
                            tvForm.maxWidth = contentMaxWidth - 40
                        }
                        msgView.addChildViews(binding.root)
                    }
                } else {
                    val binding: StarItemMsgTxtBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_item_msg_txt, null, false
                    )
                    // type is preferred and msg_type is the fallback. For values other than order
                    // and evaluate neither text view is changed here, so both keep the layout's
                    // visibility.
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
                        // Set for every type; the page opens at msgContentBean.url with the label
                        // shown in tvOtherType as its title.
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
                // A missing bean gives "", which matches neither branch, so nothing is added.
                val contentMsgType = item.msgContentBean?.msg_type ?: ""
                if (contentMsgType == "player_work_order") {
                    val binding: StarLayoutFormBinding? = DataBindingUtil.inflate(
                        LayoutInflater.from(context),
                        R.layout.star_layout_form, null, false
                    )
                    if (binding != null) {
                        // msgContentBean is non-null inside this branch, since a null bean gives
                        // "" above and never reaches it.
                        val title = item.msgContentBean.title ?: context.getString(R.string.str_formDetails)
                        TextRenderUtils.addIconToTextStart(binding.tvForm, title, R.mipmap.star_ic_work_order)
                        // The title passed on is read back from tvForm, so it is the text
                        // addIconToTextStart left there rather than the raw title.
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
                        // The status icon is hidden, missing star counts show as 5, and the thanks
                        // text goes to tv_commentContent on the holder, not to the inflated card.
                        helper.setGone(R.id.img_status, true)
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

    /**
     * Comment drafts keyed by message_id: text, both star counts and the tag list chosen for the
     * current rating. commentViewDetachedFromWindow and the tag callback in commentViewToWindow
     * write it; bindCommentData and commentViewToWindow read it. An entry goes away after a
     * successful submit, or on detach when the row no longer shows the input box.
     */
    private val commentMap = HashMap<String, MsgContentBean>()
    /**
     * Shows a flow card: the first data entry's desc as rich text and its output list as choices.
     * Its status comes either from sessionEndSeq, with no request, or from one
     * getMsgViewConfigInfo request per message tracked by webInfoBean.loadStatus: 1 while asked, 2
     * once answered, null again after a failed answer so the next bind asks once more.
     */
    fun bindAutomateFlowMsg(holder: BaseViewHolder, allMsg: List<Message>, item: Message, sessionEndSeq: Long?) {
        val child = holder.getView<ConstraintLayout>(R.id.layout_msg_content)
        child.minWidth = contentMaxWidth
        child.maxWidth = contentMaxWidth
        val rvAutoFlow = holder.getView<RecyclerView>(R.id.rv_autoFlow)
        val webInfo = item.webInfoBean
        val webContentBean = webInfo.webContentBean
        // Only the first entry of data is used.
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
        // Both widths leave 32 dp of the bubble out; at density 3 that is 789 − 96 = 693 px.
        rvAutoFlow.layoutParams.width = contentMaxWidth - dp32
        tvSummary.layoutParams.width = contentMaxWidth - dp32
        bindRichText(tvSummary, contentData?.desc, allMsg, item)
        adapter.setNewInstance(contentData?.output)
        //会话在该消息之后已结束，状态置为 2
        if (sessionEndSeq != null && sessionEndSeq > item.seq && item.webInfoBean.status != 2) {
            // Example: sessionEndSeq 120 and item.seq 100 with status 1 turn the card to status 2
            // and redraw it without a request. The new status is set on the in-memory message
            // only, and the early return skips the config request.
            adapter.status = 2
            item.webInfoBean.status = 2
            adapter.notifyDataSetChanged()
            return
        }
        // loadStatus is set to 1 before the request, so a rebind while it runs does not start a
        // second one.
        if (webInfo.status != 2 && webInfo.loadStatus == null) {
            item.webInfoBean.loadStatus = 1
            viewModel?.getMsgViewConfigInfo(arrayListOf(item.message_id)) {
                item.webInfoBean.loadStatus = if (it != null) 2 else null
                if (it != null) {
                    // Only the first answer is read; the request named a single message id.
                    val o = it[0]
                    if (o != null) {
                        adapter.status = o.status
                        item.webInfoBean.status = o.status
                        if (o.status == 2) {
                            // With status 2, the output whose key equals autoSubmitData.key is
                            // marked checked, written back into the content bean and stored with
                            // updateMsgContent, so a later load from the database shows the
                            // choice. A null key or no match leaves find at −1 and stores nothing,
                            // but the new status still reaches the adapter.
                            val key = o.autoSubmitData?.key
                            val find = adapter.data.indexOfFirst { o1 -> o1.key == key }
                            if (find > -1) {
                                adapter.data[find].checked = true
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


    /**
     * Loads a message's web page into the row's MyWebView, sized to contentMaxWidth plus 40 raw
     * pixels.
     */
    fun bindWebViewData(
        activity: NewChatActivity,
        holder: BaseViewHolder,
        item: Message,
    ) {
        val webView_msg = holder.getView<MyWebView>(R.id.webView_msg)
        val progressBar = holder.getView<ProgressBar>(R.id.progress_bar)
        val lp = webView_msg.layoutParams
        lp.width = contentMaxWidth + 40
        webView_msg.layoutParams = lp
        val msgJavaScriptInterface =
            MsgJavaScriptInterface(activity, webView_msg, progressBar, jsCallback, item)
        // Registered under "android", the name the script from webClickImg calls. An object added
        // this way is only seen by pages loaded afterwards, so it is added before loadUrl.
        webView_msg.addJavascriptInterface(msgJavaScriptInterface, "android")
        // Set before the load so onPageFinished of this load runs the image scripts.
        webView_msg.setWebViewClient(msgWebViewClient)

        // With no URL nothing is loaded and the view keeps whatever it showed before.
        item.webInfoBean?.run {
            URL?.let { url ->
                WCommonUtil.wLog("加载网页消息：$url")
                webView_msg.loadUrl(url)
            }
        }
    }


    /**
     * The parameter is turned into text with its toString, so null arrives as the text "null", and
     * JSONObject.quote makes it one escaped JS string literal. Example: with executeJS "cb" and
     * parameter {"a":1} the script is cb("{\"a\":1}"). A null executeJS runs nothing.
     */
    internal fun executeJSFun(webView_msg: MyWebView, parameter: Any?, executeJS: String?) {
        WCommonUtil.wLog("执行js方法-parameter：$parameter" + ">>executeJS:" + executeJS)
        //1.调用js函数
        if (executeJS != null) {
            // 参数作为转义后的 JS 字符串字面量传入
            webView_msg.evaluateJavascript("${executeJS}(${JSONObject.quote("$parameter")})", null)
        }
    }

    /**
     * 发送消息成功 布局上显示消息已读未读状态
     *
     * @param holder
     * @param message
     */
    fun setMessageStatus(holder: BaseViewHolder, message: Message) {
        // Only rows of view type 0 are touched, and the branches are tried in order. Example: a
        // failed file message fails the warning branch's isFileMsg check and the success branch,
        // so it falls to the last branch; updateUploadUi shows the failure for files in its own
        // views.
        if (0 != holder.itemViewType) return
        when {
            message.msg_status == Constants.SEND_MESSAGE_LOADING -> {
                //发送中 - 显示进度条
                with(holder) {
                    setVisible(R.id.progress_bar, true)
                    setGone(R.id.img_status, true)
                }
            }
            (message.msg_status == Constants.SEND_MESSAGE_FAILED || message.msg_status == Constants.SEND_MESSAGE_TO_BE_SENT)
                    && !message.isFileMsg() -> {
                // 非文件消息发送失败或待发送时显示警告图标
                with(holder) {
                    setGone(R.id.progress_bar, true)
                    setVisible(R.id.img_status, true)
                    setImageResource(R.id.img_status, R.mipmap.star_warning_red)
                }
            }
            message.msg_status == Constants.SEND_MESSAGE_SUCCESS -> {
                holder.setGone(R.id.progress_bar, true)
                with(holder) {
                    // The icon is shown only when the server config asks for read receipts, but
                    // its image is set either way: read_num 0 gives the unread mark, any other
                    // count the read mark.
                    setVisible(R.id.img_status, isShowReadStatus)
                    if (message.read_num == 0) {
                        setImageResource(R.id.img_status, R.mipmap.star_ic_cb_0)
                    } else {
                        setImageResource(R.id.img_status, R.mipmap.star_ic_cb_1)
                    }
                }
            }
            else -> {
                // Here the image changes only when read_num is above 0; with 0 the view keeps the
                // image it already had.
                if (message.msg_type == 17
                    || 7 == message.msg_status ||
                    8 == message.msg_status
                ) {
                    with(holder) {
                        setVisible(R.id.img_status, isShowReadStatus)
                        setGone(R.id.progress_bar, true)
                        if (message.read_num > 0) {
                            setImageResource(R.id.img_status, R.mipmap.star_ic_cb_1)
                        }
                    }
                } else {
                    with(holder) {
                        setGone(R.id.img_status, true)
                        setGone(R.id.progress_bar, true)
                    }
                }

            }
        }

    }

    /**
     * 构建一条链接 超文本消息
     *
     * @param firstName 姓名 称谓
     * @param lastName
     * @param message  接口返回的数据
     * @return
     */
    fun buildContent(firstName: String?, lastName: String?, message: Message): String {
        // Both names are ignored; msg_type 1003 returns contentTxt and every other type returns
        // "".
        if (1003 == message.msg_type) {
            return message.contentTxt
        }
        return ""
    }

    /**
     *
     * @param msgList
     * @param pos
     * @param currentImgPath
     * @param msgId
     * @param source 图片列表点击还是聊天窗口消息item 中的图片视频点击 0:聊天窗口消息item 中的图片视频点击 1:图片列表点击
     */
    fun preViewImg(
        msgList: List<Message>,
        pos: Int = 0,
        currentImgPath: String?,
        msgId: String? = null,
        imgListBean: ImgListBean? = null,
        source: Int = 0
    ) {
        // Builds one flat list of every image and video in msgList, in list order, skipping
        // revoked messages, finds the tapped entry in it and opens NPreViewActivity with the list
        // as JSON.
        val imgMsgList = msgList.filter {
            it.msg_type != MsgConstant.Revoke_VALUE && (!TextUtils.isEmpty(it.image_path) || !TextUtils.isEmpty(
                it.image_url
            ) || !TextUtils.isEmpty(it.video_path) || !TextUtils.isEmpty(
                it.video_url
            ) || it.imgListBean != null)
        }
        val imgListBeans = LinkedList<ImgListBean>()
        imgMsgList.forEach {
            // Messages that already carry imgListBean contribute their entries with imgType 0 or 1
            // only; a video or plain image message contributes one built entry.
            if (it.imgListBean != null) {
                imgListBeans.addAll(it.imgListBean.filter { bean ->
                    bean.imgType < 2
                })
            } else if (!TextUtils.isEmpty(it.video_path) || !TextUtils.isEmpty(it.video_url)) {
                // Local paths win over URLs for both the thumbnail and the video.
                val thumPath =
                    if (!TextUtils.isEmpty(it.video_thumb_path)) it.video_thumb_path else it.video_thumb_url
                imgListBeans.add(
                    ImgListBean(
                        imgPath = thumPath,
                        videoPath = it.video_path ?: it.video_url,
                        imgType = 1,
                        msgId = it.message_id,
                        senderName = it.name,
                        sendTime = it.sendTime,
                        headUrl = it.headUrl
                    )
                )
            } else {
                // For plain images the thumbnail path becomes imgPath, and that is the field the
                // lookup below compares with currentImgPath.
                imgListBeans.add(
                    ImgListBean(
                        imgPath = it.thumbPath,
                        imgType = 0,
                        msgId = it.message_id,
                        senderName = it.name,
                        sendTime = it.sendTime,
                        headUrl = it.headUrl,
                    )
                )
            }
        }
        // source 1 needs both path and msgId to match. Otherwise an entry equal to imgListBean
        // also counts, and a null msgId is replaced by msgList[pos].message_id, so pos must then
        // be a valid index. Example: source 0, msgId null and pos 4 compare against
        // msgList[4].message_id. With no match currentPos stays −1 and is still passed on.
        var currentPos = -1
        if (source == 1) {
            currentPos = imgListBeans.indexOfFirst { bean ->
                bean.imgPath == currentImgPath && bean.msgId == msgId
            }
        } else {
            currentPos = imgListBeans.indexOfFirst { bean ->
                (bean.imgPath == currentImgPath || bean == imgListBean) && bean.msgId == (msgId
                    ?: msgList[pos].message_id)
            }
        }

        // An empty list opens nothing.
        if (!imgListBeans.isNullOrEmpty()) {
            NPreViewActivity.start(
                context,
                currentPos,
                gson.toJson(imgListBeans)
            )
        }
    }


    /**
     * 将历史消息中发送中的消息更改为发送失败
     *
     * @param listMsg
     * @return
     */
    fun updateHistoryMsgStatus(listMsg: LinkedList<Message>): LinkedList<Message> {
        // Turns every message still marked as sending into a failed one and returns the same list
        // instance. The status is changed on the message object itself; the set call then puts
        // that object at the first index carrying its message_id.
        val progressMsgs = ArrayList<Message>()
        listMsg?.forEach { message ->
            if (Constants.SEND_MESSAGE_LOADING == message.msg_status) progressMsgs.add(
                message
            )
        }
        progressMsgs?.forEach { message ->
            //处理加载状态的消息
            var i =
                listMsg?.indexOfFirst { it.message_id == message.message_id }
            if ((i ?: -1) > -1) {
                message.msg_status = Constants.SEND_MESSAGE_FAILED
                listMsg?.set(i ?: 0, message)
            }
        }
        return listMsg
    }

    /**
     * 拍照
     *
     * @param activity
     * @param msg 数据对象
     * @param callback 自定义回调接口
     */
    fun openCamera(activity: AppCompatActivity, msg: Message, callback: Callback) {
        // A missing config gives 0; the value times 1024 becomes both picker size limits, e.g. 20
        // becomes 20480, while CameraResultListener gets the raw value as maxVideoSize.
        val maxMediaSize = MConstant.appConfigBean?.max_media_size ?: 0
        PictureSelection.pictureBuild(activity).setMaxVideoFileSize(maxMediaSize * 1024)
            .setMaxImgFileSize(maxMediaSize * 1024).isCompression(true)
            .setMimeType(4).build().openCamera(
                CameraResultListener(
                    activity = activity,
                    maxVideoSize = maxMediaSize,
                    this,
                    msg,
                    callback
                )
            )
    }


    /**
     * 从图库选择图片或视频
     *
     * @param activity
     * @param msg
     * @param callback
     */
    fun openPhoto(activity: AppCompatActivity, msg: Message, callback: Callback) {
        // Same limits as openCamera, but the picker opens the gallery and results go to
        // PhotoResultListener.
        val maxMediaSize = MConstant.appConfigBean?.max_media_size ?: 0
        PictureSelection.pictureBuild(activity).isCompression(true)
            .setMaxVideoFileSize(maxMediaSize * 1024).setMaxImgFileSize(maxMediaSize * 1024)
            .setMimeType(4).build().openPhoto(
                PhotoResultListener(
                    activity,
                    maxMediaSize,
                    this,
                    msg,
                    callback
                )
            )
    }


    /**
     * 处理解析图片消息 例如富文本消息需要将文本和图片视频分别作为单独的Message 使用
     *
     * @param msg
     */
    fun formattingData(msg: Message): Message {
        // Fills imgListBean only while it is null, so later calls return the message with the list
        // from the first call. Own messages with a local image or video get one built entry;
        // everything else is parsed from content by RichTextAnalyzeUtils.extractContent.
        if (msg.imgListBean == null) {
            var content = msg.content
            if (4 == msg.itemType && msg.contentType == 2) {
                content = msg.robotContentMsgBean?.text ?: msg.content//自动回复文本内容
            }
            // If session_id is null, a message whose sender is also null takes the own-message
            // branch.
            val imgs = if (msg.sender == MConstant.cusResultBean?.session_id) {
                //客户发送的消息
                if (TextUtils.isEmpty(msg.video_path) && TextUtils.isEmpty(msg.video_url)) {
                    //不是视频消息
                    if (!TextUtils.isEmpty(msg.image_path)) {
                        //本地图片消息
                        mutableListOf(
                            ImgListBean(
                                msgId = msg.message_id,
                                imgType = 0,
                                imgPath = msg.imgPath,
                                thumPath = msg.thumbPath,
                                imgWidth = msg.imageWidth,
                                imgHeight = msg.imageHeight
                            )
                        )
                    } else RichTextAnalyzeUtils.extractContent(content, msg.message_id)
                } else {

                    //本地视频消息
                    mutableListOf(
                        ImgListBean(
                            msgId = msg.message_id,
                            imgType = 1,
                            imgPath = msg.videoImgPath,
                            videoPath = msg.video_path,
                            imgWidth = msg.videoThumbWidth,
                            imgHeight = msg.videoThumbHeight,
                            duration = Util.second2Time(msg.duration)
                        )
                    )
                }
            } else {
                //引用 or 自动回复 消息
                //1.解析入站消息 文本 与图片消息
                RichTextAnalyzeUtils.extractContent(content, msg.message_id)
            }
            // The result is stored on the message, which is the cache checked at the top.
            msg.imgListBean = imgs
        }

        return msg
    }

    /**
     * Builds the one-line text used when quoting a message and stores it in replyFormatContent.
     * Only a non-empty stored value short-circuits, so a message whose text turns out empty is
     * worked out again on every call.
     */
    fun formattingContent(message: Message): Message {
        val formatContent = message.replyFormatContent
        if (!TextUtils.isEmpty(formatContent)) {
            return message
        }
        val content = message.content
        //提取<text>标签
        val textRegex = "<text(.*?)>(?=<img|<file|<div|<p|<a|<video|\$)".toRegex()
        // The regex swaps each <text ...> tag that is directly followed by one of the listed tags
        // or by the end for its attribute text, group 1; <text> tags followed by anything else
        // stay for the txt="..." parser in the loop. A null content gives null here.
        val txtContentArr = content?.replace(textRegex, "$1")
        if (txtContentArr.isNullOrEmpty()) {
            message.replyFormatContent = ""
            return message
        }
        // The loop walks txtContentArr once: plain text is copied, and at each '<' one of the
        // known tags is turned into text. Every path moves i forward, so the loop ends.
        val builder = StringBuilder()
        val n = txtContentArr.length
        var i = 0
        val tagsToFind = listOf("<a", "<file", "<text", "<img", "<video")
        while (i < n) {
            val nextTagStart = txtContentArr.indexOf('<', i)
            if (nextTagStart == -1) {
                builder.append(txtContentArr.substring(i))
                break
            }
            if (nextTagStart > i) {
                builder.append(txtContentArr.substring(i, nextTagStart))
            }
            // 从 nextTagStart 开始尝试匹配所有已知标签
            var hasKnownTag = false
            // Matching is by prefix only, so a tag such as <abbr also counts as <a and is handled
            // by the anchor branch.
            for (tag in tagsToFind){
                if (txtContentArr.startsWith(tag, nextTagStart)) {
                    hasKnownTag = true
                    i = nextTagStart // 将指针移到标签的 '<' 位置，准备解析
                    break
                }
            }
            if (!hasKnownTag) {
                builder.append('<') // 不是已知标签，视为普通文本的一部分
                i = nextTagStart + 1
                continue
            }

            // 解析 <text> 标签
            if (txtContentArr.startsWith("<text", i)) {
                // Only the txt attribute is kept; a <text> tag without one adds nothing. Example:
                // <text txt="Hi" color="red"> adds Hi.
                val endTagIndex = txtContentArr.indexOf('>', i)
                if (endTagIndex != -1) {
                    val fullTag = txtContentArr.substring(i, endTagIndex + 1)
                    val match = "txt=\"(.*?)\"".toRegex().find(fullTag)
                    builder.append(match?.groupValues?.get(1) ?: "")
                    i = endTagIndex + 1
                } else {
                    // 未闭合的 text 标签，直接追加字符并移动
                    builder.append('<')
                    i++
                }
                continue
            }

            // 解析 <a> 标签: 提取完整标签和内容
            if (txtContentArr.startsWith("<a", i)) {
                // The whole anchor, markup and inner text, is copied, so the result can contain
                // <a> tags.
                val endTagIndex = txtContentArr.indexOf("</a>", i)
                if (endTagIndex != -1) {
                    val endIapos = endTagIndex + "</a>".length
                    val fullATag = txtContentArr.substring(i, endIapos)
                    builder.append(fullATag)
                    i = endIapos
                } else {
                    // 未闭合的 a 标签，视为普通文本
                    builder.append('<')
                    i++
                }
                continue
            }

            // 解析 <img> 标签
            if (txtContentArr.startsWith("<img", i)) {
                val endTagIndex = txtContentArr.indexOf('>', i)
                if (endTagIndex != -1) {
                    val fullTag = txtContentArr.substring(i, endTagIndex + 1)
                    // Example: <img emoji-name="smile"> adds [smile]; an <img> without that
                    // attribute adds the localized image label.
                    val match = "emoji-name=\"(.*?)\"".toRegex().find(fullTag)
                    match?.let {
                        builder.append("[${it.groupValues[1]}]")
                    } ?: run {
                        builder.append(context.getString(R.string.star_label_img))
                    }
                    i = endTagIndex + 1
                } else {
                    builder.append('<')
                    i++
                }
                continue
            }

            // 解析 <video> 和 <file> 标签
            if (txtContentArr.startsWith("<video", i) || txtContentArr.startsWith("<file", i)) {
                val endTagIndex = txtContentArr.indexOf('>', i)
                if (endTagIndex != -1) {
                    // Both tags are reduced to a localized label and any text inside them is not
                    // read.
                    val label = if (txtContentArr.startsWith("<video", i)) {
                        context.getString(R.string.star_label_video)
                    } else {
                        context.getString(R.string.star_chat_lable_file)
                    }
                    builder.append(label)
                    i = endTagIndex + 1
                } else {
                    builder.append('<')
                    i++
                }
                continue
            }
        }
        message.replyFormatContent = builder.toString()
        return message
    }

    fun formattingContentV1(message: Message): Message {
        val formatContent = message.replyFormatContent
        if (!TextUtils.isEmpty(formatContent)) {
            return message
        }
        val formatContentStart = StringBuilder()

        val content = message.content
        val assData = content.split(">")
        assData.forEachIndexed { index, text ->
            if (!TextUtils.isEmpty(text)) {
                val txtItem = "$text>"
                if (txtItem.startsWith("<a")) {
                    // An anchor piece also takes the next piece, which holds the link text and the
                    // closing tag. Example: <a href="x">link</a> splits into <a href="x", link</a
                    // and "", and yields <a href="x">link</a>.
                    formatContentStart.append("$txtItem${assData[index + 1]}>")
                } else if (txtItem.startsWith("<text")) {
                    // The text added is whatever lies between "<text " and the first '>'.
                    val result = txtItem.split("<text ")
                    //获取html解析内容
                    val html = result[1].split(">")
                    formatContentStart.append(html[0])
                } else if (txtItem.startsWith("<img")) {
                    val regex = "emoji-name=\"(.*?)\"".toRegex()
                    val match = regex.find(txtItem)?.groupValues
                    // groupValues always holds the whole match at 0, so a size above 1 means the
                    // emoji name was captured.
                    if (!match.isNullOrEmpty() && match.size > 1) {
                        formatContentStart.append("[${match[1]}]")
                    } else {
                        formatContentStart.append(context.getString(R.string.star_label_img)) // 匹配不到时，使用默认文字
                    }
                } else if (txtItem.startsWith("<video")) {
                    formatContentStart.append(context.getString(R.string.star_label_video))
                }
            }
        }
        message.replyFormatContent = formatContentStart.toString()
        return message
    }


    /**
     * 计算图片宽高
     * @param imgWidth 内容图片宽
     * @param imgHeight 内容图片高
     */
    private fun getImgWidthAndHeight(
        imgWidth: Float,
        imgHeight: Float,
        screenWidth: Float = dWidth,
        screenHeight: Float = dHeight,
        type: Int = 0
    ): Array<Float> {
        // The type argument moves to the front of the call; width and height bounds default to
        // dWidth and dHeight from init.
        return RichTextAnalyzeUtils.getImgWidthAndHeight(
            type,
            imgWidth,
            imgHeight,
            screenWidth,
            screenHeight
        )
    }


    /**
     * Shows one upload state on a file row. Success ends the upload: loadUrl takes the uploaded
     * address, and a message not yet sent is stored and sent. Failed marks the message failed.
     * Both remove the state from UploadManager, so the next bind of the row sees null and takes
     * the idle branch.
     */
    fun updateUploadUi(
        holder: BaseViewHolder,
        uploadState: UploadState?,
        msg: Message
    ) {
        val pbFile = holder.getView<ProgressBar>(R.id.pb_file)
        val tvSpeed = holder.getView<TextView>(R.id.tv_speed)
        val imgCancel = holder.getView<ImageView>(R.id.img_cancel)
        "文件状态xx（${msg.seq}）msg_status:${msg.msg_status}--$uploadState".wLog()
        val uploadStateText = "更新上传状态-uploadState:$uploadState"
        when (uploadState) {
            is UploadState.InProgress -> {
                pbFile.visibility = View.VISIBLE
                tvSpeed.visibility = View.VISIBLE
                imgCancel.visibility = View.VISIBLE
                // progress and showSpeed come straight from the state.
                pbFile.progress = uploadState.progress
                tvSpeed.text = uploadState.showSpeed
                holder.setGone(R.id.tv_failure, true)
                holder.setGone(R.id.img_failure, true)
                holder.setVisible(R.id.tv_fileInfo, true)
            }

            // 上传成功：隐藏“上传中”UI，更新正式文件
            is UploadState.Success -> {
                holder.setVisible(R.id.tv_fileInfo, true)
                pbFile.visibility = View.INVISIBLE
                tvSpeed.visibility = View.GONE
                imgCancel.visibility = View.GONE
                holder.setGone(R.id.tv_failure, true)
                holder.setGone(R.id.img_failure, true)
                // preLoadUrl becomes loadUrl before the database write, so the stored content
                // already has the uploaded address.
                msg.fileInfo.loadUrl = msg.fileInfo.preLoadUrl
                "上传完成—${msg.fileInfo.fileName}\ncontent:${msg.content}\nloadUrl:${msg.fileInfo.loadUrl}".wLog()
                // The status check keeps a message that already went out from being sent again
                // when the row rebinds while Success is still held.
                if (msg.msg_status != Constants.SEND_MESSAGE_SUCCESS) {
                    // The database row is updated first, then the socket send runs.
                    IMDataBase.getInstance(context).updateMsgContent(msg)
                    SocketUtil.getInstance(context).sendMsg(msg)
                }
                UploadManager.removeState(msg.message_id)
            }

            // 上传失败：更新UI显示失败提示
            is UploadState.Failed -> {
                pbFile.visibility = View.INVISIBLE
                tvSpeed.visibility = View.GONE
                imgCancel.visibility = View.GONE
                holder.setVisible(R.id.tv_failure, true)
                holder.setVisible(R.id.img_failure, true)
                holder.setGone(R.id.tv_fileInfo, true)
                holder.setGone(R.id.tv_speed, true)
                UploadManager.removeState(msg.message_id)
                // setMessageStatus then draws the row's failed state from this status.
                msg.msg_status = Constants.SEND_MESSAGE_FAILED
                setMessageStatus(holder, msg)
            }
            else -> {
                pbFile.visibility = View.INVISIBLE
                tvSpeed.visibility = View.GONE
                imgCancel.visibility = View.GONE
                holder.setGone(R.id.tv_failure, true)
                holder.setGone(R.id.img_failure, true)
                holder.setVisible(R.id.tv_fileInfo, true)
            }
        }
    }

    /**
     * 文件占位消息
     */
    fun bindFileMsg(
        holder: BaseViewHolder,
        msg: Message,
        adapter: NewChatAdapter
    ) {
        // Binds a file row: icon, name and status text from fileInfo, the upload state, and two
        // taps, cancel and open.
        holder.setVisible(R.id.in_msgFile, true)
        val tvFileName = holder.getView<TextView>(R.id.tv_fileName)
        val imgFileIcon = holder.getView<ImageView>(R.id.img_fileIcon)
        //文件信息绑定
        val fileInfo = msg.fileInfo
        //文件图标
        imgFileIcon.setImageResource(fileInfo.fileIcon)
        //文件名称
        tvFileName.text = fileInfo.fileName
        //文件状态
        holder.setText(R.id.tv_fileInfo, fileInfo.showInfo)
        // A failed message counts as failed unless an upload for it is running again. Example:
        // status failed with InProgress held shows progress, while status failed with no state
        // shows the failure.
        if (Constants.SEND_MESSAGE_FAILED == msg.msg_status
            && UploadManager.getUploadState(msg.message_id) !is UploadState.InProgress
        ) {
            updateUploadUi(holder, UploadState.Failed(null), msg)
        } else {
            updateUploadUi(holder, UploadManager.getUploadState(msg.message_id), msg)
        }
        // Cancel stops the upload, deletes the stored message and removes the row. indexOf
        // compares with equals; if the message is no longer in the adapter, only the upload and
        // database steps happen.
        holder.getView<ImageView>(R.id.img_cancel).setOnClickListener {
            UploadManager.cancelUpload(msg.message_id)
            IMDataBase.getInstance(context).deleteMessage(msg.message_id)
            val index = adapter.data.indexOf(msg)
            if (index != -1) {
                adapter.data.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
        //文件打开、下载
        holder.getView<View>(R.id.in_msgFile).setOnClickListener {
            "打开文件-${msg.msg_status}".wLog()
            // Opening is refused while either the message status or the held upload state says
            // failed.
            if (Constants.SEND_MESSAGE_FAILED != msg.msg_status && UploadManager.getUploadState(
                    msg.message_id
                ) !is UploadState.Failed
            ) {
                StarDownloadManager.openFile(context, msg.fileInfo)
            }
        }
    }

    /**
     * 富文本绑定
     */
    fun bindRichText(
        richView: StarRichTextView,
        richContent: String?,
        allMsg: List<Message>,
        msg: Message,
        isSendMessage: Boolean = false
    ) {
        // Shows the rich content of a message. The list of parts is worked out once and stored in
        // msg.imgListBean; after that richContent only decides, by being empty or not, whether the
        // view shows. For sent messages with a local image or video the single media entry is
        // built from the message fields instead of parsed.
        if (TextUtils.isEmpty(richContent)) {
            // The view is hidden and msg.imgListBean is left as it is.
            richView.visibility = View.GONE
            return
        }
        //提取子内容 imgListBean
        var newImgListBean = msg.imgListBean ?: if (isSendMessage) {
            if (TextUtils.isEmpty(msg.video_path) && TextUtils.isEmpty(msg.video_url)) {
                if (!TextUtils.isEmpty(msg.image_path)) {
                    arrayListOf(
                        ImgListBean(
                            imgPath = msg.imgPath,
                            thumPath = msg.thumbPath,
                            imgType = 0,
                            msgId = msg.message_id,
                            imgWidth = msg.imageWidth,
                            imgHeight = msg.imageHeight,
                        )
                    )
                } else {
                    RichTextAnalyzeUtils.extractContent(richContent, msg.message_id)
                }
            } else {
                val duration = Util.second2Time(msg.duration)
                arrayListOf(
                    ImgListBean(
                        imgPath = msg.videoImgPath,
                        videoPath = msg.video_path,
                        imgType = 1,
                        msgId = msg.message_id,
                        imgWidth = msg.videoThumbWidth,
                        imgHeight = msg.videoThumbHeight,
                        duration = duration,
                    )
                )
            }
        } else {
            RichTextAnalyzeUtils.extractContent(richContent, msg.message_id)
        }
        msg.imgListBean = newImgListBean
        richView.setContent(newImgListBean, isLandscape)
        // A new listener each bind, carrying the message, this instance, the view and the full
        // list.
        richView.setRichClickBackListener(RichTextClickListener(msg, this, richView, allMsg))
        richView.visibility = View.VISIBLE
    }



    fun setMsgOnLongCallback(msgOnLongListener: MsgOnLongCallback) {
        this.msgOnLongListener = msgOnLongListener
    }

    /**
     * A positive currentSeq is returned as is. Otherwise the last message's seq plus one is used,
     * or its presetSeq plus one when seq is 0, and 1 for an empty or null list. Example: last seq
     * 0 and presetSeq 41 give 42.
     */
    fun getPresetSeq(
        allMsg: List<Message>?,
        currentSeq: Long? = null
    ): Long {
        return if (currentSeq != null && currentSeq > 0) {
            currentSeq
        } else {
            val lastItem = allMsg?.lastOrNull()
            if (lastItem != null) {
                val lastSeq = if (lastItem.seq != 0L)
                    lastItem.seq
                else
                    lastItem.presetSeq
                lastSeq + 1
            } else 1L
        }
    }


    // 重新发送消息
    fun resendMsg(holder: BaseViewHolder, msg: Message?, source: Int) {
        // A null message does nothing. The view model looks the message up by chatId and
        // message_id first, so one already stored is only marked sent, not sent twice.
        if (msg != null) {
            WCommonUtil.wLog("触发消息重发-：" + msg.message_id)
            viewModel?.queryMessageRecordsFromMsgId(msg.chatId, msg.message_id) { stored ->
                if (stored != null) {
                    // 不为null，说明消息已存在，更新消息状态和UI状态
                    msg.seq = stored.seq
                    // The stored seq is taken, the status set to sent, both saved with
                    // updateMsgSeqAndStatus, and the row redrawn.
                    msg.msg_status = Constants.SEND_MESSAGE_SUCCESS
                    // 更新数据库消息状态
                    IMDataBase.getInstance(context)
                        .updateMsgSeqAndStatus(
                            msg.chatId,
                            msg.message_id,
                            msg.seq,
                            msg.msg_status
                        )
                    // 更新UI消息状态
                    setMessageStatus(holder, msg)
                } else {
                    // 消息不存在，重新发送或重新上传
                    if (msg.contentType == 2 || !TextUtils.isEmpty(msg.imgPath) || !TextUtils.isEmpty(
                            msg.videoImgPath
                        )
                    ) {
                        // Media messages: a video is uploaded again; an image whose imgPath is
                        // already an http address is sent as is, and a local image is uploaded
                        // again. Other messages go straight to sendMsg with source.
                        val video = !TextUtils.isEmpty(msg.video_path)
                        if (video) {
                            MediaUtils.getInstance(context)
                                .startUpload(msg, null, true)
                        } else {
                            if (msg.imgPath.startsWith("http")) {
                                SocketUtil.getInstance(context)
                                    .sendMsg(msg, source)
                            } else {
                                MediaUtils.getInstance(context)
                                    .startUpload(msg, null, false)
                            }
                        }
                    } else {
                        SocketUtil.getInstance(context).sendMsg(msg, source)
                    }
                }
            }
        }
    }


    //   时间提示
    fun addPromptTimeView(holder: BaseViewHolder, allMsg: List<Message>, pos: Int) {
        // Rows of view type 13 keep their time view untouched. All other rows hide it, and type 2
        // rows then show allMsg[pos].showTime, so pos must index allMsg.
        if (holder.itemViewType != 13) {
            holder.setGone(R.id.tv_promptTime,true)
            if (holder.itemViewType == 2){
                holder.setVisible(R.id.tv_promptTime,true)
                holder.setText(R.id.tv_promptTime, allMsg[pos].showTime)
            }

        }
    }


    // 消息撤回
    fun msgWithdraw(item: Message) {
        // currentUtcTime is divided by 1000 to compare in seconds with sendTime. Example: now 1000
        // s and sendTime 800 s is 200 s, over 180, so the toast shows and nothing is sent; exactly
        // 180 s still goes through, the same bound isPermitWithdraw uses.
        val timestamp = MConstant.currentUtcTime / 1000
        if ((timestamp - item.sendTime) > (3 * 60)) {
            toast(context.getString(R.string.star_beenMoreThreeMinutes), context)
            return
        }
        val wItem = Message()
        // A fresh id from the receiver and a random UUID, passed through hashKeyForDisk.
        wItem.message_id = Util.hashKeyForDisk(item.receive + UUID.randomUUID())
        wItem.chatId = item.chatId
        wItem.msg_type = MsgConstant.Revoke_VALUE
        wItem.createTime = timestamp
        wItem.sendTime = timestamp
        wItem.sender = item.sender
        // The withdraw message carries the original's seq as both seq and presetSeq.
        wItem.seq = item.seq
        wItem.presetSeq = item.seq
        wItem.item_type = 0
        // The original message is kept in withdrawMsgMap under the new id, put there before
        // sendMessage runs.
        SocketUtil.getInstance(context).withdrawMsgMap[wItem.message_id] = item
        val bean = MsgInfoBean()
        val jsonStr = bean.getMsgWithdraw(wItem)
        SocketUtil.getInstance(context).sendMessage(wItem, 0, jsonStr)
    }

    // 发送已读消息

    @Synchronized
    fun sendReadReceiveMsg(items: List<Message>) {
        // Synchronized on this instance, so two calls do not build and register receipts at the
        // same time. An empty list returns at once.
        if (items.isEmpty()) {
            return
        }

        // A null session_id still goes into the receipt id below and becomes the receipt's sender.
        val cusResultBean = MConstant.cusResultBean
        val session_id = cusResultBean?.session_id

        // 对每条待确认的已读记录，未包含该消息seq时将该消息加入待发送列表
        val unreadReceiveMsgBeans =
            SocketUtil.getInstance(context).readMsgMap.values
        val seqs = arrayListOf<Long>()// 转为发送已读消息所需的seq
        val messages = mutableListOf<Message>()// 暂存要发送已读消息

        // An item is queued when no receipt is pending; otherwise the check runs once per pending
        // receipt, so an item is queued once for every pending receipt whose relationSeqs lack its
        // seq. Example: two pending receipts, neither holding seq 5, queue seq 5 twice; if one
        // holds it, once.
        items.forEach { msgItem ->

            if (unreadReceiveMsgBeans.isNotEmpty()) {
                unreadReceiveMsgBeans.forEach {
                    val index = it.relationSeqs?.lastIndexOf(msgItem.seq)
                    if (index == null || index == -1) {
                        seqs.add(msgItem.seq)
                        messages.add(msgItem)
                    }
                }
            } else {
                seqs.add(msgItem.seq)
                messages.add(msgItem)
            }
        }
        WCommonUtil.wLog("发送已读消息 relationSeqs:$seqs")
        // Nothing is sent when every item is already covered.
        if (messages.isEmpty()) {
            return
        }
        val msgId = Util.hashKeyForDisk(session_id + UUID.randomUUID())
        // The receipt is recorded in readMsgMap under its own id before it is sent, with the seqs
        // and messages it covers.
        SocketUtil.getInstance(context).readMsgMap[msgId] = UnreadReceiveMsgBean(seqs, messages)

        // All seqs go in one receipt addressed to the first message's sender, whoever sent the
        // rest.
        val message = messages[0]// 获取接待人
        // Taken from the device clock, unlike msgWithdraw, which uses MConstant.currentUtcTime.
        val timestamp = System.currentTimeMillis() / 1000
        val item = Message()
        item.message_id = msgId
        item.chatId = message.chatId
        item.msg_type = 17
        item.createTime = timestamp
        item.sender = session_id
        item.item_type = 0
        val bean = MsgInfoBean()
        val jsonStr = bean.getReadReceiveMsg(item, message.sender, seqs)
        SocketUtil.getInstance(context).sendMessage(item, 0, jsonStr)
    }


    // 将网页中的图片宽度限制为内容最大宽度
    private fun webImgReset(webView: WebView?) {
        // Every img on the page gets a width of contentMaxWidth CSS pixels and an auto height,
        // which keeps its aspect ratio.
        webView?.loadUrl(
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{" +
                    "var img = objs[i]; " +
                    " img.style.width = '" + contentMaxWidth + "px'; " +
                    "img.style.height = 'auto'; " +
                    "}" +
                    "})()"
        );
    }

    // 为网页中的图片添加点击事件，调用原生方法查看大图
    private fun webClickImg(webView: WebView?) {
        // Each img gets a click handler calling window.android.viewLargerPicture with its src and
        // its messageId attribute, null when missing; window.android is the interface
        // bindWebViewData adds.
        webView?.loadUrl(
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "    objs[i].onclick=function()  " +
                    "    {  " +
                    "        window.android.viewLargerPicture(this.src,this.getAttribute(\"messageId\"));  " +
                    "    }  " +
                    "}" +
                    "})()"
        );
    }

    /**
     * Lays out a comment row by msg_type. Type 13 rows are squeezed to height 0; type 18 rows show
     * the stored result; other rows are invitations, which show the result if isComment finds a
     * later comment for the same order, and the input form otherwise, filled from commentMap.
     */
    fun bindCommentData(
        recyclerView: RecyclerView,
        holder: BaseViewHolder,
        item: Message,
        dataList: List<Message>,
    ) {
        // A tap anywhere on the row hides the keyboard.
        holder.itemView.setOnClickListener {
            Util.hideKeyboard(it)
        }
        // 调整空白部分
        val params: ViewGroup.LayoutParams = holder.itemView.layoutParams
        when (item.msg_type) {
            13 -> {
                // 隐藏评价
                params.height = 0
            }

            // Content is read as JSON and star taken from it: an unreadable content gives null,
            // shown as 5 stars by bindCommentUI, and a missing star key gives 0.
            18 -> {
                // 评价后的响应消息
                var serverScore: Int? = null
                // 进线后评价
                serverScore = WCommonUtil.toJSONObject(item.content)?.optInt("star")
                // 显示评价结果UI
                bindCommentUI(
                    holder,
                    serverScore,
                    null,
                    item.msg_type
                )
            }
            else -> {
                // 未评价消息（留言或者进行客评）
                val info = isComment(holder.adapterPosition, item.msgContentBean.order_id, dataList)
                // The game rating block is made visible for every invitation; bindCommentUI may
                // hide it again.
                holder.setVisible(R.id.layout_gameStar, true)
                WCommonUtil.wLog("是否已经评价>>${holder.adapterPosition}：$info")
                if (info == null) {
                    // 1.未评价，显示评价输入UI
                    val editText = holder.getView<EditText>(R.id.edit_comment)
                    val ratingBar = holder.getView<AndRatingBar>(R.id.ratingBar)
                    val gameRatingBar = holder.getView<AndRatingBar>(R.id.ratingBar_game)
                    val submitCommentBtn = holder.getView<Button>(R.id.btn_submitComment)
                    // With no draft an empty bean is used, so the text is empty and both ratings
                    // start at 0.
                    var commentBean = commentMap[item.message_id]
                    if (commentBean == null) {
                        commentBean = MsgContentBean()
                    }
                    WCommonUtil.wLog("未评价" + item.seq + ">msgId:" + item.message_id + ">>>>commentBean:${gson.toJson(commentBean)}")
                    editText.setText(commentBean.commentContent ?: "")
                    // 只需要处理聚焦事件
                    editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                        if (hasFocus) {
                            // The check waits 200 ms after focus. It measures how far the box's
                            // bottom lies below the bottom of the visible window and scrolls when
                            // that is above −300 px. Example: box bottom 1500 and visible bottom
                            // 1700 give −200; at density 3 the list scrolls −200 + 660 = 460 px.
                            view.postDelayed({
                                val rect = Rect()
                                view.getGlobalVisibleRect(rect)
                                // 计算键盘可能遮挡的区域
                                val rootView = recyclerView.rootView
                                val visibleArea = Rect()
                                rootView.getWindowVisibleDisplayFrame(visibleArea)
                                val screenHeight = visibleArea.bottom
                                // 计算键盘遮挡的高度
                                val obscuredByKeyboard = rect.bottom - screenHeight
                                WCommonUtil.wLog("评价输入框-obscuredByKeyboard：$obscuredByKeyboard")
                                // 如果输入框接近或被键盘遮挡
                                if (obscuredByKeyboard > -300) {
                                    // 需要滚动的像素（遮挡高度+额外边距）
                                    val scrollAmount =
                                        obscuredByKeyboard + (220 * view.context.resources.displayMetrics.density).toInt()
                                    WCommonUtil.wLog("评价输入框-scrollAmount：$scrollAmount")
                                    // 滚动
                                    recyclerView.smoothScrollBy(0, scrollAmount)
                                    WCommonUtil.wLog("Keyboard Scroll: Scrolling by $scrollAmount px")
                                }
                            }, 200)
                        }
                    }
                    // bindCommentUI locks both bars and holders are reused, so they are unlocked
                    // here for input.
                    ratingBar.setIsIndicator(false)
                    gameRatingBar.setIsIndicator(false)
                    ratingBar.rating = (commentBean.star ?: 0).toFloat()
                    gameRatingBar.rating = (commentBean.game_star ?: 0).toFloat()


                    // The game bar enables submit only when both ratings are at least 1; the
                    // service bar's listener is set in commentViewToWindow.
                    gameRatingBar.setOnRatingChangeListener { _, rating, _ ->
                        // 如果服务也有评分了
                        updateBtnSubmitStatus(submitCommentBtn, rating >= 1f && ratingBar.rating >= 1f)
                    }

                    holder.setText(
                        R.id.tv_commentTitle,
                        context.getString(R.string.str_pleaseCommentCustomerService)
                    )
                    // Undoes what bindCommentUI hides when this holder last showed a result.
                    holder.setGone(R.id.tv_commentTips, true)
                    holder.setVisible(R.id.btn_submitComment, true)
                    holder.setVisible(R.id.edit_comment, true)

                    // 提交评价按钮
                    var isSendCommentInfo = false
                    // isSendCommentInfo belongs to this bind, so taps are ignored while a request
                    // runs, and it is cleared only after a non-success answer; a new bind starts
                    // with a fresh flag.
                    submitCommentBtn.setOnClickListener {
                        if (isSendCommentInfo) {
                            return@setOnClickListener
                        } else {
                            isSendCommentInfo = true
                        }
                        val comment = editText.text.toString()
                        // Ratings are cut to whole stars, so 3.5 sends 3.
                        val serverStar = ratingBar.rating.toInt()
                        val gameStar = gameRatingBar.rating.toInt()
                        // Tags come from the draft in commentMap and only those marked isCheck are
                        // sent; with no draft the list is null.
                        val commentGlossaryBeanList =
                            commentMap[item.message_id]?.commentGlossaryConfigList?.filter { it.isCheck }
                        val commentRequest = CommentRequestBean(
                            item.msgContentBean.order_id,
                            comment,
                            gameStar,
                            serverStar,
                            comment_list = commentGlossaryBeanList
                        )

                        // On success the result view replaces the form and the draft is dropped;
                        // known error codes each show their own toast and any other code is shown
                        // through star_errorCodeX.
                        viewModel?.submitComment(commentRequest) { code: Int?, msg: String? ->
                            when (code) {
                                NetWorkStatusCode.SUCCESS -> {
                                    //评价成功
                                    val glossaryList =
                                        if (commentRequest.comment_list.isNullOrEmpty()) null
                                        else commentRequest.comment_list as MutableList<CommentGlossaryBean>
                                    bindCommentUI(
                                        holder,
                                        serverStar,
                                        gameStar,
                                        item.msg_type,
                                        glossaryList
                                    )
                                    commentMap.remove(item.message_id)
                                }

                                180440 -> {
                                    // 评价留言已经超出系统上限
                                    toast(context.getString(R.string.star_commentOverfill))
                                }

                                180418 -> {
                                    toast(context.getString(R.string.str_unsupportedEvaluation))
                                }

                                90012 -> {
                                    toast(context.getString(R.string.star_networkExceptionTips))
                                }

                                else -> {
                                    toast(context.getString(R.string.star_errorCodeX, code))
                                }
                            }
                            if (NetWorkStatusCode.SUCCESS != code) {
                                isSendCommentInfo = false
                            }
                        }

                    }
                    // 获取评论标签信息（非最后一条消息时发起请求）
                    if (holder.adapterPosition != dataList.size - 1) {
                        // Skipped for the last row. For others, any bean the view model hands back
                        // is drawn as the result through handleCommentInfo, which swaps the form
                        // for the result view.
                        viewModel?.getCommentInfo(CommentRequestBean(item.msgContentBean.order_id)) { bean: MsgContentBean ->
                            handleCommentInfo(this, holder, item, bean)
                        }
                    }
                } else {
                    // 2.已评价，显示评价结果UI
                    WCommonUtil.wLog("评价结果：${info.comment_list}")
                    // The stored tag texts are wrapped as CommentGlossaryBean; a null list shows
                    // no tags.
                    var glossaryBeanList: MutableList<CommentGlossaryBean>? = null
                    if (info.comment_list != null) {
                        glossaryBeanList = mutableListOf()
                        info.comment_list?.forEach {
                            glossaryBeanList.add(CommentGlossaryBean(it))
                        }
                    }
                    bindCommentUI(
                        holder,
                        info.star,
                        info.game_star,
                        item.msg_type,
                        glossaryBeanList
                    )

                }

                // Restores the height a reused holder may still have at 0 from a type 13 row.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // The params are written back so the height change takes effect.
        holder.itemView.layoutParams = params
    }


    /** The comment the gateway holds for this row's order, shown as its result. */
    private fun handleCommentInfo(control: ChatControl, holder: BaseViewHolder, item: Message, bean: MsgContentBean) =
        control.bindCommentData(holder, item, bean)

    /**
     * A null bean changes nothing; the comment_list strings are wrapped as CommentGlossaryBean
     * before bindCommentUI.
     */
    private fun bindCommentData(holder: BaseViewHolder, item: Message, commentMsgContentBean: MsgContentBean?) {
        commentMsgContentBean?.let {
            var ciMsgList: ArrayList<CommentGlossaryBean>? = null
            if (null != it.comment_list) {
                ciMsgList = ArrayList()
                for (comment in it.comment_list!!) {
                    ciMsgList.add(CommentGlossaryBean(comment))
                }
            }
            bindCommentUI(holder, commentMsgContentBean.star, commentMsgContentBean.game_star, item.msg_type, ciMsgList)
        }
    }

    /**
     * 评论条目显示时恢复评分、标签和提交按钮状态
     */
    fun commentViewToWindow(holder: BaseViewHolder, item: Message) {
        // Runs only while the input box shows, that is for a comment not yet given. It sets up the
        // tag list for the service rating and a listener that swaps in the tags configured for
        // each star count.
        val editComment = holder.getView<EditText>(R.id.edit_comment)
        if (editComment.visibility == View.VISIBLE) {
            val ratingBar = holder.getView<AndRatingBar>(R.id.ratingBar)
            val ratingBarGame = holder.getView<AndRatingBar>(R.id.ratingBar_game)
            val btnSubmit = holder.getView<Button>(R.id.btn_submitComment)
            // The bean may be new and not yet in commentMap; the tag callback below puts it there.
            val mContentBean = commentMap[item.message_id] ?: MsgContentBean()
            // comment_list inside the content is read as a JSON object keyed by star count as
            // text; with no such object, every rating shows no tags.
            val contentJson = WCommonUtil.toJSONObject(item.content)
            //按评分区分的标签配置
            val glossaryJson: JSONObject? = contentJson?.optString("comment_list")?.let { WCommonUtil.toJSONObject(it) }
            // 评论标签
            val rvw = holder.getView<RecyclerView>(R.id.rv_commentGlossary)
            rvw.visibility = View.VISIBLE
            val layoutManager = MyLayoutManager()
            layoutManager.isAutoMeasureEnabled = true
            rvw.layoutManager = layoutManager
            var cgAdapter: CommentGlossaryAdapter? = CommentGlossaryAdapter()
            rvw.adapter = cgAdapter
            // Saved tags are shown again only when a service rating is already given.
            cgAdapter?.setNewInstance(if (ratingBar.rating >= 1F) mContentBean.commentGlossaryConfigList else null)
            updateBtnSubmitStatus(btnSubmit, ratingBar.rating >= 1F && ratingBarGame.rating >= 1F)
            // Replaced on every attach and cleared on detach.
            ratingBar.setOnRatingChangeListener { _, rating, _ ->
                Util.hideKeyboard(editComment)
                // Example: a rating of 4.0 looks up the key "4".
                val starGlossary = glossaryJson?.optString(rating.toInt().toString())
                cgAdapter = null
                // A new adapter per change drops earlier tag choices; its callback stores the
                // current choice in the draft and puts the draft in commentMap.
                cgAdapter = CommentGlossaryAdapter(listener = object : CommentGlossaryBackListener {
                    override fun callBack(list: MutableList<CommentGlossaryBean>?) {
                        //缓存当前选择的标签
                        mContentBean.commentGlossaryConfigList = list
                        commentMap[item.message_id] = mContentBean
                    }
                })
                rvw.adapter = cgAdapter
                WCommonUtil.wLog("评价-游戏评分发生改变${item.seq}>>>>rating:$rating")
                if (!TextUtils.isEmpty(starGlossary)) {
                    val configBean = gson.fromJson(starGlossary, CommentGlossaryConfigBean::class.java)
                    mContentBean.commentGlossaryConfigList = configBean.comment_config
                    // Only an existing map entry is updated here; without one the list waits in
                    // mContentBean until a tag is tapped.
                    commentMap[item.message_id]?.commentGlossaryConfigList = mContentBean.commentGlossaryConfigList
                    cgAdapter?.setNewInstance(configBean?.comment_config)
                } else {
                    cgAdapter?.setNewInstance(null)
                    commentMap[item.message_id]?.commentGlossaryConfigList = null
                }
                updateBtnSubmitStatus(btnSubmit, rating >= 1F && ratingBarGame.rating >= 1F)
            }
        }
    }

    /**
     * 评论条目移出时缓存已输入的评论内容和评分
     */
    fun commentViewDetachedFromWindow(holder: BaseViewHolder, item: Message) {
        // While the input box shows, the typed text and both ratings, cut to whole stars, go into
        // commentMap for the next bind; otherwise the row holds no draft and its entry is removed.
        val editComment = holder.getView<EditText>(R.id.edit_comment)
        val messageId = item.message_id
        if (editComment.visibility == View.VISIBLE) {
            val commentContent = editComment.text.toString()
            val ratingBar = holder.getView<AndRatingBar>(R.id.ratingBar)
            val ratingBarGame = holder.getView<AndRatingBar>(R.id.ratingBar_game)
            // The listener set in commentViewToWindow is removed; the next attach sets it again.
            ratingBar.setOnRatingChangeListener(null)
            val mContentBean = commentMap[messageId] ?: MsgContentBean()
            mContentBean.commentContent = commentContent
            mContentBean.star = ratingBar.rating.toInt()
            mContentBean.game_star = ratingBarGame.rating.toInt()
            commentMap[messageId] = mContentBean
            WCommonUtil.wLog("更新评价内容seq:${item.seq}>>messageId：${item.message_id}>>>MsgContentBean:${gson.toJson(commentMap[messageId])}")
            return
        }
        commentMap.remove(messageId)
    }

    /**
     * The enabled state and its look are always set together: white text on the blue shape when
     * enabled, grey text on the light shape when not.
     */
    private fun updateBtnSubmitStatus(btn: Button, isEnabled: Boolean) {
        btn.isEnabled = isEnabled
        if (isEnabled) {
            btn.setTextColor(ContextCompat.getColor(btn.context, R.color.white))
            btn.setBackgroundResource(R.drawable.star_shape_096dd9_14dp)
            return
        }
        btn.setTextColor(ContextCompat.getColor(btn.context, R.color.star_97))
        btn.setBackgroundResource(R.drawable.star_shape_d9_14dp)
    }

    /**
     * Turns the row into a read-only result: thanks title, tips shown, input and button hidden,
     * text cleared, ratings locked. A null service score shows 5 stars and a null game score 0.
     * msg_type 18 hides the game rating and tags; otherwise tags show only when ciMsgList is
     * non-null.
     */
    private fun bindCommentUI(
        holder: BaseViewHolder,
        serverStar: Int?, gameStar: Int?, msgType: Int?, ciMsgList: MutableList<CommentGlossaryBean>? = null) {
        holder.getView<AndRatingBar>(R.id.ratingBar).also {
            //评论
            holder.setText(R.id.tv_commentTitle, context.getString(R.string.str_thankYouForYourFeedback))
            holder.setVisible(R.id.tv_commentTips, true)
            holder.setGone(R.id.btn_submitComment, true)
            // With the box hidden, commentViewToWindow and commentViewDetachedFromWindow treat
            // this row as already answered.
            holder.setGone(R.id.edit_comment, true)
            holder.setText(R.id.edit_comment, "")
            //服务评分
            val star = serverStar ?: 5
            it.rating = star.toFloat()
            it.setIsIndicator(true)
            // 评论标签
            holder.getView<RecyclerView>(R.id.rv_commentGlossary).let { rvw->
                rvw.visibility = View.GONE
            }
            //消息类型为18时不显示游戏评分
            if(msgType!=null && msgType == 18) {
                holder.setGone(R.id.layout_gameStar, true)
            } else {
                holder.setVisible(R.id.layout_gameStar, true)
                //游戏评分
                holder.getView<AndRatingBar>(R.id.ratingBar_game).let {
                    val star = gameStar ?: 0
                    it.rating = star.toFloat()
                    it.setIsIndicator(true)
                }
                ciMsgList?.also {
                    // 评论标签
                    holder.getView<RecyclerView>(R.id.rv_commentGlossary).let {rvw->
                        rvw.visibility = View.VISIBLE
                        val layoutManager = MyLayoutManager()
                        layoutManager.isAutoMeasureEnabled = true
                        rvw.layoutManager = layoutManager
                        CommentGlossaryAdapter(1, null).let {  cmAdapter->
                            rvw.adapter = cmAdapter
                            cmAdapter.setNewInstance(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 在当前消息之后的消息列表里面查找对应的comment消息
     */
    private fun isComment(
        cPosition: Int,
        orderId: Int?,
        data: List<Message>
    ): MsgContentBean? {
        // Finds the comment that answers the invitation at cPosition. First every later row is
        // scanned for a type 13 player_comment with the same order_id; a null orderId matches a
        // comment whose order_id is also null. Failing that, up to the next three rows are checked
        // for a player_comment without order_id, stopping at the first row that is not such a
        // comment. Example: invitation at 10 and such a comment at 11 returns row 11; a text row
        // at 11 ends the search with null.
        val lastPosition = data.size - 1
        WCommonUtil.wLog("当前邀评 最后一条数据所在的位置 lastPosition：${lastPosition}")
        if (cPosition == lastPosition) {
            return null
        }
        //从后面查找对应评论消息
        val msgList = data.slice(IntRange(cPosition + 1, lastPosition))
        var msgBean: Message? = null
        for (mb in msgList) {
            if (mb.msg_type == 13) {
                if ("player_comment" == mb.msgContentBean?.msg_type && orderId == mb.msgContentBean?.order_id) {
                    msgBean = mb
                    break
                }
            }
        }
        if (null != msgBean?.msgContentBean) {
            return msgBean.msgContentBean!!
        }
        //3条消息之内查找没有 order_id 的评论消息
        val endIndexRang = IntRange(1, 3)
        for (i in endIndexRang) {
            val index = cPosition + i
            if (index <= lastPosition) {
                val mb = data[index]
                if (mb.msg_type == 13) {
                    if (
                        "player_comment" == mb.msgContentBean?.msg_type
                        && null == mb.msgContentBean?.order_id
                    ) {
                        return mb.msgContentBean!!
                    } else {
                        break
                    }
                } else {
                    break
                }
            }
        }
        return null
    }

    /**
     * 当前位置（cPosition）之后的 3条记录内出现了用户的消息（itemType 为 2 的除外）则返回true
     */
    private fun cCommentIsEnd(cPosition: Int, data: List<Message>) : Boolean {
        // True when one of the next three rows was sent by this client and is not itemType 2;
        // false for the last row. A null session id matches rows whose sender is null. Example:
        // invitation at 10 and a client text at 12 give true.
        val lastPosition = data.size - 1
        if (cPosition == lastPosition) return false
        val clientId = MConstant.cusResultBean?.session_id
        val endIndexRang = IntRange(1, 3)
        for (i in endIndexRang) {
            val index = cPosition + i
            if (index <= lastPosition) {
                val mb = data[index]
                if (mb.sender == clientId && mb.itemType != 2) {
                    return true
                }
            }
        }
        return false
    }
    /**
     * 处理机器人猜你想说
     */
    fun bindRobotSpeech(holder: BaseViewHolder, allMsg: List<Message>, item: Message) {
        // Binds a robot suggestion row from speechBean; with no speechBean nothing is changed.
        // ai_guess rows list item_list with AiGuessAdapter and no refresh. Other rows use
        // RobotSpeechAdapter: guess shows the group at guessYouIndex with a refresh button when
        // there is more than one group, node shows speechNodeBean.item_list, and any other type
        // binds a null list.
        val richTextView = holder.getView<StarRichTextView>(R.id.view_rich)
        val iv_robotSpeechRefresh = holder.getView<ImageView>(R.id.img_speech_refresh)
        val layoutMsgContent = holder.getView<View>(R.id.layout_msg_content)
        item.speechBean?.also { speechItem->
            bindRichText(richTextView, speechItem.text, allMsg, item)

            val rvw = holder.getView<RecyclerView>(R.id.rv_robot)

            rvw.removeAllViews()

            if(speechItem.type == "ai_guess"){
                holder.setGone(R.id.img_speech_refresh, true)

                val robotSpeechAdapter = AiGuessAdapter()
                rvw.adapter = robotSpeechAdapter


                robotSpeechAdapter.setNewInstance(speechItem.item_list)
            } else {
                val robotSpeechAdapter = RobotSpeechAdapter()
                rvw.adapter = robotSpeechAdapter

                var speechItems: MutableList<SpeechItem>? = null
                when(speechItem.type) {
                    "guess" ->{ // 机器人猜你想说
                        // guessYouIndex defaults to 0 and must index item_list.
                        val index = speechItem.guessYouIndex ?: 0
                        speechItems = speechItem.item_list?.get(index)?.guess_you_want_item
                        //设置刷新按钮----随机猜你想--[开始]
                        if( speechItem.item_list!= null && speechItem.item_list!!.size > 1 ) {
                            holder.setVisible(R.id.img_speech_refresh, true)
                            holder.getView<ImageView>(R.id.img_speech_refresh).setOnClickListener {
                                // randomIndex picks the group shown next; the whole speechBean is
                                // then written to the database, so its state is kept for the next
                                // load.
                                val index = speechItem.randomIndex()
                                speechItems = speechItem.item_list?.get(index)?.guess_you_want_item
                                robotSpeechAdapter.setNewInstance(speechItems)
                                //将以上的变化结果保存
                                val speechBeanJsonStr = gson.toJson(item.speechBean)
                                IMDataBase.getInstance(context).updateMsgContent(item.message_id, speechBeanJsonStr)
                            }
                        } else {
                            holder.setGone(R.id.img_speech_refresh, true)
                        }
                    }
                    "node" -> { //固定点播素材
                        holder.setGone(R.id.img_speech_refresh, true)
                        speechItems = item.speechNodeBean.item_list
                    }
                }
                //绑定机器人数据
                robotSpeechAdapter.setNewInstance(speechItems)

                // The click handler reads speechItems when the click happens, so after a refresh
                // it picks from the group currently shown rather than the one bound at first.
                robotSpeechAdapter.setOnItemClickListener { adapter, view, position ->
                    speechItems?.get(position)?.also {
                        // The tapped item is marked player_node, its name copied into text, and
                        // handed to liveDataSpeech with postValue, which delivers on the main
                        // thread and keeps only the latest value if several arrive before
                        // delivery.
                        it.type = "player_node" //点击之后的状态
                        it.text =  it.name
                        viewModel?.liveDataSpeech?.postValue(it)
                    }
                }
            }


            // The divider and paddings show when either the text or the refresh button is visible.
            // Example: empty text and a single group hide both, so the divider goes and all
            // paddings become 0.
            val ivOrRv = if(richTextView.visibility==View.VISIBLE || iv_robotSpeechRefresh.visibility==View.VISIBLE) View.VISIBLE else View.GONE
            holder.getView<View>(R.id.view_divider).visibility= if(ivOrRv==View.VISIBLE) View.VISIBLE else View.GONE
            if(ivOrRv==View.VISIBLE) {
                layoutMsgContent.setPadding(0, dp9, 0, dp10)
                rvw.setPadding(0, dp9, 0, 0)
            } else {
                layoutMsgContent.setPadding(0, 0, 0, 0)
                rvw.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Shows one robot answer with like and dislike buttons; a message without speechItem is left
     * unbound. A known likeType is drawn at once, otherwise the view model is asked.
     */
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
        if (item.speechItem != null) {
            val speechItem = item.speechItem!!
            // Trailing newlines are dropped: "Hi\n\n" becomes "Hi".
            val content = speechItem.text?.replace(Regex("(\\n)+$"), "")
            bindRichText(viewRich, content, allData, item)
            if (speechItem.likeType == null) {
                viewModel?.msgLikeInfo(message_id) {
                    bindLikeAndStepOn(it, item, imgLike, imgStepOn)
                }
            } else {
                bindLikeAndStepOn(speechItem.likeType!!, item, imgLike, imgStepOn)
            }
            // A like sends 1 and a dislike 2; whatever type comes back is drawn and saved by
            // bindLikeAndStepOn.
            imgLike.setOnClickListener {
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

    /**
     * Saves a changed likeType into the stored message, then colours the buttons. Type 1 or 2
     * disables both, so one vote is final; any other value, null included, re-enables both.
     */
    private fun bindLikeAndStepOn(
        type: Int?,
        item: Message,
        imgLike: ImageView,
        imgStepOn: ImageView
    ) {
        if (type != item.speechItem?.likeType) {
            item.speechItem?.likeType = type
            val speechStr = gson.toJson(item.speechItem)
            IMDataBase.getInstance(context).updateMsgContent(item.message_id, speechStr)
        }
        when (type) {
            1 -> {
                //点赞
                imgLike.setTintColor(R.color.star_217DFF)
                imgLike.isEnabled = false
                imgStepOn.setTintColor(R.color.star_909399)
                imgStepOn.isEnabled = false
            }
            2 -> {
                //点踩
                imgLike.setTintColor(R.color.star_909399)
                imgLike.isEnabled = false
                imgStepOn.setTintColor(R.color.star_217DFF)
                imgStepOn.isEnabled = false
            }
            else -> {
                imgLike.setTintColor(R.color.star_909399)
                imgLike.isEnabled = true
                imgStepOn.setTintColor(R.color.star_909399)
                imgStepOn.isEnabled = true
            }
        }
    }

    /**
     * Checks run in order: only own messages, never type 18, never when isNeed_build_new_custom is
     * set. Otherwise the session must not have ended after the message, it must have been sent,
     * and at most 180 s may have passed. Example: now 1180 s and sendTime 1000 s is exactly 180,
     * so it is allowed.
     */
    fun isPermitWithdraw(msg: Message, sessionEndSeq: Long?): Boolean {
        if (msg.sender != MConstant.cusResultBean?.session_id) {
            return false
        }
        if (msg.msg_type == 18) {
            return false
        }
        if (!StarChatUtil.getInstance().isNeed_build_new_custom) {
            if (sessionEndSeq != null && sessionEndSeq > msg.seq) {
                return false
            }
            if (msg.msg_status == Constants.SEND_MESSAGE_FAILED ||  msg.msg_status == Constants.SEND_MESSAGE_LOADING) {
                return false
            }
            if (MConstant.currentUtcTime / 1000 - msg.sendTime <= 180L) {
                //允许3分钟内撤回
                return true
            }
        }
        return false
    }

    /**
     * Shows a list card: title as rich text, items in MsgListAdapter, and paging by limit with the
     * refresh button. data may already be a ContentListBean, or is turned into one by writing it
     * with a fresh Gson and reading it with MConstant.gson.
     */
    fun bindListTypeMsg(
        activity: Activity,
        holder: BaseViewHolder,
        allMsg: List<Message>,
        item: Message,
    ) {
        val contentBase = item.contentBaseBean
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

        // Without a limit below the item count the whole list shows and refresh is hidden.
        var currentShowData: List<ContentListItemBean?>? = contentListBean.item_list
        val limit = contentListBean.limit
        if (limit != null && contentListBean.item_list != null && limit < maxSize) {
            var startPosition = 0
            var endPosition: Int = limit
            currentShowData = contentListBean.item_list?.subList(startPosition, endPosition)
            // 每次点击换下一页，到末尾后回到第一页
            imgRefresh.setOnClickListener {
                // Each tap shows the next limit items and wraps to the first page after the end.
                // Example: 7 items and limit 3 show 0–3, then 3–6, then 6–7; the next tap gives
                // start = end = 7 and returns to 0–3. The pages are subList views of item_list.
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
                    listAdapter.setNewInstance(currentShowData as MutableList<ContentListItemBean?>?)
                }
            }
            imgRefresh.visibility = View.VISIBLE
        } else {
            imgRefresh.visibility = View.GONE
        }

        // The divider shows when the refresh button or the title is visible.
        holder.getView<View>(R.id.view_divider).visibility = if ((imgRefresh.visibility == View.VISIBLE || viewRich.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
        // as? hands the adapter null when the list is not a MutableList.
        listAdapter.setNewInstance(currentShowData as? MutableList<ContentListItemBean?>)
    }

    /**
     * Second list card style, chosen by contentBaseBean.msg_type: 4 a question list on a side
     * background, 5 a tab list, 6 a tab switcher with the lists underneath, anything else a plain
     * titled list. The refresh buttons and tab list are hidden first, so a reused holder starts
     * from the same state.
     */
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
        holder.setGone(R.id.img_speech_refresh, true)
        holder.setGone(R.id.img_refresh, true)
        holder.setGone(R.id.rv_tab, true)
        val rvRobot = holder.getView<RecyclerView>(R.id.rv_robot)
        // Reset on every bind because type 6 turns the title dark.
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.star_217DFF))
        val listAdapter = MsgListAdapterV2(activity, viewModel, item, contentListBean.type)
        var currentShowData: List<ContentListItemBean?>? = contentListBean.item_list
        rvRobot.adapter = listAdapter
        // Stays 1 for type 5 and other types, which never pass it to setMaxSize.
        var maxSize = 1
        when (contentType) {
            4 -> {
                val dataSize = currentShowData?.size ?: 0
                maxSize = dataSize
                // Example: 2 items give 3, 4 give 5, 7 stay 7.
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
                // Mirrored for right-to-left layouts.
                leftRootLayout.scaleX = if (MConstant.isRTL) -1f else 1f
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
                // In right-to-left layouts the tab list is scrolled back to the first tab 50 ms
                // later.
                rvTab.adapter = MsgTab3Adapter(activity, viewModel, item, contentListBean.type).let {
                    it.setNewInstance(contentListBean.table_list as MutableList<MsgTabItemBean>?)
                    if (MConstant.isRTL) {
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
                // The largest item count among tabs, 0 when there are none.
                maxSize = contentListBean.table_list?.maxOfOrNull {
                    it.items?.size ?: 0
                } ?: 0
                listAdapter.setMaxSize(maxSize)
                // Tab taps show that tab's items and save checkedTabIndex into
                // contentBaseBean.data, so a rebind highlights and scrolls to the same tab.
                val adapter = MsgTab4Adapter { idx ->
                    "猜你想问-切换tab4---position:$idx".wLog()
                    currentShowData = contentListBean.table_list?.get(idx)?.items
                    contentListBean.checkedTabIndex = idx
                    item.contentBaseBean.data = contentListBean
                    listAdapter.setNewInstance(currentShowData as MutableList<ContentListItemBean?>?)
                    rvTab.smoothScrollToPosition(idx)
                }
                rvTab.adapter = adapter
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
        // currentShowData is item_list at bind time.
        listAdapter.setNewInstance(currentShowData as MutableList<ContentListItemBean?>?)
    }

    /**
     * Shows the item text as HTML with links and hides both vote buttons. data is read the same
     * way as in bindListTypeMsg, and trailing newlines are dropped first.
     */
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
        val content = contentListItemBean.text?.replace(Regex("(\\n)+$"), "")
        tv_content.htmlToString(content, textLink = true)
        imgLike.visibility = View.GONE
        imgStepOn.visibility = View.GONE
    }


    /**
     * Fades alpha from 0 to 1 over 500 ms and repeats three times in reverse, so it plays 4
     * passes, in, out, in, out, and the animated value ends at 0; ViewAlphaListener receives the
     * view and the animator.
     */
    fun viewAlpha(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 500  //动画持续时间
        animator.repeatCount = 3 //动画的重复次数
        animator.repeatMode = ValueAnimator.REVERSE //动画的重复模式
        animator.addListener(ViewAlphaListener(view, animator))
        animator.start()
    }

    /**
     * The status text is copied onto the message so a rebind shows it; the goods status is worked
     * out for the first item's sku_id, null when there are no items.
     */
    fun updateOrderStatusUI(holder: BaseViewHolder, goodsData: GoodsDataBeans, msg: Message) {
        msg.goodsData.status_text = goodsData.status_text
        holder.setText(
            R.id.tv_order_statusName,
            goodsData.status_text
        )
        holder.setText(
            R.id.tv_order_goodsStatus,
            goodsData.getOrderGoodsStatus(msg.goodsData.items?.get(0)?.sku_id)
        )
    }

    /**
     * 订单和商品卡片数据
     */
    fun bindGoodsCardData(
        holder: BaseViewHolder,
        msg: Message,
    ) {
        // Binds an order or goods card. enableClickable is true only when the message has a
        // sender. An order tap calls sendCardMsg with 4 and a copy holding just the tapped goods;
        // a goods tap uses 3 when it has sku_list and 2 otherwise.
        val goodsData = msg.goodsData
        val goodsAdapter = GoodsAdapter(goodsData, enableClickable = msg.sender.isNullOrEmpty().not()) { goods ->
            if (goodsData.isOrderData) { //订单消息
                // copy leaves goodsData itself unchanged.
                val orderItem = goodsData.copy(items = arrayListOf(goods))
                viewModel?.sendCardMsg(
                    4,
                    orderItem,
                    chatId = msg.chatId,
                    sessionId = MConstant.cusResultBean?.session_id
                )
            } else { //商品消息
                viewModel?.sendCardMsg(
                    if (goods.sku_list != null) 3 else 2,
                    goods,
                    chatId = msg.chatId,
                    sessionId = MConstant.cusResultBean?.session_id
                )
            }
        }
        if (goodsData.isOrderData) { //订单消息
            holder.setVisible(R.id.in_orderInfo, true)
            holder.setText(R.id.tv_orderNo, goodsData.order_id)
            holder.setText(
                R.id.tv_orderTime,
                goodsData.created_at?.run { WCommonUtil.formatTime(this) })
            holder.setText(R.id.tv_order_statusName, goodsData.status_text)
            holder.setText(R.id.tv_order_goodsStatus, goodsData.getOrderGoodsStatus())
            // The goods status line is hidden when the message has no sender.
            holder.setGone(
                R.id.tv_order_goodsStatus,
                msg.sender.isNullOrEmpty()
            )
        } else {
            holder.setGone(R.id.in_orderInfo, true)
        }
        if (msg.sender.isNullOrEmpty().not()) {
            holder.setVisible(R.id.in_msgGoods, true)
        }
        val rv = holder.getView<RecyclerView>(R.id.rv_goods)
        rv.adapter = goodsAdapter
        // With no items the card itself is the single row.
        if (goodsData.items == null) {
            goodsAdapter.setNewInstance(arrayListOf(goodsData))
        } else {
            goodsAdapter.setNewInstance(goodsData.items)
        }
        // Both the order panel and the goods list open player_jump_url.
        holder.getView<View>(R.id.in_orderInfo).setOnClickListener {
            JumpUtils.jump(0, goodsData.player_jump_url)
        }
        holder.getView<View>(R.id.rv_goods).setOnClickListener {
            JumpUtils.jump(0, goodsData.player_jump_url)
        }
    }

    /**
     * 插件交互卡片（msg_type 10）
     */
    fun bindPluginInteractionCard(
        activity: Activity,
        holder: BaseViewHolder,
        item: Message,
    ) {
        // Returns without binding when there is no content, msg_type is not 10, data is missing,
        // or data can't be turned into PluginInteractionCardData.
        val cd = item.contentBaseBean ?: return
        if (cd.msg_type != 10) return
        val raw = cd.data ?: return
        val data = when (raw) {
            is PluginInteractionCardData -> raw
            else -> try {
                MConstant.gson.fromJson(Gson().toJson(raw), PluginInteractionCardData::class.java)
            } catch (_: Exception) {
                null
            }
        } ?: return

        // Status is compared lower-cased; cancel has three accepted spellings, and any other
        // status counts as active.
        val status = data.status?.lowercase().orEmpty()
        val confirmed = status == "confirmed"
        val cancelled = status == "cancel" || status == "cancelled" || status == "canceled"
        val invalidated = status == "invalidated"

        val llSlots = holder.getView<LinearLayout>(R.id.ll_slots)
        val btnConfirm = holder.getView<AppCompatButton>(R.id.btn_confirm)
        val btnEdit = holder.getView<TextView>(R.id.btn_edit)
        val btnCancel = holder.getView<TextView>(R.id.btn_cancel)
        val viewAgent = holder.getView<View>(R.id.view_agent)

        // Lines from an earlier bind of this holder are removed first.
        llSlots.removeAllViews()
        // True when any slot is editable; it decides whether the edit button shows.
        val slotEditMode = data.slots?.any { it.editable == true } == true
        data.slots?.forEach { slot ->
            val label = slot.display_name?.takeIf { it.isNotBlank() } ?: slot.name.orEmpty()
            val value = slot.value.orEmpty()
            // A blank display_name falls back to name; each line reads label, full-width colon,
            // value, e.g. Phone：123, at full width with 8 dp under it.
            val line = TextView(activity).apply {
                val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ll.bottomMargin = ScreenUtils.dp2px(activity, 8f)
                layoutParams = ll
                maxWidth = contentMaxWidth
                text = "$label：$value"
                textSize = 14f
                setTextColor(ContextCompat.getColor(activity, R.color.star_303133))
            }
            llSlots.addView(line)
        }
        (btnConfirm.layoutParams as LinearLayout.LayoutParams).width = 0
        (btnConfirm.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
        // Hidden by default; the final states below make it INVISIBLE, which keeps its space.
        viewAgent.visibility = View.GONE
        when {
            // Final state: one disabled button reading canceled or confirmed, the others hidden,
            // and all listeners cleared since the holder is reused.
            confirmed || cancelled -> {
                btnEdit.visibility = View.GONE
                btnCancel.visibility = View.GONE
                btnConfirm.text = context.getString(
                    if (cancelled) R.string.star_plugin_canceled else R.string.star_plugin_confirmed
                )
                btnConfirm.setBackgroundResource(R.drawable.star_shape_9ccff_solid_6dp)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnConfirm.isEnabled = false
                btnConfirm.alpha = 1.0f
                btnConfirm.setOnClickListener(null)
                btnEdit.setOnClickListener(null)
                btnCancel.setOnClickListener(null)
                viewAgent.visibility = View.INVISIBLE
            }
            // Confirm and cancel stay visible but disabled; edit is hidden.
            invalidated -> {
                btnEdit.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                btnConfirm.text = context.getString(R.string.confirm)
                btnConfirm.setBackgroundResource(R.drawable.star_shape_9ccff_solid_6dp)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnCancel.setBackgroundResource(R.drawable.star_shape_f5f5f5_6dp)
                btnCancel.setTextColor(ContextCompat.getColor(context, R.color.star_303133))
                btnConfirm.isEnabled = false
                btnEdit.isEnabled = false
                btnCancel.isEnabled = false
                btnConfirm.alpha = 1.0f
                btnEdit.alpha = 1.0f
                btnCancel.alpha = 1.0f
                btnConfirm.setOnClickListener(null)
                btnEdit.setOnClickListener(null)
                btnCancel.setOnClickListener(null)
            }
            else -> {
                // Active state: confirm sends action 1 with the current slot values, edit opens
                // the sheet and sends action 2 with what was entered, cancel sends action 3.
                btnEdit.visibility = if (slotEditMode) View.VISIBLE else View.GONE
                btnConfirm.text = context.getString(R.string.confirm)
                btnConfirm.setBackgroundResource(R.drawable.star_shape_217dff_6dp)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnCancel.setBackgroundResource(R.drawable.star_bord_dcdfe6_white_6dp)
                btnCancel.setTextColor(ContextCompat.getColor(context, R.color.star_303133))
                btnConfirm.isEnabled = true
                btnConfirm.alpha = 1.0f
                btnEdit.isEnabled = true
                btnEdit.alpha = 1.0f
                btnCancel.visibility = View.VISIBLE
                btnCancel.isEnabled = true
                btnCancel.alpha = 1.0f
                btnConfirm.setOnClickListener {
                    // A tap within the debounce window of the last accepted tap on any card is
                    // dropped.
                    if (!debouncePluginInteractionClick()) return@setOnClickListener
                    sendPluginInteractionConfirm(activity, item, data, pluginInteractionSlotsMap(data), 1)
                }
                btnEdit.setOnClickListener {
                    // Edit is also refused when no slot is editable.
                    if (!slotEditMode) return@setOnClickListener
                    if (!debouncePluginInteractionClick()) return@setOnClickListener
                    showPluginInteractionEditBottomSheet(activity, data) { slotsMap ->
                        sendPluginInteractionConfirm(activity, item, data, slotsMap, 2)
                    }
                }
                btnCancel.setOnClickListener {
                    if (!debouncePluginInteractionClick()) return@setOnClickListener
                    sendPluginInteractionConfirm(activity, item, data, pluginInteractionSlotsMap(data), 3)
                }
            }
        }
    }

    /** 发送侧插件交互卡片（纯展示，无按钮） */
    fun bindPluginInteractionCardSend(
        activity: Activity,
        holder: BaseViewHolder,
        item: Message,
    ) {
        // Display-only version for cards this side sent: just the slot lines, with no status or
        // buttons.
        val cd = item.contentBaseBean ?: return
        if (cd.msg_type != 10) return
        val raw = cd.data ?: return
        val data = when (raw) {
            is PluginInteractionCardData -> raw
            else -> try {
                MConstant.gson.fromJson(Gson().toJson(raw), PluginInteractionCardData::class.java)
            } catch (_: Exception) {
                null
            }
        } ?: return
        val llSlots = holder.getView<LinearLayout>(R.id.ll_slots)
        llSlots.removeAllViews()
        data.slots.orEmpty().forEachIndexed { index, slot ->
            val label = slot.display_name?.takeIf { it.isNotBlank() } ?: slot.name.orEmpty()
            val value = slot.value.orEmpty()
            val line = TextView(activity).apply {
                val ll = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // LinearLayout.LayoutParams has no maxWidth, so this sets the TextView's
                    // maxWidth through the outer receiver; the bottom margin is the params' own
                    // and is left off the last line.
                    maxWidth = contentMaxWidth
                    if (index != data.slots.orEmpty().lastIndex) {
                        bottomMargin = ScreenUtils.dp2px(activity, 8f)
                    }
                }
                layoutParams = ll
                text = "$label：$value"
                textSize = 14f
                setTextColor(ContextCompat.getColor(activity, R.color.star_303133))
            }
            llSlots.addView(line)
        }
    }

    companion object {
        /** 插件交互确认/编辑/取消防抖 */
        private const val PLUGIN_INTERACTION_CLICK_DEBOUNCE_MS = 800L
    }


    /**
     * Example: taps at 1000, 1500 and 1900 ms pass, fail and pass; a refused tap does not move the
     * time, so 1900 is measured from 1000.
     */
    private fun debouncePluginInteractionClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastPluginInteractionClickAt < PLUGIN_INTERACTION_CLICK_DEBOUNCE_MS) return false
        lastPluginInteractionClickAt = now
        return true
    }

    /**
     * slots_map, when non-empty, is copied as it is. Otherwise slots are turned into name → value
     * in their order, nameless slots skipped, a null value becoming "" and a repeated name keeping
     * its last value.
     */
    private fun pluginInteractionSlotsMap(data: PluginInteractionCardData): Map<String, String> {
        val slotsMap = data.slots_map
        if (!slotsMap.isNullOrEmpty()) return LinkedHashMap(slotsMap)
        val m = LinkedHashMap<String, String>()
        data.slots.orEmpty().forEach { s ->
            val n = s.name ?: return@forEach
            m[n] = s.value.orEmpty()
        }
        return m
    }


    /** `enum_values` 解析为 (展示label, 提交value) */
    private fun pluginInteractionEnumOptions(enumValues: List<Any?>?): List<Pair<String, String>> {
        // Entries that give no usable option are dropped.
        if (enumValues.isNullOrEmpty()) return emptyList()
        return enumValues.mapNotNull { pluginInteractionEnumOptionFromAny(it) }
    }

    /**
     * Strings are trimmed and used as both label and value; booleans and numbers use their text;
     * maps take value from value, id or key and label from label, display_name, name or title,
     * each filling in for the other. Examples: {"value":"a","label":"Apple"} gives Apple/a,
     * {"id":"7"} gives 7/7, "  x " gives x/x, and "" gives null.
     */
    private fun pluginInteractionEnumOptionFromAny(item: Any?): Pair<String, String>? {
        if (item == null) return null
        return when (item) {
            is String -> {
                val t = item.trim()
                if (t.isEmpty()) null else t to t
            }

            is Boolean -> item.toString() to item.toString()
            is Number -> item.toString() to item.toString()
            is Map<*, *> -> {
                val value = pickFirstNonBlank(item, "value", "id", "key")
                val label = pickFirstNonBlank(item, "label", "display_name", "name", "title")
                when {
                    value.isEmpty() && label.isEmpty() -> null
                    value.isEmpty() -> label to label
                    label.isEmpty() -> value to value
                    else -> label to value
                }
            }

            else -> {
                val s = item.toString().trim()
                if (s.isEmpty()) null else s to s
            }
        }
    }

    /**
     * Returns the first key whose value, as trimmed text, is not empty, or "" when none is.
     */
    private fun pickFirstNonBlank(map: Map<*, *>, vararg keys: String): String {
        for (k in keys) {
            val v = map[k]
            val s = v?.toString()?.trim().orEmpty()
            if (s.isNotEmpty()) return s
        }
        return ""
    }

    /**
     * 支持布尔选择与枚举选择的插件上报信息填写弹框。
     */
    private fun showPluginInteractionEditBottomSheet(
        activity: Activity,
        data: PluginInteractionCardData,
        onSubmit: (Map<String, String>) -> Unit
    ) {
        // Needs an AppCompatActivity and at least one slot, otherwise no sheet opens. One row per
        // named slot: read-only text for slots that aren't editable, an option picker for slots
        // with enum_values, a true/false picker for boolean value_type, and a text field
        // otherwise. Each editable row adds a getter to fieldGetters, and those getters feed both
        // the OK button state and the submitted map.
        val act = activity as? AppCompatActivity ?: return
        val slots = data.slots.orEmpty()
        if (slots.isEmpty()) return
        val dialog = BottomSheetDialog(act)
        val view =
            LayoutInflater.from(act).inflate(R.layout.star_dialog_plugin_interaction_edit, null, false)
        val imgClose = view.findViewById<View>(R.id.img_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val llFields = view.findViewById<LinearLayout>(R.id.ll_fields)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)
        tvTitle.text = act.getString(R.string.star_info_modify)
        llFields.removeAllViews()

        val inputBgExtern = R.drawable.star_shape_input_border_3dp
        // 记录每个可交互字段的取值回调: <上报字段名, () -> 当前值>
        val fieldGetters = ArrayList<Pair<String, () -> String>>()

        val dp2px9 = ScreenUtils.dp2px(act,9f)
        val margin16dp = ScreenUtils.dp2px(act,16f)
        val margin6dp = ScreenUtils.dp2px(act,6f)
        // 刷新 button 状态（供多处调用）
        fun updateBtnState() = showPluginInteractionEditBottomSheetUpdateBtnState(data, fieldGetters, slots, btnOk)

        slots.forEachIndexed { index, s ->
            val name = s.name ?: return@forEachIndexed
            val labelRaw = s.display_name?.takeIf { it.isNotBlank() } ?: name
            val row = LinearLayout(act).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The first row has no top margin.
                    topMargin = if (index == 0) 0 else margin16dp
                }
            }
            val labelTv = TextView(act).apply {
                text = labelRaw.buildRequiredLabel(act,s.required == true)
                setTextColor(ContextCompat.getColor(act, R.color.star_909399))
                textSize = 13f
            }
            row.addView(labelTv)

            val editable = s.editable == true
            val vt = s.value_type?.lowercase()
            // Read-only slots add no getter, so their value reaches the submit map unchanged from
            // pluginInteractionSlotsMap.
            if (!editable) {
                val disabled = TextView(act).apply {
                    text = s.value ?: ""
                    setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                    textSize = 14f
                    background = ContextCompat.getDrawable(act, R.drawable.star_shape_input_disabled_6dp)
                    setPadding(dp10, dp2px9, dp10, dp2px9)
                    isEnabled = false
                    alpha = 1f
                }
                row.addView(disabled,newInputLp(margin6dp))
            } else {
                val enumOpts = pluginInteractionEnumOptions(s.enum_values)
                // enum_values win over value_type, so a boolean slot with options uses the option
                // picker.
                when {
                    enumOpts.isNotEmpty() -> {
                        // 枚举类型：整段点击弹出底部选择
                        val enumTv = TextView(act).apply {
                            setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                            textSize = 14f
                            background =
                                ContextCompat.getDrawable(act, inputBgExtern)
                            setPadding(dp12, dp2px9, dp12, dp2px9)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.star_ic_agent_right, 0)
                            compoundDrawablePadding = ScreenUtils.dp2px(act,6f)
                            val curVal = s.value.orEmpty().trim()
                            // tag holds the value that will be submitted, text the label shown.
                            // Lookup is exact first, then case-insensitive, else the raw value.
                            // Example: options (Yes, Y) and value "y" show Yes while tag stays "y"
                            // until something is picked.
                            tag = curVal
                            text = enumOpts.firstOrNull { it.second == curVal }?.first
                                ?: enumOpts.firstOrNull { it.second.equals(curVal, ignoreCase = true) }?.first
                                ?: curVal
                        }
                        row.addView(enumTv,newInputLp(margin6dp))
                        // The getter reads tag first, which this row always sets, so text is only
                        // a fallback.
                        fieldGetters.add(name to {
                            (enumTv.tag as? String)
                                ?: enumTv.text?.toString()?.trim() ?: ""
                        })
                        enumTv.setOnClickListener {
                            val current = (enumTv.tag as? String ?: "").trim()
                            showPluginEnumSelectBottomSheet(act, labelRaw, enumOpts, current) { chosen ->
                                enumTv.tag = chosen
                                enumTv.text = enumOpts.firstOrNull { it.second == chosen }?.first
                                    ?: enumOpts.firstOrNull { it.second.equals(chosen, ignoreCase = true) }?.first
                                    ?: chosen
                                updateBtnState()
                            }
                        }
                    }
                    vt == "boolean" -> {
                        val enumTv = TextView(act).apply {
                            // A null value shows "false"; tag stays unset until a pick, so the
                            // getter reads the shown text.
                            val curVal = s.value ?: "false"
                            text = curVal.trim()
                            setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                            textSize = 14f
                            background =
                                ContextCompat.getDrawable(act, inputBgExtern)
                            setPadding(dp12, dp2px9, dp12, dp2px9)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.star_ic_agent_right, 0)
                            compoundDrawablePadding = ScreenUtils.dp2px(act,6f)

                        }
                        row.addView(enumTv,newInputLp(margin6dp))
                        fieldGetters.add(name to {
                            (enumTv.tag as? String)
                                ?: enumTv.text?.toString()?.trim() ?: ""
                        })
                        // 布尔类型：弹出 true/false 底部选择
                        fun showBoolPicker() {
                            // The picker opens on the tag value or, before any pick, on the shown
                            // text.
                            val current = ((enumTv.tag as? String) ?: enumTv.text?.toString().orEmpty()).trim()
                            val pickOptions = listOf("true" to "true", "false" to "false")
                            showPluginEnumSelectBottomSheet(act, labelRaw, pickOptions, current) { chosen ->
                                enumTv.tag = chosen
                                enumTv.text = chosen
                                updateBtnState()
                            }
                        }
                        enumTv.setOnClickListener {
                            showBoolPicker()
                        }
                    }
                    else -> {
                        val et = android.widget.EditText(act).apply {
                            setText(s.value ?: "")
                            setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                            textSize = 14f
                            background = ContextCompat.getDrawable(act, inputBgExtern)
                            setPadding(dp12, dp2px9, dp12, dp2px9)
                            // Every edit re-checks the OK button.
                            addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                                override fun afterTextChanged(editable: Editable?) {
                                    updateBtnState()
                                }
                            })
                        }
                        row.addView(et,newInputLp(margin6dp))
                        fieldGetters.add(name to { et.text?.toString()?.trim() ?: "" })
                    }
                }
            }
            llFields.addView(row)
        }

        imgClose.setOnClickListener { dialog.dismiss() }
        btnOk.setOnClickListener {
            // The full slot map is the base, editable fields overwrite it, and the sheet closes
            // before onSubmit runs.
            val base = pluginInteractionSlotsMap(data).toMutableMap()
            fieldGetters.forEach { (k, v) -> base[k] = v() }
            dialog.dismiss()
            onSubmit(base)
        }
        // Run once before showing so a required slot that starts empty already disables OK.
        updateBtnState()
        dialog.setContentView(view)
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            // STATE_EXPANDED opens the sheet fully instead of at its peek height.
            sheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        dialog.show()
    }

    // 刷新 button 状态（供多处调用）
    internal fun showPluginInteractionEditBottomSheetUpdateBtnState(
        data: PluginInteractionCardData,
        fieldGetters: ArrayList<Pair<String, () -> String>>,
        slots: List<PluginInteractionSlot>,
        btnOk: AppCompatButton
    ) {
        // A required slot whose merged value is empty after trimming disables OK and dims it to
        // half. Example: a required phone slot holding "  " blocks submit; "123" lets it through.
        val mergedPreview = pluginInteractionSlotsMap(data).toMutableMap()
        fieldGetters.forEach { (k, fn) -> mergedPreview[k] = fn.invoke() }
        val blockSubmit = slots.any { slot ->
            slot.required == true &&
                mergedPreview[slot.name].orEmpty().trim().isEmpty()
        }
        btnOk.isEnabled = !blockSubmit
        btnOk.alpha = if (btnOk.isEnabled) 1f else 0.5f
    }

    /**
     * Full-width field params with the given top margin.
     */
    private fun newInputLp(topMargin:Int)= LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { this.topMargin = topMargin }
    private fun String.buildRequiredLabel(act: AppCompatActivity,required:Boolean): CharSequence {
        if (!required) return this
        // Example: Phone becomes "Phone *" and only the last character, the star, is coloured.
        val full = "$this *"
        val spannable = SpannableString(full)
        // 为“*”单独上色（最后一位）
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(act, R.color.star_aa2116)),
            full.length - 1,
            full.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }




    /** 将卡片数据里的 slots 合并为提交用列表；优先保留接口 slot 定义，再用 slotsMap 覆盖 value。 */
    private fun buildConfirmPluginSlotsPayload(
        data: PluginInteractionCardData,
        slotsMap: Map<String, String>
    ): List<PluginInteractionSlot>? {
        // copy builds new slot objects, so the card's own slots are not changed; slots without a
        // name, or whose name is absent from slotsMap, keep their value. Example: slots a=1, b=2
        // with map {a=9} give a=9, b=2. Without card slots the map becomes name/value slots, and
        // an empty map gives null.
        val fromCard = data.slots
        if (!fromCard.isNullOrEmpty()) {
            return fromCard.map { slot ->
                val n = slot.name
                if (n != null) {
                    val v = slotsMap[n] ?: slot.value
                    slot.copy(value = v)
                } else {
                    slot
                }
            }
        }
        if (slotsMap.isEmpty()) return null
        return slotsMap.entries.map { PluginInteractionSlot(name = it.key, value = it.value) }
    }

    /** bool：始终 2 个固定选项 true/false，勾选当前值 */
    private fun showPluginInteractionEditBottomSheetShowBoolPicker(
        tvValue: TextView,
        control: ChatControl,
        act: AppCompatActivity,
        raw: String,
        data: PluginInteractionCardData,
        list: ArrayList<Pair<String, () -> String>>,
        sl: List<PluginInteractionSlot>,
        btnOk: AppCompatButton
    ) {
        // 优先取 tag 中保存的值，否则取显示文本
        val cur = (tvValue.tag as? String
            ?: tvValue.text?.toString()?.trim())
            .orEmpty()
            .lowercase()
        // The tag or text is lower-cased, so TRUE counts as true and anything else, yes included,
        // as false. The choice is written to both text and tag, then the OK state is rechecked
        // through control.
        val selected = if (cur == "true") "true" else "false"
        control
            .showPluginBooleanSelectBottomSheet(act, raw, selected) { newVal ->
                tvValue.text = newVal
                tvValue.tag = newVal
                control.showPluginInteractionEditBottomSheetUpdateBtnState(data, list, sl, btnOk)
            }
    }

    /**
     * 通用：单选枚举底部弹窗（标题 + 选项 + 底部确认）
     * @param options Pair(显示文案, 提交值)
     */
    private fun showPluginEnumSelectBottomSheet(
        act: AppCompatActivity,
        title: String,
        options: List<Pair<String, String>>,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        // With no options no sheet opens and onSelected never runs.
        if (options.isEmpty()) return
        val dialog = BottomSheetDialog(act)
        val view = LayoutInflater.from(act).inflate(R.layout.star_dialog_plugin_enum_select, null, false)
        val imgClose = view.findViewById<View>(R.id.img_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val llOptions = view.findViewById<LinearLayout>(R.id.ll_options)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)

        tvTitle.text = title

        val current = selectedValue.trim()
        // The start choice is an exact match, then a case-insensitive one, then the first option,
        // so OK without a tap submits the first option when the current value matched none.
        var selected = options.firstOrNull { it.second == current }?.second
            ?: options.firstOrNull { it.second.equals(current, ignoreCase = true) }?.second
            ?: options.first().second

        val h = act.resources.getDimensionPixelSize(R.dimen.star_56_dp)
        val divider = act.resources.getDimensionPixelSize(R.dimen.star_1_dp)
        val marginHorizontal20 = ScreenUtils.dp2px(act, 20f)
        val textColor = ContextCompat.getColor(act, R.color.star_303133)

        // Rows are rebuilt on every tap; the check shows on the selected value and a divider goes
        // between rows, not after the last.
        fun renderRows() {
            llOptions.removeAllViews()
            options.forEachIndexed { index, (label, value) ->
                val row = LinearLayout(act).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h)
                    gravity = android.view.Gravity.CENTER_VERTICAL
                }

                val tv = TextView(act).apply {
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    text = label
                    textSize = 15f
                    setTextColor(textColor)
                }
                row.addView(tv)

                val img = ImageView(act).apply {
                    layoutParams = LinearLayout.LayoutParams(marginHorizontal20, marginHorizontal20)
                    setImageResource(R.drawable.star_ic_check_217dff_20)
                    visibility = if (value == selected) android.view.View.VISIBLE else android.view.View.GONE
                }
                row.addView(img)

                row.setOnClickListener {
                    selected = value
                    renderRows()
                }

                llOptions.addView(row)

                if (index != options.lastIndex) {
                    val line = View(act).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            divider
                        )
                        setBackgroundColor(Color.parseColor("#EBEEF5"))
                    }
                    llOptions.addView(line)
                }
            }
        }

        renderRows()

        imgClose.setOnClickListener { dialog.dismiss() }
        // OK closes and reports the selection; close dismisses without calling onSelected.
        btnOk.setOnClickListener {
            dialog.dismiss()
            onSelected(selected)
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.show()
    }

    /**
     * The same flow with two fixed rows; selectedValue is matched case-insensitively against true,
     * and anything else starts at false.
     */
    private fun showPluginBooleanSelectBottomSheet(
        act: AppCompatActivity,
        title: String,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        val dialog = BottomSheetDialog(act)
        val view = LayoutInflater.from(act).inflate(R.layout.star_dialog_plugin_boolean_select, null, false)
        val imgClose = view.findViewById<View>(R.id.img_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val rowTrue = view.findViewById<View>(R.id.row_true)
        val rowFalse = view.findViewById<View>(R.id.row_false)
        val imgTrue = view.findViewById<ImageView>(R.id.img_true_check)
        val imgFalse = view.findViewById<ImageView>(R.id.img_false_check)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)

        tvTitle.text = title
        var selected = if (selectedValue.lowercase() == "true") "true" else "false"

        fun render() {
            imgTrue.visibility = if (selected == "true") android.view.View.VISIBLE else android.view.View.GONE
            imgFalse.visibility = if (selected == "false") android.view.View.VISIBLE else android.view.View.GONE
        }
        render()

        rowTrue.setOnClickListener {
            selected = "true"
            render()
        }
        rowFalse.setOnClickListener {
            selected = "false"
            render()
        }
        imgClose.setOnClickListener { dialog.dismiss() }
        btnOk.setOnClickListener {
            dialog.dismiss()
            onSelected(selected)
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.show()
    }

    /**
     * 发送插件交互确认请求
     */
    private fun sendPluginInteractionConfirm(
        activity: Activity,
        messageInfo: Message,
        data: PluginInteractionCardData,
        slotsMap: Map<String, String>,
        action: Int
    ) {
        // Without a view model nothing is sent. The slots payload comes from
        // buildConfirmPluginSlotsPayload, which merges slotsMap into the card's slots.
        val vm = viewModel ?: return
        val confirmRequest = ConfirmPluginRqBean(
            action,
            messageInfo.chatId,
            data.interaction_id,
            messageInfo.message_id,
            data.plugin_id,
            buildConfirmPluginSlotsPayload(data, slotsMap)
        )
        // Only failures are reported here: a null or non-success code shows a toast, with a
        // separate text for PLUGIN_TASK_ALREADY_FINISHED; success shows nothing from this
        // callback.
        vm.confirmPlugin(confirmRequest) { confirmResponse ->
            // 20000 表示成功，10000 表示任务已结束
            if (confirmResponse == null || NetWorkStatusCode.SUCCESS != confirmResponse) {
                val msgRes = if (confirmResponse != null && NetWorkStatusCode.PLUGIN_TASK_ALREADY_FINISHED == confirmResponse) {
                    R.string.star_plugin_taskAlreadyFinished
                } else {
                    R.string.star_operationFailedPleaseAgainLater
                }
                toast(context.getString(msgRes), context)
            }
        }
    }

}
