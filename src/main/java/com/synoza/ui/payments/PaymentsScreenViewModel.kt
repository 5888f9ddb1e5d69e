/*
 * Loads the payments for PaymentsScreen and starts a load as soon as the view model is created.
 * Data is serializable, and its serializer is passed to DataViewModel.
 */
package com.synoza.ui.payments

import com.synoza.models.Payment
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.network.Dispatch
import viewmodel.DataViewModel

class PaymentsScreenViewModel : DataViewModel<PaymentsScreenViewModel.Data>(PaymentsScreenViewModel.Data.serializer()) {

    @Serializable
    data class Data(
        val payments: List<Payment>
    )

    init {
        loadData()
    }

    override suspend fun loadData(refresh: Boolean): Data {
        return coroutineScope {
            // Because async runs inside coroutineScope, loadData returns only after the fetch
            // finishes. An exception from the fetch is rethrown at await.
            val paymentsAsync = async {
                Dispatch {
                    api.getPayments()
                }
            }

            Data(
                payments = paymentsAsync.await()
            )
        }
    }
}
