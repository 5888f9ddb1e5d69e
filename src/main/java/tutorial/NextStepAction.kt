package tutorial

/**
 * Shows the next step of the dialog.
 */
class NextStepAction(private val dialog: TutorialDialog): () -> Unit {
    override fun invoke() {
        // Runs when the content animation ends. This is the only place index moves forward.
        dialog.showNextStep()
    }
}
