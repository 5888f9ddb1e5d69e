/*
 * Rebuilds the arguments from a navigation bundle. It first sets the bundle's class loader to the
 * app's so the Company value can be restored. A missing e-mail throws at the !!, and a missing or
 * differently typed company throws at the cast.
 */
package auth

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.models.Company

/** Arguments of the request-password-reset screen: the e-mail and the account's company. */
data class RequestPasswordResetScreenArgs(val email: String, val company: Company) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RequestPasswordResetScreenArgs {
            bundle.classLoader = RequestPasswordResetScreenArgs::class.java.classLoader
            return RequestPasswordResetScreenArgs(bundle.getString("email")!!, bundle.get("company") as Company)
        }
    }
}
