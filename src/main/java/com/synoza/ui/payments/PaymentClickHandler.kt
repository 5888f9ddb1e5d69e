/*
 * Handles a tap on a payment for PaymentsScreen; the list adapter receives it as a plain function
 * of Payment.
 */
package com.synoza.ui.payments

import com.synoza.App
import com.synoza.models.Payment
import com.synoza.models.PaymentStatus
import dialogs.PaymentDialog
import app.payments.PaymentSelectedAction

class PaymentClickHandler(private val screen: PaymentsScreen) : (Payment) -> Unit {
    override operator fun invoke(payment: Payment) {
        // Only pending payments react. For id 42 the URL is App.apiBaseUrl followed directly by
        // pay/payment/42, with no slash added between them.
        if (payment.status == PaymentStatus.PENDING) {
            PaymentDialog(
                context = screen.requireContext(),
                lifecycle = screen.viewLifecycleOwner.lifecycle,
                url = "${App.apiBaseUrl}pay/payment/${payment.id}",
                onComplete = PaymentSelectedAction(screen, payment)
            )
        }
    }
}
