// Stand-in for the shop's HTTP API (the app's ServerApi). A small server on 127.0.0.1 that keeps its
// state in memory, seeded from the JSON files in stubs/server/data, and computes every answer from
// that state and the request. Success: HTTP 200 with the bean as JSON. Failure: 4xx with {"message": …}.
// Run it alone with `main(port)`; tests and the start run it in-process (ShopServer().start()).
package shopserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A refusal: answered as HTTP [status] with {"message": message}. */
class ApiError(val status: Int, message: String) : RuntimeException(message)

/** One request: query, form fields and path parameters in one map; the device token from `Access-Token`. */
class Req(
    val params: Map<String, String>,
    val token: String,
    val body: ByteArray,
    val shop: Shop
) {
    fun opt(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun str(name: String): String = opt(name) ?: throw ApiError(400, "$name is required")
    fun int(name: String): Int = str(name).toIntOrNull() ?: throw ApiError(400, "$name must be a number")
    fun optInt(name: String): Int? = opt(name)?.toIntOrNull()
    fun double(name: String): Double = str(name).toDoubleOrNull() ?: throw ApiError(400, "$name must be a number")
    fun page(): Int = optInt("page") ?: 1
    fun limit(): Int = optInt("limit") ?: 10

    /** The signed-in customer bound to this request's token; 401 when there is none. */
    fun customerId(): Int = shop.sessions[token] ?: throw ApiError(401, "Please sign in first")
}

typealias Handler = (Req) -> Any?

/** The in-memory shop: its routes and its areas' state. [ShopServer.reset] builds a fresh one from the seed. */
class Shop(val data: Map<String, JsonObject>) {
    private class Route(val method: String, val parts: List<String>, val handler: Handler)

    private val routes = ArrayList<Route>()

    /** device token -> customer_id, set by sign-in, dropped by logout */
    val sessions = HashMap<String, Int>()

    fun get(path: String, h: Handler) = add("GET", path, h)
    fun post(path: String, h: Handler) = add("POST", path, h)
    fun put(path: String, h: Handler) = add("PUT", path, h)
    fun delete(path: String, h: Handler) = add("DELETE", path, h)

    private fun add(method: String, path: String, h: Handler) {
        routes += Route(method, path.trim('/').split('/'), h)
    }

    /** The seed section of one area: stubs/server/data/<name>.json */
    fun seed(name: String): JsonObject = data[name] ?: JsonObject()

    /** Finds the route for [method] and [path]; `{name}` segments become parameters. */
    fun dispatch(method: String, path: String, params: MutableMap<String, String>, token: String, body: ByteArray): Any? {
        val segs = path.trim('/').split('/')
        for (r in routes) {
            if (r.method != method || r.parts.size != segs.size) continue
            val found = HashMap<String, String>()
            val match = r.parts.indices.all { i ->
                val p = r.parts[i]
                if (p.startsWith("{")) { found[p.trim('{', '}')] = segs[i]; true } else p == segs[i]
            }
            if (match) {
                params.putAll(found)
                return synchronized(this) { r.handler(Req(params, token, body, this)) }
            }
        }
        throw ApiError(404, "No such API: $method /$path")
    }

    // The areas, each registering its routes and keeping its state.
    val settings = Settings(this)
    val account = Account(this)
    val catalog = Catalog(this)
    val listing = Listing(this)
    val reviews = Reviews(this)
    val cart = Cart(this)
    val distribution = Distribution(this)
}

class ShopServer(private val dataDir: File = File(System.getProperty("shop.data", "stubs/server/data"))) {
    @Volatile
    var shop: Shop = load()
        private set
    private var http: HttpServer? = null

    private fun load(): Shop = Shop(
        (dataDir.listFiles { f -> f.name.endsWith(".json") } ?: emptyArray())
            .associate { it.name.removeSuffix(".json") to JsonParser.parseString(it.readText()).asJsonObject })

    /** Back to the seeded state; the listening socket stays. */
    fun reset() {
        shop = load()
    }

    /** Starts listening on 127.0.0.1:[port] (0: a free port) and returns the port. */
    fun start(port: Int = 0): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { ex -> answer(ex) }
        server.start()
        http = server
        return server.address.port
    }

    /** The base URL the app's `shop.server` setting takes. */
    fun url(): String = "http://127.0.0.1:${http!!.address.port}/"

    private fun answer(ex: HttpExchange) {
        var status = 200
        val out: String = try {
            val body = ex.requestBody.readBytes()
            val params = HashMap<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            if (ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) parseForm(String(body), params)
            val result = shop.dispatch(ex.requestMethod, ex.requestURI.path, params,
                ex.requestHeaders.getFirst("Access-Token") ?: "", body)
            if (result is JsonElement) result.toString() else gson.toJson(result ?: emptyMap<String, Any>())
        } catch (e: ApiError) {
            status = e.status
            gson.toJson(mapOf("message" to e.message))
        } catch (e: Exception) {
            status = 500
            e.printStackTrace()
            gson.toJson(mapOf("message" to (e.message ?: e.toString())))
        }
        val bytes = out.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(s: String?, into: MutableMap<String, String>) {
        if (s.isNullOrEmpty()) return
        for (pair in s.split('&')) {
            val i = pair.indexOf('=')
            if (i < 0) continue
            into[URLDecoder.decode(pair.substring(0, i), "UTF-8")] = URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()

        @JvmStatic
        fun main(args: Array<String>) {
            val port = ShopServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("shop API replacement on http://127.0.0.1:$port/")
        }
    }
}
