/*
 * Shows payments in two row layouts: one for pending payments and one for all others, which
 * carries a status, a status date, a striped background and an optional header. submitList
 * reorders the input so pending payments come first. It then marks the first non-pending payment
 * as changed and numbers the non-pending ones through attempts, and only after that passes the
 * list to BaseListAdapter. getItemViewType returns a layout resource id, which onCreateViewHolder
 * compares to pick the holder and attach the matching click listener. Both click listeners read
 * items by adapter position and call onPaymentClick.
 */
package app.payments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.util.getColorCompat
import com.synoza.R
import com.synoza.models.Payment
import com.synoza.models.PaymentStatus
import kotlinx.coroutines.CoroutineScope
import preferences.AppPreferences
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import java.text.SimpleDateFormat
import java.util.Date

class PaymentsAdapter(
    context: Context,
    val onPaymentClick: (Payment) -> Unit
): BaseListAdapter<Payment>(emptyList()) {

    /**
     * Identity is the id alone, so a status change diffs as an update to the same row rather than
     * a remove and insert.
     */
    override fun areItemsTheSame(old: Payment, new: Payment): Boolean {
        val p1 = old as Payment
        val p2 = new as Payment
        return p1.id == p2.id
    }

    /**
     * changed and attempts are compared explicitly besides ==, so moving the header or stripe to
     * another payment rebinds the affected rows.
     */
    override fun areContentsTheSame(old: Payment, new: Payment): Boolean {
        val p1 = old as Payment
        val p2 = new as Payment
        return p1 == p2 && p1.changed == p2.changed && p1.attempts == p2.attempts
    }

    /**
     * Writes changed and attempts on the given Payment objects themselves, then submits a
     * reordered list; relative order within each group is kept.
     */
    override fun submitList(items: List<Payment>, coroutineScope: CoroutineScope, callback: ((List<Payment>) -> Unit)?) {
        val pending = mutableListOf<Payment>()
        val default = mutableListOf<Payment>()

        items.forEach { payment ->
            val isPending = payment.status == PaymentStatus.PENDING
            if (isPending) {
                pending.add(payment)
            } else {
                default.add(payment)
            }
        }

        // Only the first non-pending payment is set; the others keep their incoming changed value.
        // A list with only pending payments sets nothing.
        default.firstOrNull()?.changed = true

        // attempts is the index within the non-pending group, so the stripes start from the first
        // settled row whatever the number of pending rows above it.
        default.forEachIndexed { index, payment ->
            payment.attempts = index
        }

        // Example: [paid A, pending B, canceled C, pending D] becomes [B, D, A, C]. A gets changed
        // = true and attempts 0, and C gets attempts 1.
        val combinedList = pending + default

        super.submitList(combinedList, coroutineScope, callback)
    }

    /**
     * Pending status selects item_payment_pending and any other status selects item_payment; the
     * id then serves as the view type.
     */
    override fun getItemViewType(position: Int): Int {
        val model = items[position]
        val type = model.status == PaymentStatus.PENDING
        return if (type) R.layout.item_payment_pending else R.layout.item_payment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == R.layout.item_payment_pending) {
            val view = inflater.inflate(R.layout.item_payment_pending, parent, false)
            val holder = PendingPaymentViewHolder(view)
            view.setOnClickListener(PendingPaymentClickListener(this, holder))
            holder
        } else {
            val view = inflater.inflate(R.layout.item_payment, parent, false)
            val holder = PaymentViewHolder(view)
            // Only taps on layoutPayment open the payment, not taps on the whole inflated row.
            view.findViewById<View>(R.id.layoutPayment).setOnClickListener(PaymentClickListener(this, holder))
            holder
        }
    }

    /**
     * Colors are resolved once, from the context given at construction.
     */
    private val colorPaid: Int = context.getColorCompat(R.color.payments_paid)
    private val colorCanceled: Int = context.getColorCompat(R.color.payments_canceled)
    private val colorOther: Int = context.getColorCompat(R.color.payments_other)
    private val colorPaidUntil: Int = context.getColorCompat(R.color.payments_paid_until)
    private val colorPaidUntilPast: Int = context.getColorCompat(R.color.payments_paid_until_past)
    /**
     * PaymentViewHolder indexes this array by PaymentStatus ordinal, so its entries must follow
     * the enum's declaration order.
     */
    private val statusNames = context.resources.getStringArray(R.array.payments_status)

    inner class PendingPaymentViewHolder(view: View): ViewHolderBase<Any>(view) {
        // The locale is read once, when the holder is created.
        private val dateFormat = SimpleDateFormat(FORMAT, AppPreferences.language.locale)
        private val dateView: TextView = view.findViewById(R.id.textDate)
        private val nameView: TextView = view.findViewById(R.id.textName)
        private val priceView: TextView = view.findViewById(R.id.textPrice)
        private val currencyView: TextView = view.findViewById(R.id.textCurrency)
        private val infoView: TextView = view.findViewById(R.id.textInfo)
        override fun bind(item: Any, payload: ListPayload<*>?) {
            val payment = item as Payment
            dateView.text = dateFormat.format(Date(payment.createdAt))
            nameView.text = payment.name
            priceView.text = payment.formatPrice()
            val currency = payment.currency.uppercase()
            currencyView.text = currency
            // The pay-by line shows only when untilDate is set.
            infoView.isVisible = payment.untilDate != null
            if (payment.untilDate != null) {
                infoView.text = infoView.context.getString(R.string.payments_pending_info, dateFormat.format(payment.untilDate))
                // A pay-by time at or after now uses colorPaidUntil; one already past uses
                // colorPaidUntilPast.
                val paidUntil = payment.untilDate >= System.currentTimeMillis()
                infoView.setTextColor(if (paidUntil) colorPaidUntil else colorPaidUntilPast)
            }
        }
    }

    inner class PaymentViewHolder(view: View): ViewHolderBase<Any>(view) {
        private val dateFormat = SimpleDateFormat(FORMAT, AppPreferences.language.locale)
        private val headerView: TextView = view.findViewById(R.id.textHeader)
        private val layoutPayment: FrameLayout = view.findViewById(R.id.layoutPayment)
        private val dateView: TextView = view.findViewById(R.id.textDate)
        private val statusDateView: TextView = view.findViewById(R.id.textStatusDate)
        private val nameView: TextView = view.findViewById(R.id.textName)
        private val priceView: TextView = view.findViewById(R.id.textPrice)
        private val currencyView: TextView = view.findViewById(R.id.textCurrency)
        private val statusView: TextView = view.findViewById(R.id.textStatus)
        override fun bind(item: Any, payload: ListPayload<*>?) {
            val payment = item as Payment
            // After submitList, only the first settled payment shows the header.
            headerView.visibility = if (payment.changed) View.VISIBLE else View.GONE
            // Even attempts (0, 2, …) take the even background and odd ones the odd background, so
            // adjacent settled rows alternate.
            if (payment.attempts % 2 == 0) {
                layoutPayment.setBackgroundResource(R.color.payments_background_even)
            } else {
                layoutPayment.setBackgroundResource(R.color.payments_background_odd)
            }
            dateView.text = dateFormat.format(Date(payment.createdAt))
            statusDateView.text = dateFormat.format(Date(payment.statusDate))
            nameView.text = payment.name
            priceView.text = payment.formatPrice()
            val currency = payment.currency.uppercase()
            currencyView.text = currency
            statusView.text = statusNames[payment.status.ordinal]
            statusView.setTextColor(
                when (payment.status.ordinal) {
                    1 -> colorPaid
                    2 -> colorCanceled
                    else -> colorOther
                }
            )
        }
    }

    companion object {
        /**
         * Day/month/two-digit-year pattern, used by both holders for every date they show.
         */
        private const val FORMAT = "dd/MM/yy"
    }
}
