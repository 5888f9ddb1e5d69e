package dialogs

import android.view.View

// dismisses the owning RewardDialog on click
class CloseClickListener(val owner: RewardDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This uses the animated dismiss, so onDismissed and onOk still run.
        owner.dismiss(null)
    }
}
