/*
 * Copies the spinner's chosen position into the popup's subject by indexing the same array the
 * popup loaded; clearing the selection leaves the previous subject unchanged.
 */
package app.settings.support

import android.view.View
import android.widget.AdapterView

class SubjectSelectionListener(
    private val popup: SupportPopup,
    private val subjects: Array<String>
): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        popup.subject = subjects[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
