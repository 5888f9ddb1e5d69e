package tutorial

class FinishAction(private val dialog: TutorialDialog): () -> Unit {
    override fun invoke() {
        // Only this dialog's screen is highlighted, unlike skipping, which highlights every
        // screen.
        dialog.highlightMode.setShown(true)
    }
}
