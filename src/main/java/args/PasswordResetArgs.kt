/*
 * Rebuilds the arguments from a navigation bundle. A missing "token" string throws a
 * NullPointerException at the !!.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the password-reset screen: the reset token from the e-mailed link. */
data class PasswordResetArgs(val token: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PasswordResetArgs(bundle.getString("token")!!)
    }
}
