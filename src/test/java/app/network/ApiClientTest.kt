/*
 * Runs real API calls against a JDK HttpServer on a free local port. The server records the last
 * request line and headers and answers with whatever reply the test set. The base-URL system
 * property points the client at this server for the whole class.
 */
package app.network

import com.sun.net.httpserver.HttpServer
import com.synoza.App
import com.synoza.api.ApiException
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import preferences.AppPreferences

/** The app's API client against a server on this machine, reached through the base-URL setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ApiClientTest {

    @Test
    fun httpErrorsBecomeApiExceptionsWithCodeAndServerMessage() = runBlocking {
        // Set before each call; the server sends it back as status and body.
        reply = 401 to """{"message":"Token expired"}"""
        val unauthorized = failure { App.api.rateBranch(1, 5) }
        assertEquals(401, unauthorized.statusCode)
        // From a JSON body, the message field becomes the exception's message.
        assertEquals("Token expired", unauthorized.message)

        reply = 500 to "Database down"
        val serverError = failure { App.api.rateBranch(1, 5) }
        assertEquals(500, serverError.statusCode)
        // A body that is not JSON becomes the whole message.
        assertEquals("Database down", serverError.message)
    }

    @Test
    fun interceptorsSendTheHeadersOnEveryCall() = runBlocking {
        // commit, not apply, so the token is written before the call.
        AppPreferences.preferences.edit().putString(AppPreferences.AUTH_TOKEN, "token-1").commit()
        reply = 200 to ""
        Dispatch { App.api.rateBranch(7, 4) }

        val headers = lastHeaders
        // The path joins the /api/ base from the URL property with the call's own path; a rating
        // call is a PATCH.
        assertEquals("PATCH /api/rating/branch/7/4", lastRequest)
        assertEquals(App.deviceId.value, headers["Device"])
        assertTrue(headers["Device"]!!.isNotEmpty())
        // HttpServer stores header names with only the first letter upper case, hence Company-id
        // and Timezoneoffset.
        assertEquals("-1", headers["Company-id"])
        assertEquals(App.timezoneOffset.value.toString(), headers["Timezoneoffset"])
        assertEquals("token-1", headers["Authorization"])
        assertEquals("en", headers["Locale"])
    }

    private suspend fun failure(call: suspend () -> Unit): ApiException =
        try {
            Dispatch { call() }
            // An AssertionError is not an ApiException, so it escapes the catch and fails the
            // test.
            throw AssertionError("no ApiException")
        } catch (e: ApiException) {
            e
        }

    companion object {
        private lateinit var server: HttpServer
        /**
         * Volatile because the server handles requests on its own thread while the test reads
         * these fields.
         */
        @Volatile private var reply = 200 to ""
        @Volatile private var lastRequest = ""
        @Volatile private var lastHeaders = mapOf<String, String>()

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 takes any free port; the port actually bound is read from server.address
            // below.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                lastRequest = "${exchange.requestMethod} ${exchange.requestURI}"
                lastHeaders = exchange.requestHeaders.mapValues { it.value.first() }
                val body = reply.second.toByteArray()
                // A length of -1 tells the server there is no body.
                exchange.sendResponseHeaders(reply.first, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            System.setProperty(App.API_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/api/")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            // Cleared so that later test classes don't reach the stopped server.
            System.clearProperty(App.API_URL_PROPERTY)
            server.stop(0)
        }
    }
}
