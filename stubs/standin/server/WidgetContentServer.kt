// Stand-in for the widget content server (the baseUrl JS syncs as the widgets' request config) and for
// the plain file hosts of push cover images, widget covers and videos to preload.
// Widgets: GET /widget/{collection|hot_recommendation|continue_watching|check_in}?appId=&language=&...
// answers {"code":0,"data":{"list":[...]}} (check_in: {"code":0,"data":{...}}) from content.json's
// "widgets"; a wrong appId is refused (403), the user's types without a bearer token too (401).
// Files: PUT /files/<name> keeps the body and its Content-Type; GET /files/<name> serves it (404 if none).
package standin.server

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object WidgetContentServer {
    const val PORT = 18093
    private val userTypes = setOf("collection", "continue_watching", "check_in")
    private val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    fun start() {
        val widgets = StandInServer.content.getJSONObject("widgets")
        StandInServer.route(PORT, "/widget/") { call ->
            val type = call.path.removePrefix("/widget/")
            val token = call.header("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
            when {
                call.query["appId"] != widgets.getString("appId") -> call.respond(403, error(403, "bad appId"))
                type in userTypes && token.isEmpty() -> call.respond(401, error(401, "no token"))
                type == "check_in" -> call.respond(200, answer(widgets.getJSONObject(type)))
                widgets.has(type) -> call.respond(200, answer(JSONObject().put("list", widgets.getJSONArray(type))))
                else -> call.respond(404, error(404, "no widget type $type"))
            }
        }
        StandInServer.route(PORT, "/files/") { call ->
            val name = call.path.removePrefix("/files/")
            val file = files[name]
            when {
                call.method == "PUT" -> {
                    files[name] = (call.header("Content-Type") ?: "application/octet-stream") to call.body
                    call.respond(201, "")
                }
                file == null -> call.respond(404, "")
                else -> call.respond(200, file.second, file.first)
            }
        }
        StandInServer.onStop { files.clear() }
    }

    private fun answer(data: JSONObject) = JSONObject().put("code", 0).put("data", data).toString()

    private fun error(code: Int, message: String) = JSONObject().put("code", code).put("msg", message).toString()
}
