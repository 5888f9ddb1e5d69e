package tutorial

import android.view.View
import android.view.View.OnClickListener
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen

class EndClickListener(private val dialog: TutorialDialog): OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss(null)
        // Skipping marks every TinyTargetScreen as shown, not just the dialog's tutorialScreen.
        TinyTargetScreen.values().forEach {
            it.setShown(true)
        }
    }
}
