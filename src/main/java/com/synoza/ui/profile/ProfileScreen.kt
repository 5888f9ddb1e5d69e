/*
 * Shows the signed-in user's profile: account details, activity counts, and a company card that
 * either collapses to a fixed height or expands to show a description, phone numbers and a
 * website. Data reaches drawData through the base screen's collection flow, which fills the views
 * and rebuilds the phone list. Once the name view is laid out, drawData also sizes the company
 * name and reapplies the expand state. The expand flag lives in companyInfoExpanded and is kept
 * across recreation through the saved-state bundle. fitCompanyName reads companyNameMaxHeight,
 * which is recorded when the name view is laid out in onViewCreated, and it sets the line counts
 * that applyCompanyInfoState reads.
 */
package com.synoza.ui.profile

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import java.util.concurrent.TimeUnit
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.Visibility
import ui.base.ScreenFragment
import com.google.android.material.snackbar.Snackbar
import com.synoza.BuildConfig
import com.synoza.R
import com.synoza.models.CountsItem
import com.synoza.models.TopicType
import com.synoza.databinding.ScreenProfileBinding as ProfileBinding
import app.extensions.dimension as dimenFloat
import app.extensions.dimenPx
import extensions.dpToPx
import app.extensions.measureTextHeight
import app.extensions.viewBindingFragment
import app.profile.listeners.PhoneClickListener
import app.profile.listeners.WebsiteClickListener
import androidx.transition.Fade
import com.synoza.utils.extensions.resolveColor as color

/**
 * Typed on the view model's Data, so drawData receives both the previous and the current snapshot.
 */
class ProfileScreen : ScreenFragment<ProfileScreenViewModel.Data>(R.layout.screen_profile) {

    override val screenTag: String = "ProfileScreen"

    override fun shouldLoadData(): Boolean = true
    override fun shouldShowLoading(): Boolean = true
    override val viewModel by viewModels<ProfileScreenViewModel>()

    /**
     * Binds to the view already inflated from R.layout.screen_profile, which is passed to the base
     * constructor.
     */
    private val binding: ProfileBinding by viewBindingFragment(ProfileBinding::bind)

    /**
     * Pixel height of textCompanyName from its layout in onViewCreated, and 0 until then;
     * fitCompanyName measures against it and divides it by the line height.
     */
    var companyNameMaxHeight: Int = 0
    /**
     * Read in onCreate, written to the bundle in onSaveInstanceState, and set at the end of
     * applyCompanyInfoState.
     */
    var companyInfoExpanded: Boolean = false
    /**
     * Number of lines the name needs at the size fitCompanyName chose.
     */
    var companyNameLineCount: Int = 0
    /**
     * Starts at Int.MAX_VALUE, so the line-count checks in applyCompanyInfoState stay false, and
     * leave maxLines and ellipsize alone, until fitCompanyName has run.
     */
    var companyNameMaxLines: Int = Int.MAX_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation the card stays collapsed (false); on recreation the saved flag is
        // restored.
        if (savedInstanceState == null) return
        companyInfoExpanded = savedInstanceState.getBoolean("companyInfoExpanded")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The enter transition waits for drawn content but starts on its own after at most 500 ms.
        postponeEnterTransition(500, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putBoolean("companyInfoExpanded", companyInfoExpanded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            buttonBack.setOnClickListener { navigateBack() }
            // Each button navigates through a nav-graph action from this screen.
            buttonRank.setOnClickListener { findNavController().navigate(R.id.action_profileScreen_to_leadersScreen) }
            buttonSettings.setOnClickListener { findNavController().navigate(R.id.action_profileScreen_to_settingsScreen) }
            buttonUserEdit.setOnClickListener { findNavController().navigate(R.id.action_profileScreen_to_editProfileScreen) }
            buttonPayments.setOnClickListener { findNavController().navigate(R.id.action_profileScreen_to_paymentsScreen) }
            buttonChangeSubject.setOnClickListener { findNavController().navigate(R.id.action_profileScreen_to_selectSubjectScreen) }
            countPoints.setOnClickListener {
                // Tapping the points counter shows the app version in a short Snackbar.
                val versionText = getString(R.string.common_app_version, BuildConfig.VERSION_NAME)
                // Both requireView and Snackbar.make can throw, and any exception is swallowed, so
                // the tap then does nothing.
                try {
                    Snackbar.make(requireView(), versionText, Snackbar.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    // The view may no longer be available
                }
            }
            // Passes the inverted flag; applyCompanyInfoState stores it once the views are
            // updated.
            textShowInfo.setOnClickListener { applyCompanyInfoState(companyInfoExpanded.not()) }
        }

        binding.textWebsite.paintFlags = binding.textWebsite.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.textShowInfo.paintFlags = binding.textShowInfo.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Stores the name view's height for fitCompanyName, which runs later from drawData.
        binding.textCompanyName.doOnLayout { companyNameMaxHeight = it.height }

        // Starts collecting view-model data, which ends in drawData calls.
        collectDataViewModel(viewModel)
        binding.root.doOnLayout { }
    }

    override suspend fun drawData(previousData: ProfileScreenViewModel.Data?, currentData: ProfileScreenViewModel.Data) {
        super.drawData(previousData, currentData)

        currentData.company.let { company ->
            binding.imageCompanyLogo.load(company.logo.url, null)
            binding.textCompanyDescription.text = company.description

            // Cleared first so that each redraw doesn't stack duplicate phone views.
            binding.layoutCompanyPhones.removeAllViews()
            // Example: "123, ,456" becomes "123", "" and "456"; the blank entry is skipped, so two
            // tappable views are added.
            company.phones
                .split(",")
                .map { it.trim() }
                .forEach { phone ->
                    if (phone.isBlank()) return@forEach
                    AppCompatTextView(requireContext(), null).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        setTextColor(color(R.color.colorAccent))
                        text = phone
                        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        setOnClickListener(PhoneClickListener(this@ProfileScreen, phone))
                        binding.layoutCompanyPhones.addView(this)
                        // Runs after addView because a new view has no layout params until its
                        // parent assigns them, and the cast needs margin params.
                        updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(4) }
                    }
                }

            if (company.website.isNotEmpty()) {
                val regex = Regex("^(?:https?://)?(?:[^@/\\n]+@)?(?:www\\.)?([^:/?\\n]+)")
                val matchResult = regex.find(company.website)
                val domain = matchResult?.groupValues?.getOrNull(1)
                if (domain != null) {
                    binding.textWebsite.text = domain
                    // The listener gets the whole company, not the trimmed domain.
                    binding.textWebsite.setOnClickListener(WebsiteClickListener(this, company))
                }

            }
            // Deferred until the name view has a size; fitCompanyName must run first because
            // applyCompanyInfoState reads the line counts it sets.
            binding.textCompanyName.doOnLayout {
                fitCompanyName(company.name)
                applyCompanyInfoState(companyInfoExpanded)
            }
        }

        val userInfo = currentData.userInfo
        val counts = currentData.counts
        val isGeneralUser = userInfo.subject.type == TopicType.GENERAL

        // Animates the user-id change only once data is ready.
        if (isDataReady()) beginProfileTransition()

        binding.textUserId.text = "#" + counts.id
        binding.textName.text = userInfo.name
        binding.textEmail.text = userInfo.email
        binding.textPhone.text = userInfo.phone
        binding.textSubject.text = userInfo.subject.name

        binding.countPoints.updateCount(CountsItem(0, counts.pointsCount))
        // General-subject users see a single theses counter filled from wordCount; other users see
        // the phrase and word counters instead.
        if (isGeneralUser) {
            binding.countTheses.updateCount(counts.wordCount)
            binding.countPhrases.visibility = View.GONE
            binding.countWords.visibility = View.GONE
        } else {
            binding.countTheses.visibility = View.GONE
            binding.countPhrases.updateCount(counts.phraseCount)
            binding.countWords.updateCount(counts.wordCount)
        }
        binding.countMissions.updateCount(counts.missionCount)
        // A space separates the time value from its suffix.
        binding.countSpendTime.updateCount(CountsItem(0, counts.spendTime), " " + getString(R.string.profile_count_spend_time_postfix))

        // The payments button and the level update both depend on at least one payment.
        if (currentData.counts.paymentCount > 0) {
            binding.buttonPayments.visibility = View.VISIBLE
            binding.levelView.setData(currentData.counts.rankValue, isDataReady())
        } else {
            binding.buttonPayments.visibility = View.GONE
        }

        // Requests data only while drawCount is 0.
        if (drawCount == 0) viewModel.loadData()
    }

    /**
     * Switches the company card between a fixed-height collapsed card and a content-sized expanded
     * one, and records the new state.
     */
    internal fun applyCompanyInfoState(expanded: Boolean) {
        // beginDelayedTransition captures the current layout and animates the changes made after
        // it, so it has to come before any view is changed.
        if (isDataReady()) {
            val root = binding.root as ViewGroup
            val transitionSet = AutoTransition()
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .setDuration(200)
                .addTarget(binding.layoutCompanyCard)
                .addTarget(binding.textCompanyName)
                .addTarget(binding.textCompanyDescription)
                .addTarget(binding.layoutCompanyPhones)
                .addTarget(binding.textWebsite)
                .addTarget(binding.textShowInfo)
            TransitionManager.beginDelayedTransition(root, transitionSet)
        }

        if (expanded) {
            binding.layoutCompanyCard.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            // When expanded, the name wraps its content and drops its bottom link to textShowInfo,
            // so it can grow.
            binding.textCompanyName.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
            }
            // Applies only when the name overflows the collapsed space; for example, 3 lines
            // against a limit of 2 becomes unlimited.
            if (companyNameLineCount > companyNameMaxLines) {
                binding.textCompanyName.maxLines = Int.MAX_VALUE
                binding.textCompanyName.ellipsize = null
            }
            binding.layoutCompanyInfoExpanded.visibility = View.VISIBLE
            // An empty description or website stays hidden even when the card is expanded.
            binding.textCompanyDescription.visibility =
                if (binding.textCompanyDescription.text.isNotEmpty()) View.VISIBLE else View.GONE
            binding.layoutCompanyPhones.visibility = View.VISIBLE
            binding.textWebsite.visibility =
                if (binding.textWebsite.text.isNotEmpty()) View.VISIBLE else View.GONE
            binding.textShowInfo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dimenPx(R.dimen.profile_text_show_info_top_margin)
            }
            binding.textShowInfo.setText(R.string.profile_company_hide_info)
        } else {
            binding.layoutCompanyCard.updateLayoutParams { height = dimenPx(R.dimen.profile_card_height) }
            // Height 0 with a bottom constraint to textShowInfo makes the name fill the space
            // above the toggle link.
            binding.textCompanyName.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = 0
                bottomToTop = R.id.textShowInfo
            }
            // Restores the line limit with a trailing ellipsis for a name that overflows.
            if (companyNameLineCount > companyNameMaxLines) {
                binding.textCompanyName.maxLines = companyNameMaxLines
                binding.textCompanyName.ellipsize = TextUtils.TruncateAt.END
            }
            binding.layoutCompanyInfoExpanded.visibility = View.GONE
            binding.textCompanyDescription.visibility = View.GONE
            binding.layoutCompanyPhones.visibility = View.GONE
            binding.textWebsite.visibility = View.GONE
            binding.textShowInfo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 0
            }
            binding.textShowInfo.setText(R.string.profile_company_show_info)
        }
        // Set last, so the saved state matches what is on screen.
        companyInfoExpanded = expanded
    }

    /**
     * Animates layout changes and fades textUserId in or out over 200 ms.
     */
    private fun beginProfileTransition() {
        val root = binding.root as ViewGroup
        val transitionSet = TransitionSet()
            .addTransition(AutoTransition())
            .addTransition(Fade().apply { setMode(Visibility.MODE_IN or Visibility.MODE_OUT) })
            .setDuration(200)
            .addTarget(binding.textUserId)
        TransitionManager.beginDelayedTransition(root, transitionSet)
    }

    /**
     * Lowers the text size one sp (scaledDensity px) at a time from the maximum size until the
     * measured height fits companyNameMaxHeight. For example, with a maximum of 40px, a step of 2
     * and a fit at 38px, 38px is used; if no size fits, the minimum size is used.
     */
    internal fun fitCompanyName(name: String) {
        var maxTestSize = dimenFloat(R.dimen.profile_company_name_max_text_size)
        var minTestSize = dimenFloat(R.dimen.profile_company_name_min_text_size)
        val scaledDensity = resources.displayMetrics.scaledDensity
        var textHeight: Int
        // Shrinks the text size step by step until the name fits, down to the minimum size
        do {
            textHeight = binding.textCompanyName.measureTextHeight(name, 0, maxTestSize)
            if (textHeight <= companyNameMaxHeight) {
                minTestSize = maxTestSize
                break
            }
            maxTestSize -= scaledDensity
        } while (maxTestSize > minTestSize)
        // minTestSize now holds either the first size that fit or the configured minimum.
        binding.textCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTestSize)
        binding.textCompanyName.text = name

        val lineHeight = binding.textCompanyName.lineHeight
        // textHeight is the height from the last measurement in the loop. Integer division rounds
        // down: a height of 130 with a line height of 40 gives 3 lines, and a maximum height of
        // 100 allows 2.
        companyNameLineCount = textHeight / lineHeight
        companyNameMaxLines = companyNameMaxHeight / lineHeight
    }

    companion object {
        const val ZERO_INDEX: Int = 0
    }
}
