/*
 * Opens the dialer with the stored number prefilled when the view is tapped, using the profile
 * screen's context. ACTION_DIAL does not place the call, and any exception is printed while the
 * tap has no effect.
 */
package app.profile.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.synoza.ui.profile.ProfileScreen

/**
 * Listener для клика по телефону
 */
class PhoneClickListener(
    private val screen: ProfileScreen,
    private val phoneNumber: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = screen.requireContext()
        val number = phoneNumber

        try {
            // The number is appended after "tel:" unchanged.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
