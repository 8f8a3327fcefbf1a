/*
 * Checks RetryAndChangeUrlInterceptor against two local sockets. A request to the first host,
 * which accepts the connection but never replies, must come back with the second host's body. Once
 * both sockets are closed, a call must fail with IOException. The call runs on its own thread
 * while the test thread accepts the stuck connection and moves Robolectric's main-looper clock.
 */
package com.star.seaartad

import android.os.Looper
import java.io.IOException
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad SDK's host switching, with hosts on this machine. */
@RunWith(RobolectricTestRunner::class)
class RetryAndChangeUrlInterceptorTest {
    @Test
    fun aHostThatDoesNotAnswerFallsOverToTheNextAndNoHostLeftIsAnIOException() {
        val silent = ServerSocket(0)
        val answering = ServerSocket(0)
        // Answers a single request with the two-byte body "ok", then closes.
        thread(isDaemon = true) {
            answering.accept().use {
                it.getInputStream().read(ByteArray(8192))
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".toByteArray())
            }
        }
        val hosts = arrayOf("http://localhost:${silent.localPort}/", "http://localhost:${answering.localPort}/")
        val client = OkHttpClient.Builder().addInterceptor(RetryAndChangeUrlInterceptor(hosts[0], hosts)).build()
        fun call() = client.newCall(Request.Builder().url(hosts[0] + "operation-api/app/ad_cfg").build())

        val answer = FutureTask { call().execute().use { it.body!!.string() } }.also { thread { it.run() } }
        // The first host takes the connection and stays silent for 15 s, then goes away.
        val stuck = silent.accept()
        // The main looper's clock moves 15 s while the silent connection stays open; only then are
        // it and its listener closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        stuck.close()
        silent.close()
        assertEquals("ok", answer.get(10, TimeUnit.SECONDS))

        answering.close()
        assertThrows(IOException::class.java) { call().execute() }
    }
}
