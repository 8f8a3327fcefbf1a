package com.elvator.chat.sdk.control

import android.content.Context
import android.text.TextUtils
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.star.sdk.picselection.pic.PictureSelection
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.listener.JsCallback
import com.elvator.chat.sdk.common.listener.MsgJavaScriptInterface
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.common.view.rich.RichTextAnalyzeUtils
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.Util
import org.json.JSONObject
import java.util.LinkedList

class ChatControl {

    private val context: Context
    private val jsCallback: JsCallback
    private val contentMaxWidth: Int
    private val msgWebViewClient: WebViewClient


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
        webView_msg.addJavascriptInterface(msgJavaScriptInterface, "android")
        webView_msg.setWebViewClient(msgWebViewClient)

        item.webInfoBean?.run {
            URL?.let { url ->
                WCommonUtil.wLog("加载网页消息：$url")
                webView_msg.loadUrl(url)
            }
        }
    }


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
                    setVisible(R.id.img_status, isShowReadStatus())
                    if (message.read_num == 0) {
                        setImageResource(R.id.img_status, R.mipmap.star_ic_cb_0)
                    } else {
                        setImageResource(R.id.img_status, R.mipmap.star_ic_cb_1)
                    }
                }
            }
            else -> {
                if (message.msg_type == 17
                    || 7 == message.msg_status ||
                    8 == message.msg_status
                ) {
                    with(holder) {
                        setVisible(R.id.img_status, isShowReadStatus())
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
        val imgMsgList = msgList.filter {
            it.msg_type != 16 && (!TextUtils.isEmpty(it.image_path) || !TextUtils.isEmpty(
                it.image_url
            ) || !TextUtils.isEmpty(it.video_path) || !TextUtils.isEmpty(
                it.video_url
            ) || it.imgListBean != null)
        }
        val imgListBeans = LinkedList<ImgListBean>()
        imgMsgList.forEach {
            if (it.imgListBean != null) {
                val temp = ArrayList(it.imgListBean.filter { bean ->
                    bean.imgType < 2
                })
                imgListBeans.addAll(temp)
            } else if (!TextUtils.isEmpty(it.video_path) || !TextUtils.isEmpty(it.video_url)) {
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
        val src = MConstant.appConfigBean?.max_media_size ?: 0
        PictureSelection.pictureBuild(activity).setMaxVideoFileSize(src * 1024)
            .setMaxImgFileSize(src * 1024).isCompression(true)
            .setMimeType(4).build().openCamera(
                CameraResultListener(
                    activity = activity,
                    maxVideoSize = src,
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
        val s = MConstant.appConfigBean?.max_media_size ?: 0
        PictureSelection.pictureBuild(activity).isCompression(true)
            .setMaxVideoFileSize(s * 1024).setMaxImgFileSize(s * 1024)
            .setMimeType(4).build().openPhoto(
                PhotoResultListener(
                    activity,
                    s,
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
        if (msg.imgListBean == null) {
            var content = msg.content
            if (4 == msg.itemType && msg.contentType == 2) {
                content = msg.robotContentMsgBean?.text ?: msg.content//自动回复文本内容
            }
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
            msg.imgListBean = imgs
        }

        return msg
    }
}
