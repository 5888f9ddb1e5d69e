/*
 * Opens the company's website with an ACTION_VIEW intent when the view is tapped, starting it from
 * the profile screen's context. If starting the intent throws, for example when no app can handle
 * the url, the exception is printed and the tap has no effect.
 */
package app.profile.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.synoza.models.Company
import com.synoza.ui.profile.ProfileScreen

/**
 * Listener для клика по веб-сайту
 */
class WebsiteClickListener(
    private val screen: ProfileScreen,
    private val company: Company
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = screen.requireContext()
        val url = company.website

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
