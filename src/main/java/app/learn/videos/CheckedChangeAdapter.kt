/*
 * Adapts a Kotlin lambda to a checked-change listener, passing the button and state straight
 * through.
 */
package app.learn.videos

import android.widget.CompoundButton

class CheckedChangeAdapter(private val action: (CompoundButton, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        action(buttonView, isChecked)
    }
}
