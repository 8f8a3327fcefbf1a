// Stand-in for the Star SDK's servers: the ad config server (HttpUtil's dev host, port 30010) and
// the StarLinkPay gateway with its checkout page (port 30020). Both check the signatures the client
// code sends (RSA/ECB/PKCS1Padding over a SHA-256 hex digest, decrypted with the private keys in
// content.json) and the pay gateway checks the app key; they answer from content.json and from the
// pay orders they keep.
package standin.server

import java.net.URLEncoder
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import org.json.JSONObject

object StarSdkServers {
    const val AD_PORT = 30010
    const val PAY_PORT = 30020

    private class Order(val id: String) {
        var status = "pending"
        var accountToken: String? = null
    }

    private val orders = ConcurrentHashMap<String, Order>()

    fun start() {
        StandInServer.route(AD_PORT, "/operation-api/app/ad_cfg") { adConfig(it) }
        StandInServer.route(PAY_PORT, "/pay/") { pay(it) }
    }

    private fun enc(text: String) = URLEncoder.encode(text, "UTF-8").replace("+", "%20")

    /** Whether [sign] decrypts, with the private key, to the SHA-256 hex digest of [content]. */
    private fun signed(privateKey: String, sign: String?, content: String): Boolean = try {
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
        val digest = MessageDigest.getInstance("SHA-256").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }
        String(cipher.doFinal(Base64.getDecoder().decode(sign))) == digest
    } catch (e: Exception) {
        false
    }

    private fun answer(call: Call, code: Int, msg: String, data: JSONObject? = null) =
        call.respond(200, JSONObject().put("code", code).put("msg", msg).put("data", data ?: JSONObject.NULL).toString())

    /** POST {"content": "{\"game_id\":\"7\"}", "sign": ...}: the game's ad slots. */
    private fun adConfig(call: Call) {
        val config = StandInServer.content.getJSONObject("starAds")
        val body = call.json()
        val content = body.optString("content")
        if (!signed(config.getString("privateKey"), body.optString("sign"), content)) return answer(call, 40001, "bad sign")
        val game = config.getJSONObject("games").optJSONObject(JSONObject(content).optString("game_id"))
            ?: return answer(call, 40004, "no ad config for this game")
        answer(call, 20000, "success", JSONObject().put("slots", game.getJSONArray("slots")))
    }

    /**
     * GET /pay/checkout_url?sys_order_id=: the order's checkout page (signed, known app key; an
     * order already paid is refused). GET /pay/checkout/<id>: the page; its links /pay and /cancel
     * redirect to the redirect_uri with sys_order_id, status (success|fail), code and msg.
     */
    private fun pay(call: Call) {
        val config = StandInServer.content.getJSONObject("starPay")
        val parts = call.path.removePrefix("/pay/").split("/")
        if (parts[0] == "checkout_url") {
            val key = call.header("Key")
            if (key == null || !config.getJSONObject("clients").has(key)) return answer(call, 40002, "unknown app key")
            val query = call.query.entries.joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }
            if (!signed(config.getString("privateKey"), call.header("Sign"), "${call.header("Request-Id")}\n$key\n$query")) {
                return answer(call, 40001, "bad sign")
            }
            val id = call.query["sys_order_id"] ?: return answer(call, 40000, "sys_order_id is empty")
            val order = orders.getOrPut(id) { Order(id) }
            if (order.status == "paid") return answer(call, 40003, "order already paid")
            return answer(call, 20000, "success", JSONObject().put("checkout_url", "http://${call.header("Host")}/pay/checkout/${enc(id)}"))
        }
        val order = orders[parts.getOrNull(1)]
        if (parts[0] != "checkout" || order == null) return call.respond(404, "no such order", "text/plain")
        val redirect = call.query["redirect_uri"] ?: ""
        val back = "$redirect${if ("?" in redirect) "&" else "?"}sys_order_id=${enc(order.id)}"
        when (parts.getOrNull(2)) {
            "pay" -> {
                order.status = "paid"
                call.redirect("$back&status=success&code=20000&msg=paid")
            }
            "cancel" -> call.redirect("$back&status=fail&code=40005&msg=cancelled")
            else -> {
                order.accountToken = call.query["account_token"]
                val app = (call.query["app_name"] ?: "").replace("&", "&amp;").replace("<", "&lt;")
                val links = "?redirect_uri=${enc(redirect)}"
                call.respond(200, "<html><body><h1>StarLinkPay</h1><p>$app</p><p>Order ${order.id}</p>" +
                    "<p>Account: ${if (order.accountToken != null) "signed in" else "guest"}</p>" +
                    "<a id=\"pay\" href=\"/pay/checkout/${enc(order.id)}/pay$links\">Pay</a> " +
                    "<a id=\"cancel\" href=\"/pay/checkout/${enc(order.id)}/cancel$links\">Cancel</a></body></html>",
                    "text/html; charset=utf-8")
            }
        }
    }
}
