package com.elvator.chat.sdk

import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.star.sdk.network.tools.NConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.server.ChatStandIn

/** The entry API's jobs: initConfig, the player and push token, the unread count, onDestroy. */
@RunWith(RobolectricTestRunner::class)
class StarChatSdkTest : ChatTestSupport() {

    @Test
    fun initConfigOpensTheSessionAndTheSocketAndKeepsItAlive() {
        MConstant.timeDifference = null
        init()
        assertEquals(session.token, NConstant.TOKEN)
        assertEquals(session.id, MConstant.cusResultBean?.session_id)
        assertEquals(10240, MConstant.appConfigBean?.max_media_size)
        await { MConstant.projectConfig?.enabled_data_interface_types == listOf(5, 6) }
        // The heartbeat goes out on open and its reply sets the clock difference.
        await { MConstant.timeDifference != null }
    }

    @Test
    fun aWrongAppKeyShowsTheGatewaysRefusalAndOpensNothing() {
        val sessions = ChatStandIn.sessions.size
        MConstant.cusResultBean = null
        api.initConfig(activity, 1, "wrong-key")
        await { ShadowToast.getTextOfLatestToast() == "invalid app key" }
        assertNull(MConstant.cusResultBean)
        assertFalse(socket.isConnected)
        assertEquals(sessions, ChatStandIn.sessions.size)
    }

    @Test
    fun updateUserInfoBindsThePlayerAndTheFireBaseTokenIsReported() {
        init()
        api.updateUserInfo("en", "sdk-1", "cp-1", "player-1", "server-1", "Ann", null)
        api.setFireBaseToken("fcm-token-1")
        await { session.user?.optString("nick_name") == "Ann" && session.pushToken == "fcm-token-1" }
        assertEquals("player-1", session.user?.optString("player_id"))
    }

    @Test
    fun unreadCountComesFromTheStoreAndOnDestroyCloses() {
        init()
        ChatStandIn.agentSend(chatId, 2, "one")
        ChatStandIn.agentSend(chatId, 2, "two")
        var unread = -1
        val listener = object : QueryUnreadMessageListener {
            override fun queryUnreadMessageBack(unreadNumber: Int) {
                unread = unreadNumber
            }
        }
        await { api.queryUnreadMessageNumber(listener); unread == 2 }
        api.onDestroy()
        await { session.socket == null && !socket.isConnected }
        Thread.sleep(3500)
        assertNull("no reconnect after onDestroy", session.socket)
        assertNotNull(MConstant.cusResultBean)
    }
}
