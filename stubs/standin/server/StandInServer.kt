// Stand-in for the servers the code talks to (chat gateway and its WebSocket, ad config, StarLinkPay
// and its checkout page, widget content, plain file hosts). They can't be had here, so this one small
// server does their work on 127.0.0.1: it keeps what it is sent and answers from it and from
// content.json beside this file. The code reaches it by the host names it already uses, which
// stubs/hosts maps to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts).
package standin.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONObject

object StandInServer {
    private val servers = mutableMapOf<Int, HttpServer>()
    private val stops = mutableListOf<() -> Unit>()

    /** The content the servers hand out (widget catalogue, ad slots, goods, project config). */
    val content: JSONObject by lazy { JSONObject(File("stubs/standin/server/content.json").readText()) }

    /** Starts every part once; each part registers its routes and listeners. */
    @Synchronized
    fun start() {
        if (servers.isNotEmpty() || stops.isNotEmpty()) return
        // Parts: one line each.
        StarSdkServers.start()
        WidgetContentServer.start()
        ChatStandIn.start()
    }

    @Synchronized
    fun stop() {
        stops.forEach { it() }
        stops.clear()
        servers.values.forEach { it.stop(0) }
        servers.clear()
    }

    /** Registers a stop action for a part that listens by other means (the WebSocket server). */
    fun onStop(action: () -> Unit) {
        stops += action
    }

    /** Serves [path] (and what lies below it) on [port] of 127.0.0.1. */
    fun route(port: Int, path: String, handler: (Call) -> Unit) {
        val server = servers.getOrPut(port) {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply { start() }
        }
        server.createContext(path) { exchange ->
            val call = Call(exchange)
            try {
                handler(call)
            } catch (error: Exception) {
                call.respond(500, JSONObject().put("code", 500).put("msg", error.toString()).toString())
            } finally {
                exchange.close()
            }
        }
    }
}

/** One HTTP request and its answer. */
class Call(private val exchange: HttpExchange) {
    val method: String get() = exchange.requestMethod
    val path: String get() = exchange.requestURI.path
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }
    val text: String get() = String(body, Charsets.UTF_8)
    val query: Map<String, String> by lazy {
        (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun json(): JSONObject = if (text.isBlank()) JSONObject() else JSONObject(text)

    fun respond(status: Int, body: String, type: String = "application/json; charset=utf-8") =
        respond(status, body.toByteArray(Charsets.UTF_8), type)

    fun respond(status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    fun redirect(location: String) {
        exchange.responseHeaders.set("Location", location)
        exchange.sendResponseHeaders(302, -1)
    }
}
