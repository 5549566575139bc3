/*
 * Stand-in for the app's update and web server, which is outside this project: a small HTTP server on 127.0.0.1
 * that serves the latest release it is started with (GET /api/apps/{app}/latest as JSON), that release's file
 * (GET /download/...) and plain pages for the app's web page screen (GET /h5/...).
 */
package standin.updateserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class UpdateServerStandIn(
    private val app: String,
    private val latestVersion: String,
    private val changelog: String,
    /** The release file's name; one not ending in .apk is offered as a page to open in a browser. */
    private val fileName: String = "$app-$latestVersion.apk",
    private val fileBytes: ByteArray = ByteArray(2048) { (it % 251).toByte() },
    /** Set to break the file's download off halfway, as a dropped connection does. */
    private val cutShort: Boolean = false
) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"
    val requests = mutableListOf<String>()

    fun start(): UpdateServerStandIn {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        synchronized(requests) { requests += path }
        when {
            path == "/api/apps/$app/latest" -> reply(exchange, 200, "application/json",
                """{"version":"$latestVersion","changelog":"${changelog.replace("\"", "\\\"")}","downloadUrl":"$baseUrl/download/$fileName"}""".toByteArray())
            path == "/download/$fileName" -> reply(exchange, 200, "application/vnd.android.package-archive", fileBytes,
                if (cutShort) fileBytes.size / 2 else fileBytes.size)
            path.startsWith("/h5/") -> reply(exchange, 200, "text/html",
                "<html><body><h1>${path.substringAfterLast('/')}</h1></body></html>".toByteArray())
            else -> reply(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun reply(exchange: HttpExchange, code: Int, type: String, body: ByteArray, sent: Int = body.size) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        if (sent < body.size) exchange.responseBody.apply { write(body, 0, sent); flush() }.also { exchange.close() }
        else exchange.responseBody.use { it.write(body) }
    }
}
