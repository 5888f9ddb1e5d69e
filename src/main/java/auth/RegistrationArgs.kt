/*
 * Restores the arguments from a navigation bundle. The bundle's class loader is set first so the
 * app's CheckEmailResponse class can be restored from it. A missing e-mail throws at the !!, and a
 * missing or differently typed response throws at the cast.
 */
package auth

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.api.responses.CheckEmailResponse

/** Arguments of the registration screen: the e-mail and the check-email answer, passed as "checkEmailResponse". */
data class RegistrationArgs(val email: String, val invitation: CheckEmailResponse) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegistrationArgs {
            bundle.classLoader = RegistrationArgs::class.java.classLoader
            return RegistrationArgs(bundle.getString("email")!!, bundle.get("checkEmailResponse") as CheckEmailResponse)
        }
    }
}
