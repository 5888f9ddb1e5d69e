/*
 * Sends a tap on a settled payment row to onPaymentClick, looking the payment up by the holder's
 * current position.
 */
package app.payments

import android.view.View

class PaymentClickListener(
    private val adapter: PaymentsAdapter,
    private val holder: PaymentsAdapter.PaymentViewHolder
): View.OnClickListener {

    override fun onClick(view: View) {
        val position = holder.adapterPosition
        // A position outside the list, such as NO_POSITION (-1) while the row is being removed,
        // makes getOrNull return null and the tap is ignored.
        val payment = adapter.items.getOrNull(position) ?: return
        adapter.onPaymentClick(payment)
    }
}
