/*
 * Reads the login screen's navigation arguments from their bundle.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.models.Company

/** Arguments of the login screen: the checked e-mail and the account's company. */
data class LoginArgs(val email: String, val company: Company) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginArgs {
            // The app's class loader is set so that the stored company object can be read back
            // with the app's classes.
            bundle.classLoader = LoginArgs::class.java.classLoader
            // A missing email throws NullPointerException, and a missing company fails the cast.
            return LoginArgs(bundle.getString("email")!!, bundle.get("company") as Company)
        }
    }
}
