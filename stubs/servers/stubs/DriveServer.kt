/*
 * Stand-in for the Google Drive v3 server, which can't be reached here: files kept in memory,
 * with the calls DriveSyncManager makes through the Drive client: list (by name), create and
 * update by resumable upload, download (alt=media). Tokens are not checked.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import java.util.zip.GZIPInputStream

class DriveServer(port: Int) {
    private class DriveFile(val id: String, val name: String, var content: ByteArray = ByteArray(0))

    private val gson = Gson()
    private val files = linkedMapOf<String, DriveFile>()
    /** Uploads begun and not yet sent: upload id to the file's id, or to the new file's name. */
    private val pending = mutableMapOf<String, Pair<String?, String>>()
    private var uploads = 0
    private val server = loopbackServer(port, ::handle)

    /** Root URL for Drive.Builder.setRootUrl. */
    val rootUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    /** The content of each stored file of that name. */
    fun filesNamed(name: String): List<String> = synchronized(server) {
        files.values.filter { it.name == name }.map { it.content.decodeToString() }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = parse(exchange.requestURI.rawQuery)
        // The Drive client gzips what it sends.
        val gzipped = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = (if (gzipped) GZIPInputStream(exchange.requestBody) else exchange.requestBody).readBytes()
        val fileId = path.substringAfter("/files/", "").ifEmpty { null }
        when {
            path == "/drive/v3/files" -> {
                val name = Regex("name\\s*=\\s*'([^']*)'").find(query["q"].orEmpty())?.groupValues?.get(1)
                val found = files.values.filter { name == null || it.name == name }.map { mapOf("id" to it.id, "name" to it.name) }
                exchange.send(200, gson.toJson(mapOf("files" to found)))
            }
            path.startsWith("/drive/v3/files/") && query["alt"] == "media" -> {
                val file = fileId?.let { files[it] } ?: return exchange.send(404, "{}")
                exchange.send(200, file.content.decodeToString(), "application/octet-stream")
            }
            path.startsWith("/upload/drive/v3/files") && query["upload_id"] != null -> {
                val (id, name) = pending.remove(query["upload_id"]) ?: return exchange.send(404, "{}")
                val file = id?.let { files[it] } ?: DriveFile((files.size + 1).toString(), name).also { files[it.id] = it }
                file.content = body
                exchange.send(200, gson.toJson(mapOf("id" to file.id, "name" to file.name)))
            }
            path.startsWith("/upload/drive/v3/files") && query["uploadType"] == "resumable" -> {
                if (fileId != null && fileId !in files) return exchange.send(404, "{}")
                val metadata = gson.fromJson(body.decodeToString().ifEmpty { "{}" }, Map::class.java)
                val uploadId = (++uploads).toString()
                pending[uploadId] = fileId to (metadata["name"] as? String).orEmpty()
                exchange.responseHeaders.set("Location", "${rootUrl}upload/drive/v3/files?uploadType=resumable&upload_id=$uploadId")
                exchange.send(200, "")
            }
            else -> exchange.send(404, "{}")
        }
    }
}
