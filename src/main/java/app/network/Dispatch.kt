/*
 * Gives callers one error type for network calls. invoke moves a call onto the IO dispatcher and
 * then applies mapErrors. mapErrors rethrows Retrofit HTTP errors and I/O failures as
 * ApiException. serverMessage pulls the readable text out of an HTTP error body.
 */
package app.network

import com.synoza.api.ApiException
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import com.synoza.App
import retrofit2.HttpException

/**
 * Runs an API call on the IO dispatcher. An HTTP error becomes an ApiException with its status
 * code and the server's message; a connection failure becomes one with 503.
 */
object Dispatch {

    suspend operator fun <T> invoke(block: suspend () -> T): T = withContext(Dispatchers.IO) { mapErrors(block) }

    /** Runs [block] where it is called, turning its HTTP and connection failures into ApiExceptions. */
    suspend fun <T> mapErrors(block: suspend () -> T): T =
        try {
            block()
        } catch (e: HttpException) {
            // The error body is read once, here. A missing body becomes the empty string, which is
            // then passed on as a null body.
            val body = e.response()?.errorBody()?.string().orEmpty()
            // The HTTP status text is used only when the body gives no message. For example,
            // status 422 with the body {"message":"Bad email"} gives ApiException(422, "Bad
            // email", body, e).
            throw ApiException(e.code(), serverMessage(body) ?: e.message(), body.ifEmpty { null }, e)
        } catch (e: IOException) {
            // IOException covers timeouts and unreachable hosts. The exception's toString is
            // passed where an HTTP body would go.
            throw ApiException(HttpURLConnection.HTTP_UNAVAILABLE, e.message.orEmpty(), e.toString(), e)
        }

    /** The "message" field of a JSON error body, else the body's text. */
    private fun serverMessage(body: String): String? {
        // A parse failure or JSON that is not an object gives null here, so plain-text or HTML
        // bodies fall through to their raw text.
        val json = runCatching { App.json.parseToJsonElement(body) as? JsonObject }.getOrNull()
        // A blank body gives null, which lets mapErrors fall back to e.message(). A "message"
        // field that is an object or an array is ignored.
        return (json?.get("message") as? JsonPrimitive)?.content ?: body.ifBlank { null }
    }
}
