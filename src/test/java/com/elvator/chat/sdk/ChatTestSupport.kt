/*
 * Base class for the chat tests that run on StandInServer. Before each test it starts the server,
 * builds a Robolectric activity and a UniSDKInstance, and after each test it destroys that
 * instance. Subclasses call init to run initConfig through the StarChatModule entry point and wait
 * for the connection. They then read chatId, session and socket, all fetched afresh on each
 * access, and use await to drive the main looper until a condition holds.
 */
package com.elvator.chat.sdk

import android.app.Activity
import android.os.Looper
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.socket.SocketUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import io.dcloud.feature.uniapp.UniSDKInstance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.server.ChatStandIn
import standin.server.StandInServer

/** Chat tests that start the SDK as the uni-app runtime does (StarChatModule), on the stand-in server. */
abstract class ChatTestSupport {
    lateinit var activity: Activity
    lateinit var uni: UniSDKInstance
    /**
     * Throws until initConfig has filled MConstant.cusResultBean. await catches that and treats it
     * as not done yet.
     */
    val chatId get() = MConstant.cusResultBean!!.chat_id!!
    val session get() = ChatStandIn.sessionOf(chatId)!!
    val socket get() = SocketUtil.getInstance(activity)

    @Before
    fun startServer() {
        StandInServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UniSDKInstance.start(activity.application)
        uni = UniSDKInstance(activity)
    }

    @After
    fun destroy() = uni.destroy()

    /** JS calling StarChatModule.starSdkApi(method, json, callback). */
    fun js(method: String, json: String? = null) = uni.callModuleMethod("StarChatModule", "starSdkApi", method, json)

    fun init() {
        // Clearing the result bean keeps chatId unreadable until this init produces a new one, so
        // the wait below cannot pass on an earlier chat.
        MConstant.cusResultBean = null
        js("initConfig", """{"environmentType":0,"appKey":"chat-demo-key"}""")
        // Both sides must agree: the client reports connected and the server session holds a
        // socket.
        await { socket.isConnected && session.socket != null }
    }

    /** Runs the main looper until [done] holds ([timeout] ms at most). */
    fun await(timeout: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (true) {
            // Idling the main looper runs posted callbacks, such as socket events, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            // A throwing condition, for example a !! on state not yet set, counts as not done.
            if (runCatching(done).getOrDefault(false)) return
            // The deadline is checked after the condition, so a condition that holds at the
            // deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
