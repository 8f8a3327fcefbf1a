package com.elvator.chat.sdk

import android.app.Activity
import android.content.Intent
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.bean.UserInfoBean
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.vm.ChatViewModel
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.star.sdk.network.net.NetWorkStatusCode
import com.star.sdk.network.tools.NConstant
import java.lang.ref.WeakReference
import kotlin.concurrent.thread

/** The chat SDK's entry: StarChatSdk.getSdkApi(). */
object StarChatSdk {
    private val api by lazy { StarChatSdkApi() }

    @JvmStatic
    fun getSdkApi(): StarChatSdkApi = api
}

/** What a host calls: set up, the player, the chat screen, the push token, the unread count. */
class StarChatSdkApi internal constructor() {
    private val viewModel by lazy { ChatViewModel() }
    private var activity: WeakReference<Activity>? = null

    // Offline messages the server announces are pulled at once.
    private val offlineListener = StarChatUtil.OfflineMessageListener { chatId, seq ->
        ChatApplication.INSTANT?.let { SocketUtil.getInstance(it).loadOfflineMessage(chatId, seq) }
    }

    /**
     * Starts the SDK on the gateway of [environmentType] (0 test, 1 live) with [appKey]: the
     * session and its token, the app and project configs, then the socket. A refusal of the
     * gateway is shown as its message and opens nothing. The Google advertising id is read off the
     * main thread into MConstant.AD_ID (getAdId answers it).
     */
    fun initConfig(activity: Activity, environmentType: Int, appKey: String) {
        this.activity = WeakReference(activity)
        val context = activity.applicationContext
        ChatApplication.INSTANT = context
        MConstant.environmentType = environmentType
        MConstant.APP_KEY = appKey
        NConstant.APP_KEY = appKey
        NConstant.TOKEN = ""
        NConstant.AUTH_TOKEN = ""
        thread { runCatching { MConstant.AD_ID = AdvertisingIdClient.getAdvertisingIdInfo(context).id } }
        StarChatUtil.getInstance().removeOfflineMessageListener(offlineListener)
        StarChatUtil.getInstance().addOfflineMessageListener(offlineListener)
        viewModel.sdkInit(appKey) { response ->
            val data = response?.data
            val token = data?.token
            if (response?.code != NetWorkStatusCode.SUCCESS || token == null) {
                val msg = response?.msg ?: response?.message ?: "error ${response?.code ?: NetWorkStatusCode.NETWORK_ERROR}"
                WCommonUtil.wLogE("客服初始化失败：$msg")
                toast(msg, context)
                return@sdkInit
            }
            NConstant.TOKEN = token
            NConstant.AUTH_TOKEN = data.auth_token ?: ""
            MConstant.cusResultBean = data
            MConstant.appConfigBean = data.app_config
            viewModel.getAppConfigInfo { MConstant.projectConfig = it }
            MConstant.userInfo?.let { bindUser(it) }
            MConstant.fireBaseToken?.let { reportToken(it) }
            SocketUtil.getInstance(context).connect(token)
        }
    }

    /** Keeps the player and binds them to the session (now, or once initConfig has one). */
    fun updateUserInfo(
        languageCode: String?, sdkAccountId: String?, cpAccountId: String?, playerId: String?,
        serviceId: String?, nickName: String?, headBase64: String?
    ) {
        val user = UserInfoBean(languageCode, sdkAccountId, cpAccountId, playerId, serviceId, nickName, headBase64)
        MConstant.userInfo = user
        if (MConstant.cusResultBean != null) bindUser(user)
    }

    private fun bindUser(user: UserInfoBean) = viewModel.identityBind(user) {
        WCommonUtil.wLog("身份绑定：$it")
    }

    /** Opens the chat screen for [entryCode]. */
    fun jumpToEntry(entryCode: String?) {
        val context = activity?.get() ?: ChatApplication.INSTANT ?: return
        context.startActivity(
            Intent(context, NewChatActivity::class.java)
                .putExtra("entryCode", entryCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Keeps the push token and reports it (now, or once initConfig has a session). */
    fun setFireBaseToken(token: String?) {
        MConstant.fireBaseToken = token
        if (token != null && MConstant.cusResultBean != null) reportToken(token)
    }

    private fun reportToken(token: String) = viewModel.reportFireBaseInfo(token) {
        WCommonUtil.wLog("推送token上报：$it")
    }

    /** Answers the number of stored messages from the service side the player has not read. */
    fun queryUnreadMessageNumber(listener: QueryUnreadMessageListener) {
        val context = ChatApplication.INSTANT
        val count = if (context == null) 0 else IMDataBase.getInstance(context).queryUnreadCount(MConstant.cusResultBean?.session_id)
        listener.queryUnreadMessageBack(count)
    }

    /** Closes the connection for good. */
    fun onDestroy() {
        ChatApplication.INSTANT?.let { SocketUtil.getInstance(it).closeConnect(true) }
    }
}
