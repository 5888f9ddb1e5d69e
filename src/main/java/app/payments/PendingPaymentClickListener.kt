/*
 * Sends a tap on a pending payment row to onPaymentClick; a holder with no valid position in items
 * is ignored.
 */
package app.payments

import android.view.View

class PendingPaymentClickListener(
    private val adapter: PaymentsAdapter,
    private val holder: PaymentsAdapter.PendingPaymentViewHolder
): View.OnClickListener {

    override fun onClick(view: View) {
        val position = holder.adapterPosition
        val payment = adapter.items.getOrNull(position) ?: return
        adapter.onPaymentClick(payment)
    }
}
