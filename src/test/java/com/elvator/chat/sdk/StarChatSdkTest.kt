/*
 * Drives the SDK's entry calls through js(...) against ChatStandIn and checks the shared state
 * they leave in MConstant, NConstant and the session. Each test starts from init() or an explicit
 * initConfig call. It then polls with await for work that finishes on other threads, such as the
 * heartbeat reply, the project config and the stored unread count. MConstant's fields are static,
 * so some tests clear one first (timeDifference, cusResultBean, AD_ID) to show this run set it.
 */
package com.elvator.chat.sdk

import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.star.sdk.network.tools.NConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.ChatStandIn

/** The entry API's jobs as uni-app JS calls them: initConfig, the player and push token, the unread count, the ad id, destroy. */
@RunWith(RobolectricTestRunner::class)
class StarChatSdkTest : ChatTestSupport() {

    @Test
    fun initConfigOpensTheSessionAndTheSocketAndKeepsItAlive() {
        MConstant.timeDifference = null
        init()
        // The token and session id issued for the session must land in the network layer's
        // NConstant.TOKEN and in the customer result bean.
        assertEquals(session.token, NConstant.TOKEN)
        assertEquals(session.id, MConstant.cusResultBean?.session_id)
        // Reading back 10240 as max_media_size shows the app config reply was parsed into
        // appConfigBean.
        assertEquals(10240, MConstant.appConfigBean?.max_media_size)
        // The project config arrives asynchronously, so this waits for the interface type list [5,
        // 6] instead of asserting it at once.
        await { MConstant.projectConfig?.enabled_data_interface_types == listOf(5, 6) }
        // The heartbeat goes out on open and its reply sets the clock difference.
        await { MConstant.timeDifference != null }
    }

    @Test
    fun aWrongAppKeyShowsTheGatewaysRefusalAndOpensNothing() {
        // Counted beforehand so the test can show the refused key opened no new session on
        // ChatStandIn.
        val sessions = ChatStandIn.sessions.size
        MConstant.cusResultBean = null
        js("initConfig", """{"environmentType":1,"appKey":"wrong-key"}""")
        // The toast text is the gateway's refusal message itself.
        await { ShadowToast.getTextOfLatestToast() == "invalid app key" }
        assertNull(MConstant.cusResultBean)
        assertFalse(socket.isConnected)
        assertEquals(sessions, ChatStandIn.sessions.size)
    }

    @Test
    fun updateUserInfoBindsThePlayerAndTheFireBaseTokenIsReported() {
        init()
        // No head_base64 is passed, which is why the last assertion expects the stored user to
        // lack that key.
        js("updateUserInfo", """{"languageCode":"en","sdkAccountId":"sdk-1","cpAccountId":"cp-1","playerId":"player-1","serviceId":"s-1","nickName":"Ann"}""")
        js("setFireBaseToken", """{"fireBaseToken":"fcm-token-1"}""")
        // Both updates are awaited together, since either may reach ChatStandIn first.
        await { session.user?.optString("nick_name") == "Ann" && session.pushToken == "fcm-token-1" }
        assertEquals("player-1", session.user?.optString("player_id"))
        assertFalse(session.user!!.has("head_base64"))
    }

    @Test
    fun jumpToEntryOpensTheChatScreen() {
        init()
        js("jumpToEntry", """{"entryCode":"E-7"}""")
        // Robolectric records the started intent instead of launching the screen, so its target
        // class and entry code can be read from it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewChatActivity::class.java.name, intent.component?.className)
        assertEquals("E-7", intent.getStringExtra("entryCode"))
    }

    @Test
    fun getAdIdAnswersOnceInitConfigHasReadTheAdvertisingId() {
        // With AD_ID cleared, a getAdId call before init must post no result, so uni.results stays
        // empty.
        MConstant.AD_ID = null
        js("getAdId")
        assertEquals(0, uni.results.size)
        init()
        // getAdId is called again on each poll, because a call made before the id is read posts
        // nothing; the loop ends on the first call that answers.
        await {
            js("getAdId")
            uni.results.isNotEmpty()
        }
        // The answer's data entry must equal the id Play services' AdvertisingIdClient reports for
        // the same context.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).id, (uni.results.last().data as Map<*, *>)["data"])
    }

    @Test
    fun unreadCountComesFromTheStoreAndDestroyCloses() {
        init()
        // Two unread agent messages, so the count the store reports must reach 2.
        ChatStandIn.agentSend(chatId, 2, "one")
        ChatStandIn.agentSend(chatId, 2, "two")
        await {
            js("queryUnreadMessageNumber")
            (uni.results.lastOrNull()?.data as? Map<*, *>)?.get("data") == 2
        }
        // The success code is checked as the string "20000", not a number.
        assertEquals("20000", (uni.results.last().data as Map<*, *>)["code"])
        uni.destroy()
        await { session.socket == null && !socket.isConnected }
        // Waits 3.5 s so any reconnect that was due would have run; the session socket must still
        // be null.
        Thread.sleep(3500)
        assertNull("no reconnect after destroy", session.socket)
    }
}
