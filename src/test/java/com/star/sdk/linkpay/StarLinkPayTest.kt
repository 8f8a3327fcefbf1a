/*
 * Drives StarLinkPay end to end under Robolectric. Each test starts StandInServer, clears the
 * SDK's init flag and access token, and launches the app before calling StarLinkPayModule through
 * callJs. Results come back as device events, which newEvents turns into "name {sorted data}"
 * strings and consumes, so each assertion sees only what happened since the last read. The
 * checkout tests follow the browser intent to the page, pick a link out of its HTML, read the
 * redirect's Location without following it, and hand that URI to StarLinkPayResultAct. The other
 * tests call the Retrofit API directly with altered NetConfigBean copies to check key refusal and
 * line failover.
 */
package com.star.sdk.linkpay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ai.selravex.app
import ai.selravex.callJs
import ai.selravex.events
import ai.selravex.launchApp
import com.facebook.react.bridge.ReadableMap
import com.star.sdk.linkpay.act.StarLinkPayResultAct
import com.star.sdk.linkpay.net.NetConfigUtils
import com.star.sdk.linkpay.net.StarLinkPayApi
import com.star.seaartsdk.network.beans.NetConfigBean
import com.star.seaartsdk.network.listener.MultilineMonitoringListener
import com.star.seaartsdk.network.net.ApiClient
import com.star.waitFor
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** StarLinkPay as the app runs it: JS calls StarLinkPayModule, results come back as device events. */
@RunWith(RobolectricTestRunner::class)
class StarLinkPayTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        StandInServer.start()
        // init skips reloading once isInit is true, as the config test notes below, so it is
        // cleared here for each test's own init to load a config.
        StarLinkPay.isInit = false
        // The token is cleared so that none from an earlier test carries over into this one.
        StarLinkPay.setAccessToken(null)
        activity = launchApp().get()
    }

    @After
    fun tearDown() = StandInServer.stop()

    /** The device events sent since the last call, as "name {data}". */
    private var seen = 0

    /**
     * The seen counter is advanced by the events taken before they are mapped, so a later call
     * starts after them. Each data map is sorted by key to give a stable string, e.g.
     * {environment=1, message=init success}.
     */
    private fun newEvents(): List<String> = events().drop(seen).also { seen += it.size }
        .map { (name, data) -> "$name ${(data as ReadableMap).toHashMap().toSortedMap()}" }

    private fun initTestEnvironment() {
        callJs("StarLinkPayModule", "init", 1, "client-1")
        // The success event echoes the environment number 1 that was passed to init.
        assertEquals(listOf("StarLinkPay_onInitSuccess {environment=1, message=init success}"), newEvents())
    }

    /** Starts the web pay of [order] and returns the URL the browser was opened with. */
    private fun openCheckout(order: String): Uri {
        callJs("StarLinkPayModule", "startWebPay", order)
        // The browser opens only after the checkout URL comes back, so the test polls with peek,
        // which leaves the intent in place, rather than reading it at once.
        waitFor("the browser") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(listOf("StarLinkPay_onBrowserOpened {}"), newEvents())
        // nextStartedActivity removes the intent, so a later openCheckout sees only its own
        // browser launch.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data!!
    }

    /** The browser follows the checkout page's link [link]; the redirect opens the app. */
    private fun finishCheckout(page: Uri, link: String): List<String> {
        // The checkout page is fetched over real HTTP, and the regex takes the href of the anchor
        // whose id is the given link, e.g. "cancel" or "pay".
        val html = URL(page.toString()).readText()
        val href = Regex("id=\"$link\" href=\"([^\"]+)\"").find(html)!!.groupValues[1]
        // The href may be relative, so it is resolved against the page URL.
        val connection = URL(URL(page.toString()), href).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, which carries the app's redirect
        // URI, can be read instead of requested.
        connection.instanceFollowRedirects = false
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
        // This checks that the manifest routes the redirect to StarLinkPayResultAct, as it would
        // for a browser opening it.
        assertEquals(StarLinkPayResultAct::class.java.name, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        // create() alone is enough for the result act to emit its event, which newEvents then
        // collects.
        Robolectric.buildActivity(StarLinkPayResultAct::class.java, back).create()
        return newEvents()
    }

    @Test
    fun payResultsCancelAndRefusal() {
        initTestEnvironment()
        // (A paid checkout through StarLinkPayModule: ai.selravex.ModulesTest.)
        val page = openCheckout("ORD-2001")
        // The checkout URL must carry the app's own redirect URI, or the browser could not come
        // back into StarLinkPayResultAct.
        assertEquals(StarLinkPayResultAct.getPayRedirectUri(app), page.getQueryParameter("redirect_uri"))
        assertEquals("SelraVex", page.getQueryParameter("app_name"))
        // Following "cancel" yields code 40005. A fresh checkout of the same order that follows
        // "pay" then succeeds.
        assertEquals(listOf("StarLinkPay_onPayError {code=40005, msg=cancelled, sysOrderId=ORD-2001}"), finishCheckout(page, "cancel"))
        assertEquals(listOf("StarLinkPay_onPaySuccess {sysOrderId=ORD-2001}"), finishCheckout(openCheckout("ORD-2001"), "pay"))
        // The server refuses an order already paid; its code and message reach onPayError.
        callJs("StarLinkPayModule", "startWebPay", "ORD-2001")
        val refused = mutableListOf<String>()
        // newEvents consumes what it returns, so events are kept across polls, and other events
        // may arrive before the error.
        waitFor("the refusal") { refused.addAll(newEvents()); refused.any { "onPayError" in it } }
        assertEquals("StarLinkPay_onPayError {code=40003, msg=order already paid, sysOrderId=ORD-2001}", refused.last())
    }

    @Test
    fun configOfEachEnvironmentLoadsAndAMissingOneLeavesInitOff() {
        // Here init is given a named config file rather than an environment number. That file
        // gives environment 2 and two base URLs, and the first URL is also cBaseUrl.
        StarLinkPay.init(app, "star-pay-client-config_pro.json", "client-2")
        val pro = NetConfigUtils.getNetConfigBean()!!
        assertEquals(2, StarLinkPay.environment)
        assertEquals("slp-pro-4a9d", pro.signKey)
        assertEquals("2.2.0", pro.sdkVersion)
        assertArrayEquals(arrayOf("http://pay.starlinkpay.example:30020/", "http://pay2.starlinkpay.example:30020/"), pro.baseUrls)
        assertEquals("http://pay.starlinkpay.example:30020/", pro.cBaseUrl)

        // An initialised SDK skips reloading; switching environments needs a fresh start.
        StarLinkPay.isInit = false
        // With isInit cleared, init by environment number 1 loads that environment's config in
        // place of the pro one.
        StarLinkPay.init(app, 1, "client-1")
        assertEquals(1, StarLinkPay.environment)
        assertEquals("slp-rel-7c1e", NetConfigUtils.getNetConfigBean()!!.signKey)
    }

    @Test
    fun requestsWithAWrongKeyOrAnUnknownAppKeyAreRefused() {
        initTestEnvironment()
        val good = NetConfigUtils.getNetConfigBean()!!
        // A freshly generated 2048-bit RSA key, Base64-encoded without line wraps, differs from
        // the configured key, so the server refuses with 40001.
        val otherKey = java.security.KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair().public
        val wrongKey = good.copy(publicKey = android.util.Base64.encodeToString(otherKey.encoded, android.util.Base64.NO_WRAP))
        val unknownApp = good.copy(signKey = "slp-unknown")
        // Each call builds a Retrofit client for the given bean and blocks on the suspend call, so
        // the three beans are compared one request each.
        fun ask(bean: NetConfigBean) = runBlocking { ApiClient.initRetrofit(bean).create(StarLinkPayApi::class.java).getCheckoutUrl("ORD-3001") }
        assertEquals(40001, ask(wrongKey).code)
        assertEquals(40002, ask(unknownApp).code)
        assertEquals(20000, ask(good).code)
    }

    @Test
    fun clientFailsOverToTheNextLineAndReportsIt() {
        initTestEnvironment()
        // The first two lines' host answers, but not for the pay gateway (404): the third line serves.
        val first = "http://pay-test.starlinkpay.example:30010/"
        val second = "http://pay.starlinkpay.example:30010/"
        val third = "http://pay-test2.starlinkpay.example:30020/"
        val bean = NetConfigUtils.getNetConfigBean()!!.copy(baseUrls = arrayOf(first, second, third))
        val lines = mutableListOf<String>()
        // The listener is told the URL of the line that served a request.
        val api = ApiClient.initRetrofit(bean, object : MultilineMonitoringListener {
            override fun onMultilineMonitoringBack(url: String) {
                lines += url
            }
        }).create(StarLinkPayApi::class.java)
        // Each success puts the serving line first and keeps the others in their order.
        repeat(2) {
            // On the first pass, first and second answer 404 and third serves, so it moves to the
            // front: [third, first, second]. On the second pass third is tried first and serves at
            // once, so the order stays the same.
            val answer = runBlocking { api.getCheckoutUrl("ORD-4001") }
            assertEquals(20000, answer.code)
            assertTrue(answer.data!!.checkout_url!!.startsWith(third))
            assertEquals(listOf(third, first, second), bean.baseUrls.toList())
        }
        // The listener hears of the serving line on each success, not only when the order changes,
        // hence third twice.
        assertEquals(listOf(third, third), lines)
    }

    @Test
    fun anUnreachableGatewayIsReportedAsAPayError() {
        initTestEnvironment()
        // With the server stopped before the call, the gateway cannot be reached. Only the code -1
        // prefix is checked, because the message text comes from the failed connection.
        StandInServer.stop()
        callJs("StarLinkPayModule", "startWebPay", "ORD-5001")
        val seen = mutableListOf<String>()
        waitFor("the pay error") { seen.addAll(newEvents()); seen.any { "onPayError" in it } }
        assertTrue(seen.last(), seen.last().startsWith("StarLinkPay_onPayError {code=-1, msg="))
    }
}
