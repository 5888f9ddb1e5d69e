/*
 * Shows events one calendar month at a time, with previous and next buttons to move between
 * months. On each new data set, drawData turns the event dates into an ascending list of distinct
 * month starts. It then keeps the earlier selected month if that month is still in the list, or
 * else picks a default month, and passes the choice to showMonth. showMonth sets the button
 * states, filters the events to that month's range and hands them to the adapter, or shows a
 * no-content view when there are no months. The calendars list, selectedIndex and selectedMonth
 * are shared state: drawData rebuilds them, and showMonth and the button listeners read and update
 * them.
 */
package com.synoza.ui.main.tabs.events

import app.adapters.EventAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import ui.base.DataFragment
import com.synoza.R
import com.synoza.models.Event
import com.synoza.models.TopicType
import com.synoza.views.NoContentView
import app.extensions.firstDayOfMonth
import app.extensions.startOfDay
import preferences.AppPreferences
import app.util.calendarOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EventsTabFragment : DataFragment<EventsFragmentViewModel.Data>(R.layout.fragment_events_tab) {

    companion object {
        /**
         * Fallback index used only when calendars is empty, because with any month present one of
         * the three searches in drawData finds an index; showMonth then takes its no-events
         * branch.
         */
        const val DEFAULT_INDEX = 0
    }

    val screenTag = "EventsTab"
    val tabBarShown = true
    override fun shouldLoadData() = true
    private val fragmentViewModel by viewModels<EventsFragmentViewModel>()
    override val viewModel get() = fragmentViewModel

    private val eventAdapter by lazy { EventAdapter(::onClickEvent) }

    /**
     * Month starts (first day, start of day), strictly ascending, one entry per distinct month.
     */
    private val calendars = mutableListOf<Calendar>()

    private var selectedMonth: Calendar? = null
    lateinit var monthFormat: SimpleDateFormat

    /**
     * Position in calendars of the month on screen, or -1 when nothing is shown; the prev and next
     * listeners step from it.
     */
    var selectedIndex = -1

    override suspend fun drawData(old: EventsFragmentViewModel.Data?, new: EventsFragmentViewModel.Data) {
        if (drawCount == 0) showContent()

        // With no subject in the stored user info, nothing is redrawn, and calendars keeps its
        // previous contents.
        val subject = AppPreferences.userInfo.value?.subject ?: return
        val isGeneral = subject.type == TopicType.GENERAL

        // one entry per month, in ascending order
        calendars.clear()
        // Assumes new.events is sorted by date ascending: an item whose month is not later than the
        // last kept month adds nothing, so an out-of-order earlier month is dropped.
        for (item in new.events) {
            // Normalizing to the first day of the month at start of day makes events from the same
            // month produce equal millis, so the check below drops them as repeats.
            val calendar = item.date.calendarOf().firstDayOfMonth().startOfDay()
            if (calendars.isNotEmpty()) {
                if (calendar.timeInMillis <= calendars.last().timeInMillis)
                    continue
            }
            calendars.add(calendar)
        }

        // --- remap
        selectedMonth = selectedMonth?.let { month -> calendars.firstOrNull { it.timeInMillis == month.timeInMillis } }
        // --- show

        val month = selectedMonth
        // After the remap, selectedMonth is null unless the previously shown month has the same
        // millis as a month in the new list.
        if (month == null) {
            // not selected month for now

            // current month
            val now = Calendar.getInstance().firstDayOfMonth().startOfDay()

            // Prefers the current month, then the nearest later month, then the latest earlier
            // month. For example, with Jan, Mar and May and the current month Apr, there is no
            // exact match, so May (index 2) is chosen; if the current month is Jun, no later month
            // exists, so May is chosen through indexOfLast.
            var defaultIndex = calendars.indexOfFirst { it.timeInMillis == now.timeInMillis }
            if (defaultIndex == -1) defaultIndex = calendars.indexOfFirst { it.timeInMillis > now.timeInMillis }
            if (defaultIndex == -1) defaultIndex = calendars.indexOfLast { it.timeInMillis < now.timeInMillis }

            showMonth(new.events, defaultIndex.takeIf { it != -1 } ?: DEFAULT_INDEX, isGeneral)
        }
        else showMonth(new.events, calendars.indexOf(month), isGeneral)
    }

    /**
     * When calendars is not empty, index must lie within it. With a single month, index 0 is also
     * lastIndex, but the first branch wins, and since the size is below 2 both buttons end up
     * disabled.
     */
    fun showMonth(events: List<Event>?, index: Int, isGeneral: Boolean) {
        events ?: return

        when (index) {
            0 -> {
                requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).isEnabled = false
                requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).alpha = 0.5f

                if (calendars.size >= 2) {
                    requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = true
                    requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 1f
                }
                else {
                    requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = false
                    requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 0.5f
                }
            }

            calendars.lastIndex -> {
                requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).isEnabled = true
                requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).alpha = 1f
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = false
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 0.5f
            }

            else -> {
                requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).isEnabled = true
                requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).alpha = 1f
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = true
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 1f
            }
        }

        if (calendars.isNotEmpty()) {
            // Builds an inclusive range from the month start to the last day at 23:59:59.999. For
            // example, a February 2024 start gives an end of Feb 29 23:59:59.999, because
            // getActualMaximum accounts for leap years.
            val (start, end) = calendars[index].timeInMillis.let { startTime ->
                val end = startTime.calendarOf().apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }.timeInMillis
                // set giờ 23:59:59 ==> end of date
                val endCalendar = end.calendarOf()
                endCalendar.set(Calendar.HOUR_OF_DAY, 23)
                endCalendar.set(Calendar.MINUTE, 59)
                endCalendar.set(Calendar.SECOND, 59)
                endCalendar.set(Calendar.MILLISECOND, 999)

                Pair(startTime, endCalendar.timeInMillis)
            }

            // --- set
            requireView().findViewById<TextView>(R.id.textMonth).text = monthFormat.format(start)

            val selectedEvents = mutableListOf<Event>()
            for (item in events) {
                // Both bounds are inclusive, so an event at exactly midnight on the first day or
                // at the last millisecond of the month is kept.
                if ((item.date >= (start)) && (item.date <= end)) {
                    selectedEvents.add(item)
                }
            }

            // --- final
            eventAdapter.submitList(selectedEvents, viewLifecycleOwner.lifecycleScope)
            // Stored so that the buttons step relative to this month and the next drawData can
            // remap the selection.
            selectedIndex = index
            selectedMonth = calendars[index]

            requireView().findViewById<NoContentView>(R.id.noEvents).hide()
        }
        else {
            // no events

            // --- set
            requireView().findViewById<TextView>(R.id.textMonth).text = monthFormat.format(Date())

            // --- final
            eventAdapter.submitList(listOf<Event>(), viewLifecycleOwner.lifecycleScope)
            // Clearing the selection makes the next drawData choose a default month again.
            selectedIndex = -1
            selectedMonth = null

            // The empty-state message depends on whether the subject type is GENERAL.
            requireView().findViewById<NoContentView>(R.id.noEvents)
                .setText(if (isGeneral) R.string.events_general_no_content else R.string.events_language_no_content)
            requireView().findViewById<NoContentView>(R.id.noEvents).show()
        }
    }

    private fun onClickEvent(event: Event) {
        val navController = findNavController()
        val bundle = Bundle().apply {
            putInt("eventId", event.id)
        }
        navController.navigate(R.id.action_mainScreen_to_eventDetailsScreen, bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tweakLayoutForStatusBar()

        val defaultLocale = AppPreferences.language.locale
        // Month abbreviations use the app's language setting rather than the device locale; this
        // must be assigned before data collection starts, because showMonth formats with it.
        monthFormat = SimpleDateFormat(
            "MMM",
            defaultLocale
        )

        // ---
        requireView().findViewById<RecyclerView>(R.id.recyclerEvents).adapter = eventAdapter

        requireView().findViewById<RecyclerView>(R.id.recyclerEvents).itemAnimator?.apply {
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }

        // The buttons are disabled at the ends of the list, so stepping by one keeps selectedIndex
        // inside calendars.
        requireView().findViewById<View>(R.id.buttonMonthPrev).setOnClickListener { showMonth(data?.events, selectedIndex - 1, isGeneral = true) }
        requireView().findViewById<View>(R.id.buttonMonthNext).setOnClickListener { showMonth(data?.events, selectedIndex + 1, isGeneral = true) }

        // --- load
        collectDataViewModel(fragmentViewModel)
        view.doOnLayout {
            onViewLaidOut()
        }
    }
}
