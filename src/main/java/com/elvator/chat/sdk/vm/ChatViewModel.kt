/*
 * Wraps each gateway endpoint in a short method that builds a JSON body, runs the call through
 * request or requestData and hands the result to a callback. request moves the call onto the IO
 * dispatcher and turns any exception into a null answer; requestData also drops answers whose code
 * is not success. The Retrofit service lives in the companion, is shared by all instances and is
 * rebuilt only when the gateway URL changes. Cancelling the scope in onCleared drops the callbacks
 * of requests still in flight.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.ApplicationInfoBean
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ConfirmPluginRqBean
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgViewBean
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.bean.UserInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.network.OpenGatewayWorkApi
import com.elvator.chat.sdk.utils.SystemUtils
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.NetWorkStatusCode
import com.star.sdk.network.tools.NConstant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The chat SDK's calls to the gateway (OpenGatewayWorkApi) and to the message store. Every
 * callback runs on the main thread.
 */
class ChatViewModel : ViewModel() {

    val liveDataSpeech = MutableLiveData<SpeechItem>()

    /**
     * SupervisorJob keeps one failed request from cancelling the others, and Main makes every
     * callback run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCleared() {
        // After this, launched requests are cancelled and their callbacks never run.
        scope.cancel()
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        /**
         * The cached service and the URL it was built for; both are read and written only inside
         * the synchronized api().
         */
        private var api: OpenGatewayWorkApi? = null
        private var apiUrl: String? = null

        /** The gateway of the current environment, each request carrying the SDK's headers. */
        @Synchronized
        fun api(): OpenGatewayWorkApi {
            val url = MConstant.gatewayUrl
            // Returns the cached service while MConstant.gatewayUrl is unchanged; a new URL builds
            // a new client and a new service.
            api?.takeIf { apiUrl == url }?.let { return it }
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("Xh-Os", "android")
                    .header("Xh-Source", "customer")
                    .header("Xh-Sdk-Version", Constants.SDK_Version)
                    .header("Xh-App-Key", NConstant.APP_KEY)
                // The interceptor reads the tokens on every request and adds them only when they
                // are non-empty, so a token set after the client is built still applies.
                if (NConstant.TOKEN.isNotEmpty()) request.header("Token", NConstant.TOKEN)
                if (NConstant.AUTH_TOKEN.isNotEmpty()) request.header("Xh-Auth-Token", NConstant.AUTH_TOKEN)
                chain.proceed(request.build())
            }.build()
            return Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create(MConstant.gson)).build()
                .create(OpenGatewayWorkApi::class.java).also {
                    api = it
                    apiUrl = url
                }
        }
    }

    /**
     * Serializes any value with the SDK's shared Gson into a UTF-8 JSON body.
     */
    private fun body(value: Any): RequestBody = MConstant.gson.toJson(value).toRequestBody(JSON)

    /** Runs [call] on the gateway; [back] gets its answer, or null when the request failed. */
    private fun <T> request(call: suspend OpenGatewayWorkApi.() -> BaseResponse<T>, back: (BaseResponse<T>?) -> Unit) {
        scope.launch {
            val response = try {
                // api() is called inside the IO block, so both the service lookup and the suspend
                // call run off the main thread. Any thrown error is logged and becomes a null
                // response.
                withContext(Dispatchers.IO) { api().call() }
            } catch (e: Exception) {
                WCommonUtil.wLogE("网关请求失败：$e")
                null
            }
            // Runs on the main thread; null means the request threw.
            back(response)
        }
    }

    /** Like [request], [back] getting the data of a successful answer only. */
    private fun <T> requestData(call: suspend OpenGatewayWorkApi.() -> BaseResponse<T>, back: (T?) -> Unit) =
        request(call) { back(it?.takeIf { r -> r.code == NetWorkStatusCode.SUCCESS }?.data) }

    fun sdkInit(appKey: String, back: (BaseResponse<SdkInitResponseBean>?) -> Unit) {
        val context = ChatApplication.INSTANT
        val info = ApplicationInfoBean().apply { init(context) }
        // SystemUtils creates the device id on first use and stores it, so the same install always
        // sends the same id.
        request({ init(body(mapOf("app_key" to appKey, "device_id" to SystemUtils.getDeviceId(context), "app_info" to info))) }, back)
    }

    fun getAppConfigInfo(back: (ProjectConfigResponseBean?) -> Unit) = requestData({ getAppConfigInfo() }, back)

    /**
     * Only the response code is passed on; null means the request failed.
     */
    fun identityBind(user: UserInfoBean, back: (Int?) -> Unit) = request({ identityBind(body(user)) }) { back(it?.code) }

    fun reportFireBaseInfo(token: String, back: (Int?) -> Unit) =
        request({ reportFireBaseInfo(body(mapOf("token" to token, "platform" to "android"))) }) { back(it?.code) }

    fun upLoadAwsUrl(fileName: String, isVideo: Boolean, back: (DownLoadUrl?) -> Unit) =
        requestData({ upLoadAwsUrl(body(mapOf("file_name" to fileName, "file_type" to if (isVideo) "video" else "image"))) }, back)

    /** The stored message [msgId] once the server numbered it, then told to the update listeners. */
    fun queryMessageRecordsFromMsgId(context: Context, chatId: String?, msgId: String) {
        // A stored message that passes the seq and chat checks is pushed to StarChatUtil's
        // listeners; otherwise nothing happens.
        queryMessageRecordsFromMsgId(chatId, msgId) { msg ->
            msg?.let { StarChatUtil.getInstance().notifyUpdateMessageStatus(it) }
        }
    }

    /** The stored message [msgId] of [chatId] if the server numbered it (seq), else null. */
    fun queryMessageRecordsFromMsgId(chatId: String?, msgId: String?, back: (Message?) -> Unit) {
        scope.launch {
            val msg = withContext(Dispatchers.IO) {
                IMDataBase.getInstance(ChatApplication.INSTANT).queryByMessageId(msgId ?: "")
            }
            // The message is returned only if the server numbered it (seq > 0) and it belongs to
            // chatId. For example, a seq of 0 or a message from another chat gives null.
            back(msg.takeIf { it.seq > 0 && it.chatId == chatId })
        }
    }

    /**
     * Only the list field of a successful answer reaches the callback.
     */
    fun getMsgViewConfigInfo(ids: ArrayList<String?>, back: (List<MsgViewBean?>?) -> Unit) =
        requestData({ getMsgView(body(mapOf("msg_ids" to ids))) }) { back(it?.list) }

    fun submitComment(bean: CommentRequestBean, back: (Int?, String?) -> Unit) =
        request({ comment(body(bean)) }) { back(it?.code ?: NetWorkStatusCode.NETWORK_ERROR, it?.msg) }

    fun getCommentInfo(bean: CommentRequestBean, back: (MsgContentBean) -> Unit) =
        requestData({ getCommentInfo(body(bean)) }) {
            // Nothing is called back when the request fails or the code is not success, so a
            // caller must not wait for this callback.
            if (it != null) back(MsgContentBean(star = it.star, game_star = it.game_star, comment_list = it.comment_list, commentContent = it.comment))
        }

    fun msgLikeInfo(msgId: String?, back: (Int?) -> Unit) =
        requestData({ customerLikeInfo(body(mapOf("msg_id" to msgId))) }) { back(it?.like_type) }

    /** [type] 1 likes, 2 steps on; [back] gets the message's like type after it. */
    fun msgLikeOrStepOn(chatId: String?, msgId: String?, flowId: String?, nodeId: String?, type: Int, back: (Int?) -> Unit) =
        request({ customerLike(body(mapOf("chat_id" to chatId, "msg_id" to msgId, "flow_id" to flowId, "node_id" to nodeId, "type" to type))) }) {
            // On success the callback receives the requested type, not a value from the server;
            // any failure gives null.
            back(if (it?.code == NetWorkStatusCode.SUCCESS) type else null)
        }

    /** Sends a goods (2, 3 with skus) or order (4) card into the chat. */
    fun sendCardMsg(type: Int, data: GoodsDataBeans, chatId: String?, sessionId: String?) =
        request({ sendCardMsg(body(mapOf("type" to type, "data" to data, "chat_id" to chatId, "session_id" to sessionId))) }) {}

    /** The goods or orders of a tab (enabled_data_interface_types). */
    fun getGoodsData(type: Int, chatId: String?, back: (MutableList<GoodsDataBeans>?) -> Unit) =
        requestData({ getGoodsData(body(mapOf("type" to type, "chat_id" to chatId))) }) { back(it?.items) }

    fun confirmPlugin(bean: ConfirmPluginRqBean, back: (Int?) -> Unit) =
        request({ confirmPlugin(body(bean)) }) { back(it?.code) }
}
