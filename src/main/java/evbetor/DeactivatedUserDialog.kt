/*
 * Shows the deactivated-user popup filled with a Company's contact details and wires its taps.
 * After the base onViewCreated, the name, email and phone views get the company's values. Tapping
 * the phone or email opens the dialer or a mail app with that value. The button posts a
 * PopupCloseAction to the main thread, delayed by animDuration, and that action is given the block
 * that invokes onDismiss.
 */
package evbetor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.extensions.viewBindingFragment
import app.ui.popups.PopupFragment
import com.synoza.R
import com.synoza.models.Company
import nc.MainThread

/**
 * Full-screen popup with the company's name, email and phone; a tap beside it does not close it,
 * the button does.
 */
class DeactivatedUserDialog(
        private val company: Company,
        private val onDismiss: (() -> Unit)? = null,
) : PopupFragment<Unit>(
        R.layout.popup_deactivated_user,
        false,
        false,
) {

    /**
     * Created through DeactivatedUserBindingFunction and read here only in onViewCreated, once the
     * view exists.
     */
    private val binding by viewBindingFragment(DeactivatedUserBindingFunction)


     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.schoolName.text = company.name
        binding.schoolEmail.text = company.email
        binding.schoolPhone.text = company.phone
        // ==================================================
        // events
        // ==================================================
        binding.buttonPositive.setOnClickListener {
            MainThread.postDelayed(requireContext(), animDuration, PopupFragment.PopupCloseAction(this){
                onDismiss?.invoke()
            })
        }
        binding.schoolPhone.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:${company.phone}")
            try{
                startActivity(callIntent)
            }
            catch (t: ActivityNotFoundException) {
                t.printStackTrace()
            }
        }
        binding.schoolEmail.setOnClickListener {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:${company.email}")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
