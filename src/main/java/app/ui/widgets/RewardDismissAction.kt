/*
 * Dismisses its MediumRewardView first, then runs the callback.
 */
package app.ui.widgets

import app.extensions.dismiss

class RewardDismissAction(private val owner: MediumRewardView, private val callback: Function0<Unit>) : () -> Unit {
    override operator fun invoke() {
        owner.dismiss()
        callback.invoke()
    }
}
