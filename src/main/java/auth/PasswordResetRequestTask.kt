/*
 * invoke runs the API call through Dispatch inside vm.request under the key
 * REQUEST_PASSWORD_RESET. It sends Unit to vm.result only if the call returns. The scope argument
 * is not used.
 */
package auth

import app.network.Dispatch
import com.synoza.api.requests.RequestPasswordResetRequest
import com.synoza.ui.auth.RequestPasswordResetViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Asks the server to e-mail a password-reset link to [email], as the task REQUEST_PASSWORD_RESET. */
class PasswordResetRequestTask(
    private val vm: RequestPasswordResetViewModel,
    private val email: String,
    @Suppress("UNUSED_PARAMETER") cont: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        vm.request(RequestPasswordResetViewModel.Action.REQUEST_PASSWORD_RESET) {
            Dispatch { vm.api.requestPasswordReset(RequestPasswordResetRequest(email)) }
            // Reached only when the request did not throw.
            vm.result.send(Unit)
        }
    }
}
