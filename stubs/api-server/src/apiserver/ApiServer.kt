/*
 * A stand-in for the app's backend server, which is not part of this project. It answers every call of
 * app.network.SynozaApi (and the files, the Vimeo-style player config and the payment checkout page the
 * app loads) from state built from stubs/api-server/seed.json, and changes that state as the calls ask.
 * Runs in-process (ApiServer.start) for tests and the start command, or standalone through main().
 * The checkout page stands in for a billing service: it answers unpaid, and only a test's own call
 * (paymentResult with the result URL) marks a payment paid.
 */
package apiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** An error answer: the body is {"statusCode": status, "message": message}. */
class HttpError(val status: Int, override val message: String) : RuntimeException(message)

/** One request: its path parameters, query, body and the signed-in user (null on public routes). */
class Call(val exchange: HttpExchange, val params: List<String>, val query: Map<String, String>, val body: ByteArray) {
    var user: User? = null
    val me: User get() = user!!
    fun int(i: Int): Int = params[i].toIntOrNull() ?: throw HttpError(400, "Bad number: ${params[i]}")
    fun queryInt(name: String, default: Int): Int = query[name]?.toIntOrNull() ?: default
    fun text(): String = String(body, Charsets.UTF_8)
}

/** What a handler answers: a status, a content type and bytes. */
class Reply(val status: Int, val type: String, val bytes: ByteArray)

class Route(val method: String, val pattern: Regex, val public: Boolean, val handler: (Call) -> Reply)

class ApiServer private constructor(val state: State, port: Int) {

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Base URL of the API, ending in "/"; the app reads it from the system property synoza.api.url. */
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    private val routes: List<Route> = Routes(state).all()

    init {
        http.executor = Executors.newFixedThreadPool(4) { Thread(it, "api-server").apply { isDaemon = true } }
        http.createContext("/") { exchange ->
            val reply = try {
                handle(exchange)
            } catch (e: HttpError) {
                state.errorReply(e.status, e.message)
            } catch (e: Exception) {
                e.printStackTrace()
                state.errorReply(500, e.toString())
            }
            exchange.responseHeaders.set("Content-Type", reply.type)
            val empty = reply.bytes.isEmpty() || exchange.requestMethod == "HEAD"
            exchange.sendResponseHeaders(reply.status, if (empty) -1 else reply.bytes.size.toLong())
            if (!empty) exchange.responseBody.use { it.write(reply.bytes) }
            exchange.close()
        }
    }

    private fun handle(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.rawPath.trimStart('/')
        val method = exchange.requestMethod.let { if (it == "HEAD") "GET" else it }
        for (route in routes) {
            if (route.method != method) continue
            val match = route.pattern.matchEntire(path) ?: continue
            val params = match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
            val call = Call(exchange, params, query(exchange.requestURI.rawQuery), exchange.requestBody.readBytes())
            state.lock.withLockDo {
                if (!route.public) call.user = state.userByToken(exchange.requestHeaders.getFirst("authorization"))
                    ?: throw HttpError(401, "Not signed in")
                return route.handler(call)
            }
        }
        throw HttpError(404, "No such call: ${exchange.requestMethod} /$path")
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part -> part.substringBefore('=').let { URLDecoder.decode(it, "UTF-8") } to
            URLDecoder.decode(part.substringAfter('=', ""), "UTF-8") }

    /** The billing service's report of a payment result, as the checkout hands it to the app (see Routes.payResult). */
    fun paymentResult(resultUrl: String) = state.lock.withLockDo { state.paymentResult(resultUrl) }

    fun stop() {
        http.stop(0)
        (http.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    companion object {
        /** Folder of seed.json and files/: the system property synoza.stub.dir, else stubs/api-server. */
        fun home(): File = File(System.getProperty("synoza.stub.dir") ?: "stubs/api-server")

        fun start(port: Int = 0, home: File = home()): ApiServer {
            val state = State(home)
            val server = ApiServer(state, port)
            state.load(server.url)
            server.http.start()
            return server
        }
    }
}

private inline fun <T> Any.withLockDo(block: () -> T): T = synchronized(this) { block() }

/** Standalone: `main [port]` (default 8080); prints the base URL and serves until killed. */
fun main(args: Array<String>) {
    val server = ApiServer.start(args.firstOrNull()?.toInt() ?: 8080)
    println("API stand-in serving ${server.url} (seed ${ApiServer.home().absolutePath}/seed.json)")
}
