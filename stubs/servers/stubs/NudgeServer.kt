/*
 * Stand-in for Nudge's own server (the PHP endpoints of ApiService), which can't be reached here:
 * users, groups and the groups' solidarity logs kept in memory, each answer built from what the
 * app sent. Only the endpoints the app calls. Start it with NudgeServer(port), or from the command
 * line (README).
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NudgeServer(port: Int) {
    private class Group(val id: Int, val code: String, val name: String, val members: MutableSet<String> = mutableSetOf())
    private class Log(val id: Int, val groupCode: String, val pseudo: String, val questTitle: String, val amount: Int, val timestamp: String, var reactions: String? = null)

    private val gson = Gson()
    private val users = mutableMapOf<String, Map<String, String>>()
    /** The last log id each user was paid for, or saw when joining a group. */
    private val paidUpTo = mutableMapOf<String, Int>()
    private val groups = mutableMapOf<String, Group>()
    private val logs = mutableListOf<Log>()
    private val server = loopbackServer(port, ::handle)

    /** Base URL of the API, as NetworkModule expects it. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/"

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val params = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().decodeToString())
        val answer: Any? = when (exchange.requestURI.path.substringAfterLast('/')) {
            "sync_user.php" -> syncUser(params)
            "get_user.php" -> users[params["user_id"]]?.let(::userDto)
            "groups.php" -> groupAction(params)
            "solidarity.php" -> solidarity(params)
            "get_logs.php" -> logs.filter { it.groupCode == params["group_code"] }.reversed().map(::logDto)
            else -> return exchange.send(404, "{}")
        }
        exchange.send(200, gson.toJson(answer))
    }

    /** Stores the user and pays what the other members of its group sent since its last sync. */
    private fun syncUser(p: Map<String, String>): Map<String, Any?> {
        val userId = p["user_id"] ?: return error("user_id manquant")
        users[userId] = p
        val group = p["group_id"]?.let { groups[it] }?.takeIf { userId in it.members }
        val from = paidUpTo[userId] ?: 0
        val gifts = logs.filter { it.id > from && it.groupCode == group?.code && it.pseudo != p["pseudo"] }
        paidUpTo[userId] = logs.lastOrNull()?.id ?: 0
        val bonus = gifts.sumOf { it.amount }
        return mapOf(
            "status" to "success",
            "solidarity_bonus" to bonus,
            "bonus_message" to if (bonus > 0) "Ton groupe t'envoie $bonus pièces de solidarité !" else null
        )
    }

    private fun groupAction(p: Map<String, String>): Map<String, Any?> {
        val userId = p["user_id"] ?: return error("user_id manquant")
        val current = groups.values.firstOrNull { userId in it.members }
        val target = when (p["action"]) {
            "create" -> Group(groups.size + 1, newCode(), p["group_name"].orEmpty()).also { groups[it.code] = it }
            "join" -> groups[p["code"].orEmpty().trim().uppercase()] ?: return error("Code de groupe inconnu")
            "leave" -> null
            else -> return error("Action inconnue")
        }
        current?.members?.remove(userId)
        if (target == null) return mapOf("status" to "success", "member_count" to 0)
        target.members += userId
        paidUpTo[userId] = logs.lastOrNull()?.id ?: 0
        return mapOf("status" to "success", "code" to target.code, "group_id" to target.id, "member_count" to target.members.size)
    }

    /** A new entry in the group's log, or, with log_id, a reaction added to one. */
    private fun solidarity(p: Map<String, String>): Map<String, Any?> {
        val code = p["group_code"]?.takeIf { it in groups } ?: return error("Groupe inconnu")
        val logId = p["log_id"]?.toIntOrNull()
        if (logId != null) {
            val log = logs.firstOrNull { it.id == logId && it.groupCode == code } ?: return error("Entrée inconnue")
            log.reactions = log.reactions.orEmpty() + p["reaction"].orEmpty()
        } else {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(Date())
            logs += Log(logs.size + 1, code, p["nickname"].orEmpty(), p["quest_title"].orEmpty(), p["amount"]?.toIntOrNull() ?: 0, time)
        }
        return mapOf("status" to "success")
    }

    private fun userDto(u: Map<String, String>) = mapOf(
        "id" to u["user_id"], "pseudo" to u["pseudo"], "xp_total" to u["xp_total"]?.toLongOrNull(),
        "monnaie" to u["monnaie"]?.toIntOrNull(), "niveau" to u["niveau"]?.toIntOrNull(), "age_group" to u["age_group"],
        "avatar_id" to u["avatar_id"]?.toIntOrNull(), "theme_id" to u["theme_id"]?.toIntOrNull(), "group_id" to u["group_id"],
        "unlocked_items" to u["unlocked_items"], "completed_quests" to u["completed_quests"]
    )

    private fun logDto(l: Log) = mapOf(
        "id" to l.id, "pseudo" to l.pseudo, "quest_title" to l.questTitle, "amount" to l.amount,
        "timestamp" to l.timestamp, "reactions" to l.reactions
    )

    private fun newCode(): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val code = (1..6).map { chars.random() }.joinToString("")
            if (code !in groups) return code
        }
    }

    private fun error(message: String) = mapOf("status" to "error", "error" to message)

}

/** An HTTP server on loopback (port 0 takes a free one), one request at a time. */
internal fun loopbackServer(port: Int, handle: (HttpExchange) -> Unit): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> synchronized(this) { serve(exchange) { handle(exchange) } } }
        start()
    }

internal fun parse(encoded: String?): Map<String, String> = encoded.orEmpty().split('&').filter { '=' in it }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
}

/** Runs a handler; a failure in it is answered with a 500 that names it. */
internal fun serve(exchange: HttpExchange, handler: () -> Unit) = try {
    handler()
} catch (e: Exception) {
    e.printStackTrace()
    exchange.send(500, e.toString(), "text/plain")
}

internal fun HttpExchange.send(status: Int, body: String, contentType: String = "application/json; charset=utf-8") {
    val bytes = body.toByteArray()
    responseHeaders.set("Content-Type", contentType)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}

/** Runs both stand-ins until stopped: the app's server on [port] (8080 by default), Drive on the next port. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    val server = NudgeServer(port)
    val drive = DriveServer(port + 1)
    println("-Dnudge.baseUrl=${server.baseUrl} -Dnudge.driveRootUrl=${drive.rootUrl}")
}
