/*
 * Function object that dismisses its SmallRewardView when invoked.
 */
package app.ui.widgets

import app.extensions.dismiss

class SmallRewardAction(private val owner: SmallRewardView) : () -> Unit {
    override operator fun invoke() {
        owner.dismiss()
    }
}
