/*
 * Tests the events tab, the event details with their payment dialog, and the payments list, using
 * one AppDriver per test against a server shared by the class. Payment goes through a
 * PaymentDialog holding a WebView. checkout verifies the page it loaded and fetches that page over
 * HTTP, and handTo then feeds a result URL to the dialog's web client the way the WebView would.
 * paymentResult is called on the server before the success URL is handed over, and the tests then
 * wait for the screens to show the item as bought.
 */
package com.synoza.events

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.adapters.EventAdapter
import app.payments.PaymentsAdapter
import com.synoza.App
import com.synoza.R
import com.synoza.models.LinkType
import com.synoza.models.Payment
import com.synoza.models.PaymentStatus
import com.synoza.ui.main.MainScreen
import dialogs.PaymentDialog
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preferences.AppPreferences

/** The events tab, the event details and their payment, and the payments list, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh driver; startServer has
     * already set server by then.
     */
    private val app = AppDriver(server)

    @Test
    fun freeEventShowsItsDetailsAndIsMarkedInterested() {
        openEvent(1)
        assertEquals("Conversation club", app.text(R.id.textName))
        assertEquals(app.activity.getString(R.string.event_online), app.text(R.id.textOnline))
        // The plural string for 5 persons, filled with 5.
        assertEquals(app.activity.resources.getQuantityString(R.plurals.event_persons_count_format, 5, 5), app.text(R.id.textGroup))
        assertTrue(app.shown(R.id.buttonJoin) && app.shown(R.id.buttonDeck))
        assertFalse(app.shown(R.id.textImageInterested))

        app.find<View>(R.id.buttonInterested)!!.performClick()
        app.waitFor { app.textShown("You are interested in \"Conversation club\"") }
        assertTrue(app.shown(R.id.textImageInterested))
        // The tap is stored on the server: event 1 is now in anna's interested list.
        assertTrue(1 in app.user("anna@example.com").interested)
    }

    @Test
    fun paidEventStaysUnboughtOnCancelAndIsBoughtWhenTheCheckoutReportsSuccess() {
        val cancelled = openCheckout(2)
        // A cancel URL closes the dialog and leaves the event unpaid: the button still offers the
        // 150 UAH price, and join and deck stay hidden.
        handTo(cancelled, "https://app.example/cancel")
        app.idle(Duration.ofSeconds(2))
        assertFalse(cancelled.isShowing)
        assertEquals(app.activity.getString(R.string.event_buy, "150 UAH"), app.text(R.id.textInterested))
        assertFalse(app.shown(R.id.buttonJoin) || app.shown(R.id.buttonDeck))

        app.find<View>(R.id.buttonInterested)!!.performClick()
        app.idle()
        val dialog = checkout("event/2")
        // the billing service's answer, which only this test's call gives
        assertTrue(server.paymentResult("https://app.example/result/event/2/success"))
        handTo(dialog, "https://app.example/result/event/2/success")
        // Two seconds of looper time let the work started by the success URL run.
        app.idle(Duration.ofSeconds(2))
        app.waitFor { app.text(R.id.textInterested) == app.activity.getString(R.string.event_purchased) }
        assertFalse(dialog.isShowing)
        assertTrue(app.shown(R.id.buttonJoin) && app.shown(R.id.buttonDeck))
    }

    @Test
    fun eventsTabOpensOnTheCurrentMonthStepsToTheNextAndOpensAnEvent() {
        app.start()
        app.waitFor { app.shown(R.id.layoutTabs) }
        // The tab view is picked by the enum's ordinal, so this relies on the tabs being laid out
        // in Tab order.
        app.find<ViewGroup>(R.id.layoutTabs)!!.getChildAt(MainScreen.Tab.EVENTS.ordinal).performClick()
        app.waitFor { eventNames() == listOf("Conversation club", "Calligraphy workshop") }
        // The month label is the short month name of today's date in the app language's locale.
        assertEquals(SimpleDateFormat("MMM", AppPreferences.language.locale).format(Date()), app.text(R.id.textMonth))
        val next = app.find<View>(R.id.buttonMonthNext)!!
        assertTrue(app.find<View>(R.id.buttonMonthPrev)!!.isEnabled && next.isEnabled)

        next.performClick()
        app.waitFor { eventNames() == listOf("Poetry evening", "Grammar webinar") }
        // After one step forward the next button is off.
        assertFalse(next.isEnabled)
        app.idle(Duration.ofSeconds(1))
        rows(R.id.recyclerEvents)[0].performClick()
        app.waitFor { app.navController.currentDestination?.id == R.id.eventDetailsScreen && app.shown(R.id.textName) }
        assertEquals("Poetry evening", app.text(R.id.textName))
        // Back returns to the list, still on the later month.
        app.activity.onBackPressed()
        app.waitFor { eventNames() == listOf("Poetry evening", "Grammar webinar") && app.shown(R.id.recyclerEvents) }
    }

    @Test
    fun paymentsListPendingFirstWithStatusesAndAPendingRowIsPaid() {
        app.start()
        app.waitFor { app.navController.currentDestination?.id == R.id.mainScreen }
        app.navController.navigate(R.id.paymentsScreen)
        // pending first, the rest in the server's order (another test may have added a payment)
        val seeded = app.user("anna@example.com").payments.partition { it.status == PaymentStatus.PENDING }.let { it.first + it.second }
        // Also waits for the "Travel course" row, since adapter items can be set before rows are
        // laid out.
        app.waitFor { payments()?.items?.map { it.name } == seeded.map { it.name } && row("Travel course") != null }
        // All three rows must be attached; !! fails on a row that is scrolled out of view.
        val (pending, paid, canceled) = listOf("Poetry evening", "Welcome pack", "Travel course").map { row(it)!! }
        assertEquals("200", pending.findViewById<TextView>(R.id.textPrice).text.toString())
        assertEquals(app.activity.getColor(R.color.payments_paid_until), pending.findViewById<TextView>(R.id.textInfo).currentTextColor)
        // The header shows over the paid row but not over the canceled one.
        assertTrue(paid.findViewById<View>(R.id.textHeader).isShown && !canceled.findViewById<View>(R.id.textHeader).isShown)
        assertEquals("Paid", paid.findViewById<TextView>(R.id.textStatus).text.toString())
        assertEquals(app.activity.getColor(R.color.payments_canceled), canceled.findViewById<TextView>(R.id.textStatus).currentTextColor)
        assertEquals("25.50", canceled.findViewById<TextView>(R.id.textPrice).text.toString())

        pending.performClick()
        app.idle()
        val dialog = checkout("payment/2")
        assertTrue(server.paymentResult("https://app.example/result/payment/2/success"))
        handTo(dialog, "https://app.example/result/payment/2/success")
        app.idle(Duration.ofSeconds(2))
        // Waits until no item in the list is still pending.
        app.waitFor { payments()!!.items.none { it.status == PaymentStatus.PENDING } }
        assertEquals(PaymentStatus.PAID, payments()!!.items.first { it.name == "Poetry evening" }.status)
        // a tap on the pending row's view, now out of the list, does nothing
        app.idle(Duration.ofSeconds(1))
        pending.performClick()

        // another screen over the list: the list's adapter lets go of the left view
        val adapter = payments()!!
        app.navController.navigate(R.id.action_global_eventDetailsScreen, bundleOf("eventId" to 1))
        // Waits until the payments adapter has no observers left after navigating away.
        app.waitFor { !adapter.hasObservers() }
    }

    @Test
    fun aPendingPaymentWithoutADueDateShowsItsOwnRow() {
        val payments = app.user("anna@example.com").payments
        val now = System.currentTimeMillis()
        // Added under the lock so the server's threads never see the list mid-change; newId gives
        // an id that the seed data does not use.
        val open = synchronized(server.state.lock) {
            Payment(server.state.newId(), now, "Open course", LinkType.BRANCH, 2, "uah", 90f, null, PaymentStatus.PENDING, now).also { payments += it }
        }
        try {
            app.start()
            app.waitFor { app.navController.currentDestination?.id == R.id.mainScreen }
            app.navController.navigate(R.id.paymentsScreen)
            app.waitFor { row("Open course") != null }
            assertEquals("90", row("Open course")!!.findViewById<TextView>(R.id.textPrice).text.toString())
        } finally {
            // Removed in finally, so the extra payment does not stay for later tests, even when an
            // assertion fails.
            synchronized(server.state.lock) { payments -= open }
        }
    }

    private fun openEvent(id: Int) {
        app.start()
        app.waitFor { app.navController.currentDestination?.id == R.id.mainScreen }
        app.navController.navigate(R.id.action_global_eventDetailsScreen, bundleOf("eventId" to id))
        // Waits for a non-empty name, since the view can be shown before the event loads.
        app.waitFor { app.shown(R.id.textName) && app.text(R.id.textName).isNotEmpty() }
    }

    /** Opens the payment of event [id]. */
    private fun openCheckout(id: Int): PaymentDialog {
        openEvent(id)
        // Before buying, the join button is hidden.
        assertFalse(app.shown(R.id.buttonJoin))
        app.find<View>(R.id.buttonInterested)!!.performClick()
        app.idle()
        return checkout("event/$id")
    }

    /** The payment dialog on show, which loads the server's checkout page [path] with the app's headers. */
    private fun checkout(path: String): PaymentDialog {
        val dialog = ShadowDialog.getLatestDialog() as PaymentDialog
        val web = shadowOf(dialog.findViewById<WebView>(R.id.webView))
        // The dialog loads the server's checkout page for this path; for event 2 that is
        // server.url followed by "pay/event/2".
        assertEquals("${server.url}pay/$path", web.lastLoadedUrl)
        // The app's auth token goes along as the authorization header.
        assertEquals(App.instance.authToken, web.lastAdditionalHttpHeaders["authorization"])
        // the page as the web view gets it: the checkout answers unpaid
        val page = URL(web.lastLoadedUrl).openConnection() as HttpURLConnection
        // Sends the same headers as the web view, so the server answers as it would to the dialog.
        web.lastAdditionalHttpHeaders.forEach { (name, value) -> page.setRequestProperty(name, value) }
        assertTrue(page.inputStream.bufferedReader().readText().contains("not paid"))
        return dialog
    }

    private fun eventNames() = (app.find<RecyclerView>(R.id.recyclerEvents)?.adapter as EventAdapter?)?.items?.map { it.name }

    private fun payments() = app.find<RecyclerView>(R.id.recyclerPayments)?.adapter as PaymentsAdapter?

    private fun rows(list: Int) = app.find<RecyclerView>(list)!!.let { recycler -> (0 until recycler.childCount).map { recycler.getChildAt(it) } }

    /**
     * Looks only at attached rows, and gives null if the named payment is not laid out.
     */
    private fun row(name: String) = rows(R.id.recyclerPayments).firstOrNull { it.findViewById<TextView>(R.id.textName).text == name }

    /** Hands [url] to the dialog's page client, as the web view does when the checkout page goes there. */
    private fun handTo(dialog: PaymentDialog, url: String) {
        val webView = dialog.findViewById<WebView>(R.id.webView)
        // A minimal request: a main-frame GET with a gesture, no redirect and no headers.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // True means the dialog's client took the URL over instead of letting the web view load
        // it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
    }

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // One server per class, so state such as interested events and payments carries over
            // between tests.
            server = ApiServer.start()
            System.setProperty(App.API_URL_PROPERTY, server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty(App.API_URL_PROPERTY)
            server.stop()
        }
    }
}
