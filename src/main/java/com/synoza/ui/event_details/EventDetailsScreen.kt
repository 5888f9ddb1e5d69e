/*
 * Shows one event's details: weekday, day and start time, name, online or offline mode, how many
 * persons, the description, join and interest or purchase actions, and a progress card for a
 * linked deck. onViewCreated builds the date formats and starts collecting data from the view
 * model. Each new data value reaches drawData, which calls bindEvent and bindDeck. On later values
 * it first calls refreshActions so the view changes are animated. updateDescription measures the
 * description once per created view and keeps the result in the fragment's descriptionHeight and
 * maxLines.
 */
package com.synoza.ui.event_details

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.button.MaterialButton
import com.synoza.R
import com.synoza.models.Event
import com.synoza.models.EventDeck
import com.synoza.models.branchesTree.DeckOne
import com.synoza.utils.extensions.resolveColor
import app.extensions.CircularBarUtils
import utils.formatDecimals
import app.extensions.measureTextHeight
import eventdetails.actions.EventInterestedClickListener
import eventdetails.actions.EventLinkClickListener
import eventdetails.actions.EventPayClickListener
import eventdetails.actions.ExpandDescriptionClickListener
import bundles.createBundle
import preferences.AppPreferences
import me.tankery.lib.circularseekbar.CircularSeekBar
import ui.base.ScreenFragment
import androidx.transition.Fade
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The type argument is the data class that drawData receives, holding the event and its deck.
 */
class EventDetailsScreen : ScreenFragment<EventDetailsScreenViewModel.Data>(R.layout.screen_event_details) {


    override val viewModel: EventDetailsScreenViewModel by viewModels()

    /**
     * Set in onViewCreated with the app language's locale. "E" gives a short weekday name, "dd" a
     * two-digit day and "HH:mm" a 24-hour time, so 14:05 on the 7th shows "07" and "14:05".
     */
    private lateinit var sdfDayName: SimpleDateFormat
    private lateinit var sdfDay: SimpleDateFormat
    private lateinit var sdfStart: SimpleDateFormat
    /**
     * Filled by updateDescription on the first layout. A value of 0 means nothing has been
     * measured yet, and onViewCreated resets both so a recreated view measures again.
     */
    private var maxLines = 0
    private var descriptionHeight = 0

    override val screenTag: String get() {
        return "EventDetailsScreen"
    }

    override fun shouldShowLoading(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sdfDayName = SimpleDateFormat("E", AppPreferences.language.locale)
        sdfDay = SimpleDateFormat("dd", AppPreferences.language.locale)
        sdfStart = SimpleDateFormat("HH:mm", AppPreferences.language.locale)
        descriptionHeight = 0
        maxLines = 0

        // OR-ing the flag underlines the text and keeps every paint flag already set.
        requireView().findViewById<MaterialButton>(R.id.buttonMore).paintFlags =
            requireView().findViewById<MaterialButton>(R.id.buttonMore).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        requireView().findViewById<View>(R.id.buttonBack).setOnClickListener {
            navigateBack()
        }


        // Started only after the formats exist, because bindEvent reads them and reading a
        // lateinit field before it is set throws.
        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(
        oldData: EventDetailsScreenViewModel.Data?,
        newData: EventDetailsScreenViewModel.Data
    ) {
        super.drawData(oldData, newData)
        // The first load binds everything without animation. Later loads animate and rebind only
        // what changed. bindDeck also reruns when the event changes, because it reads event.deck,
        // price and isPaid.
        if (drawCount == 0) {
            bindEvent(newData.event)
            bindDeck(newData.deck, newData.event.deck, newData.event)
        } else {
            // Must run before the rebinds. beginDelayedTransition records the current layout and
            // animates whatever bindEvent and bindDeck change afterwards.
            refreshActions()
            if (data?.event != newData.event) {
                bindEvent(newData.event)
            }
            if (data?.deck != newData.deck || data?.event != newData.event) {
                bindDeck(newData.deck, newData.event.deck, newData.event)
            }
        }
    }

    /**
     * Starts a 200 ms transition on layoutContent that animates bounds changes and fades views in
     * and out. It only animates changes made after this call.
     */
    internal fun refreshActions() {
        val view = requireView()
        TransitionManager.beginDelayedTransition(
            view.findViewById<ViewGroup>(R.id.layoutContent), TransitionSet().addTransition(ChangeBounds()).addTransition(

                Fade().apply { setMode(Fade.IN or Fade.OUT) }
            ).setDuration(200)
        )
    }

    internal fun bindEvent(event: Event) {
        // event.date is used as epoch milliseconds. The same long goes to each format, which
        // accepts a Number.
        val date = Date(event.date)

        requireView().findViewById<TextView>(R.id.textDayName).text = sdfDayName.format(date.time)
        requireView().findViewById<TextView>(R.id.textDay).text = sdfDay.format(date.time)
        requireView().findViewById<TextView>(R.id.textName).text = event.name
        requireView().findViewById<ImageView>(R.id.imageOnline).setImageResource(
            if (event.online) R.drawable.ic_event_online else R.drawable.ic_event_offline
        )
        requireView().findViewById<TextView>(R.id.textOnline).setText(
            if (event.online) R.string.event_online else R.string.event_offline
        )
        requireView().findViewById<TextView>(R.id.textStart).text = sdfStart.format(date.time)

        // count both selects the plural form and fills the format argument, so 1 and 5 can use
        // different wording for the locale.
        val count = event.persons
        requireView().findViewById<TextView>(R.id.textGroup).text = resources.getQuantityString(
            R.plurals.event_persons_count_format,
            count,
            count
        )

        // doOnLayout runs at once if the view is already laid out with no pending layout,
        // otherwise after the next layout. This way updateDescription reads real heights rather
        // than 0.
        requireView().doOnLayout {
            updateDescription(this, event.description)
        }
        // A paid event that is not bought yet (price above 0, not paid) hides the join button.
        // Otherwise it is shown, but disabled when the link is empty.
        if (event.price > 0f && !event.isPaid) {
            requireView().findViewById<View>(R.id.buttonJoin).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.buttonJoin).visibility = View.VISIBLE
            if (event.url.isEmpty()) {
                requireView().findViewById<MaterialButton>(R.id.buttonJoin).isEnabled = false
            } else {
                requireView().findViewById<MaterialButton>(R.id.buttonJoin).isEnabled = true
                // The active tint is set only when a link exists.
                requireView().findViewById<MaterialButton>(R.id.buttonJoin).backgroundTintList =
                    ColorStateList.valueOf(resolveColor(R.color.events_button_join_active))
                requireView().findViewById<View>(R.id.buttonJoin)
                    .setOnClickListener(EventLinkClickListener(this, event))
            }
        }

        // Free events (price not above 0) toggle interest. Bought events become a non-clickable
        // "purchased" label. Unbought paid events open payment with the price in the label.
        if (!(event.price > 0f)) {
            requireView().findViewById<View>(R.id.buttonInterested)
                .setOnClickListener(EventInterestedClickListener(this, event))
            requireView().findViewById<View>(R.id.textImageInterested).visibility =
                if (event.isInterested) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.textInterested)
                .setText(getString(R.string.event_interested))
        } else if (event.isPaid) {
            // Calling setOnClickListener marks a view clickable even when the listener is null, so
            // isClickable must be set to false after it.
            requireView().findViewById<FrameLayout>(R.id.buttonInterested).setOnClickListener(null)
            requireView().findViewById<FrameLayout>(R.id.buttonInterested).isClickable = false
            requireView().findViewById<View>(R.id.textImageInterested).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textInterested)
                .setText(getString(R.string.event_purchased))
        } else {
            requireView().findViewById<View>(R.id.buttonInterested)
                .setOnClickListener(EventPayClickListener(this, event))
            requireView().findViewById<View>(R.id.textImageInterested).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textInterested)
                .setText(
                    getString(
                        R.string.event_buy, when (event.currency) {
                            "uah" -> {
                                // True only when the price has no fractional part.
                                if (event.price % 1.0f == 0f) {
                                    event.price.toInt().toString()
                                } else {
                                    formatDecimals(event.price, 2)
                                }
                            }
                            else -> {
                                formatDecimals(event.price, 2)
                            }
                        } + " " + event.currency.uppercase(Locale.ROOT)
                    )
                )
        }
    }

    /**
     * deckOne supplies everything that is shown. deck, the event's own deck, only decides whether
     * the card appears. The card is hidden for an unbought paid event, the same test that hides
     * the join button.
     */
    internal fun bindDeck(deckOne: DeckOne?, deck: EventDeck?, event: Event) {
        if (deckOne == null || deck == null) {
            requireView().findViewById<View>(R.id.textDeckTitle).visibility = View.GONE
            requireView().findViewById<View>(R.id.buttonDeck).visibility = View.GONE
        } else if (event.price > 0f && !event.isPaid) {
            requireView().findViewById<View>(R.id.textDeckTitle).visibility = View.GONE
            requireView().findViewById<View>(R.id.buttonDeck).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.textDeckTitle).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.buttonDeck).visibility = View.VISIBLE
            // Disabled so the seek bar shows progress but does not take touch input.
            requireView().findViewById<CircularSeekBar>(R.id.circleDeck).isEnabled = false
            requireView().findViewById<View>(R.id.buttonDeck)
                .setOnClickListener(DeckClickListener(deckOne, this))
            requireView().findViewById<TextView>(R.id.textDeckName).text = deckOne.title
            // The check mark is always hidden here. Only the arrow or the lock shows, depending on
            // isUnlocked.
            requireView().findViewById<View>(R.id.imageDeckCheck).visibility = View.GONE
            requireView().findViewById<View>(R.id.imageDeckArrow).visibility =
                if (deckOne.isUnlocked) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.imageLock).visibility =
                if (deckOne.isUnlocked) View.GONE else View.VISIBLE

            // With an earlier deck in data, progress and colour animate from its percent. Without
            // one, progress starts from deckOne.percent and the colour is left unchanged.
            data?.deck?.let {
                CircularBarUtils.animateProgress(
                    progressBar = requireView().findViewById<CircularSeekBar>(
                        R.id.circleDeck
                    ),
                    textView = requireView().findViewById<TextView>(
                        R.id.textDeckPercent
                    ),
                    fromProgress = it.percent,
                    toProgress = deckOne.percent
                )
                CircularBarUtils.updateColor(
                    progressBar = requireView().findViewById(R.id.circleDeck),
                    fromColor = it.percent,
                    toColor = deckOne.percent
                )
            } ?: run {
                CircularBarUtils.animateProgress(
                    progressBar = requireView().findViewById<CircularSeekBar>(
                        R.id.circleDeck
                    ),
                    textView = requireView().findViewById<TextView>(
                        R.id.textDeckPercent
                    ),
                    fromProgress = deckOne.percent,
                    toProgress = deckOne.percent
                )
            }
        }
    }

    /**
     * Bound to the deck and screen current when bindDeck ran. bindDeck replaces it whenever the
     * deck or event changes.
     */
    private class DeckClickListener(
        private val deck: DeckOne,
        private val screen: EventDetailsScreen
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The deck must be available and open (unlocked) before navigating. Each failed check
            // shows its own popup and stops.
            if (!deck.available) {
                screen.showSimplePopup(screen.getString(R.string.decks_item_not_available))
                return
            }
            if (!deck.isUnlocked) {
                screen.showSimplePopup(screen.getString(R.string.decks_item_not_open))
                return
            }
            // Reached only for a deck that is both available and unlocked.
            val controller = screen.findNavController()
            val bundle = createBundle("deckId", deck.id, "fragmentName", null)
            // Fragment arguments are stored as Parcelable when possible, otherwise as Serializable
            if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                bundle.putParcelable("fragmentArgs", null)
            } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                bundle.putSerializable("fragmentArgs", null)
            }
            // Opens the learn screen through a global action, with the bundle carrying deckId and
            // the null entries.
            controller.navigate(R.id.action_global_learnScreen, bundle)
        }

    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Sets the description and decides whether it needs the "more" button. Once the button has
         * been hidden, later calls only set the text until the view is recreated.
         */
        fun updateDescription(screen:EventDetailsScreen, text: String) {
            if (screen.requireView().findViewById<MaterialButton>(R.id.buttonMore).visibility == View.GONE) {
                screen.requireView().findViewById<TextView>(R.id.textDescription).text = text
                return
            }
            // On first layout, remember the available height and switch the text to wrap its content
            if (screen.descriptionHeight == 0) {
                val textView = screen.requireView().findViewById<TextView>(R.id.textDescription)
                // The height the text view gets from its layout weight becomes the fixed limit for
                // the collapsed description.
                screen.descriptionHeight = textView.height
                // Integer division, so 250 px at a line height of 48 gives 5 lines.
                screen.maxLines = textView.height / textView.lineHeight
                val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
                // The cast requires a LinearLayout parent. After this the view wraps its text
                // instead of filling the weighted space, so the height must be read before this
                // change.
                layoutParams.weight = 0f
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                textView.layoutParams = layoutParams
            }

            val textView = screen.requireView().findViewById<TextView>(R.id.textDescription)
            // The measured text height is compared with the stored limit, not with the view's
            // current height, because the view now wraps its content.
            val textHeight = textView.measureTextHeight(text, 0, textView.textSize)
            textView.text = text
            // Text measuring 400 px against a 250 px limit is cut to 5 lines with an ellipsis, and
            // "more" gets the expand listener. Text that fits hides the button.
            if (textHeight > screen.descriptionHeight) {
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.maxLines = screen.maxLines
                screen.requireView().findViewById<MaterialButton>(R.id.buttonMore)
                    .setOnClickListener(ExpandDescriptionClickListener(screen))
            } else {
                screen.requireView().findViewById<MaterialButton>(R.id.buttonMore).visibility =
                    View.GONE
            }
        }

    }
}
