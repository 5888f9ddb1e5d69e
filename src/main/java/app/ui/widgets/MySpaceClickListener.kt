/*
 * Navigates through the nav controller found from its MySpaceView to the global my-space screen
 * action.
 */
package app.ui.widgets

import android.view.View
import androidx.navigation.findNavController
import com.synoza.R

class MySpaceClickListener(val owner: MySpaceView) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.findNavController().navigate(R.id.action_global_mySpaceScreen, null)
    }
}
