package tutorial

class FinishAction(private val dialog: TutorialDialog): () -> Unit {
    override fun invoke() {
        // Only this dialog's screen is marked as shown, unlike skipping, which marks every
        // screen.
        dialog.tutorialScreen.setShown(true)
    }
}
