/*
 * Uploads the push token to the server through the API dispatcher, and keeps a shared holder for
 * the coroutine scope that runs the upload.
 */
package common

import app.network.Dispatch
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.api.requests.FirebaseTokensRequest
import kotlinx.coroutines.CoroutineScope
import logging.LogStorage

/** Holds the scope of the push token upload in progress, so that a newer token can cancel it. */
object ScopeHolder {
    var scope: CoroutineScope? = null
}

/** Sends the push [token] to the server for the signed-in user; a refusal is only logged. */
suspend fun sendToken(token: String) {
    try {
        // Only ApiException is caught here; any other failure propagates to the caller's
        // coroutine.
        Dispatch { App.api.sendFirebaseTokens(FirebaseTokensRequest(token)) }
    } catch (e: ApiException) {
        LogStorage.log("fcm", "sendToken: ${e.statusCode} ${e.message}")
    }
}
