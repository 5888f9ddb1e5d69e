package tutorial

import android.view.View
import android.view.View.OnClickListener

class StartClickListener(private val dialog: TutorialDialog): OnClickListener {
    override fun onClick(v: View?) {
        // Declining the skip prompt closes without marking any screen as shown.
        dialog.dismiss(null)
    }
}
