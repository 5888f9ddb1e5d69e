/*
 * Builds a PopupDeactivatedUserBinding from an inflated popup view by looking up its five required
 * children by ID. Each lookup runs only if the one before it found its view, so the first missing
 * view is the one reported and later lookups are skipped. The root view itself is cast to
 * FrameLayout and becomes the binding's root. The dialog passes this object to viewBindingFragment
 * as its binding factory.
 */
package evbetor

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.synoza.R
import com.synoza.databinding.PopupDeactivatedUserBinding

internal object DeactivatedUserBindingFunction
    : (View) -> PopupDeactivatedUserBinding {

    override fun invoke(view: View): PopupDeactivatedUserBinding {
        // Assigned only on a failure branch, to the ID of the first child that was not found; the
        // success path returns before it is read.
        val id: Int
        val buttonPositive = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonPositive)
        if (buttonPositive != null) {
            val layoutContent = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutContent)
            if (layoutContent != null) {
                val schoolEmail = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.schoolEmail)
                if (schoolEmail != null) {
                    val schoolName = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.schoolName)
                    if (schoolName != null) {
                        val schoolPhone = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.schoolPhone)
                        if (schoolPhone != null) {
                            // The cast throws ClassCastException if the inflated root is not a
                            // FrameLayout.
                            return PopupDeactivatedUserBinding(view as FrameLayout, buttonPositive,
                                    layoutContent, schoolEmail, schoolName, schoolPhone)
                        }
                        id = R.id.schoolPhone
                    } else {
                        id = R.id.schoolName
                    }
                } else {
                    id = R.id.schoolEmail
                }
            } else {
                id = R.id.layoutContent
            }
        } else {
            id = R.id.buttonPositive
        }
        // Turns the numeric ID into its resource name so the exception message says which view is
        // missing, such as the schoolPhone entry.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
