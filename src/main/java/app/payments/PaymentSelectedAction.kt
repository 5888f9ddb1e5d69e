/*
 * Runs as a callback: after a 200 ms pause, and once the screen is at least created, it re-submits
 * the screen's payments with the chosen one set to PAID and the others copied.
 */
package app.payments

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import com.synoza.models.Payment
import com.synoza.models.PaymentStatus
import com.synoza.ui.payments.PaymentsScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaymentSelectedAction(
    private val screen: PaymentsScreen,
    private val payment: Payment
): () -> Unit {

    override fun invoke() {
        screen.launch {
            delay(200)
            screen.whenCreated {
                val data = screen.data
                // With no data loaded, nothing is submitted.
                if (data != null) {
                    // Mark the selected payment as paid, copy the rest unchanged
                    val payments = data.payments.map { p ->
                        val newPayment = if (p.id == payment.id) p.copy(status = PaymentStatus.PAID) else p.copy()
                        return@map newPayment
                    }
                    // Clears changed on every copy; PaymentsAdapter.submitList then sets it again
                    // only on the first non-pending payment.
                    payments.forEach {
                        it.changed = false
                    }
                    val adapter = screen.adapter
                    adapter.submitList(payments, screen.viewLifecycleOwner.lifecycleScope)
                }
            }
        }
    }
}
