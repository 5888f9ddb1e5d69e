/*
 * Draws a row of equal-width tab labels with a sliding underline. setTabs builds one TextView per
 * tab, each with a fixed id, a title from the companion maps and a click that reports the tab.
 * setTab colours the selected label and, once the view is laid out, moves the underline under it.
 * The selected tab is remembered, so a later setTabs applies it again without animation. The click
 * listener can be set before or after setTabs, because labels read it at click time.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.doOnLayout
import app.util.getColorCompat
import com.synoza.R
import com.synoza.ui.learn.LearnScreen.FragmentName
import extensions.dpToPx

/**
 * The learn screen's tab strip: a label for each tab the deck has, in the given order; the selected
 * one is coloured and underlined.
 */
class LearnTabsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Holds the labels; the underline sits over it at the bottom of the frame.
     */
    private val row = LinearLayout(context)
    private val indicator = View(context)
    private var tabs: List<FragmentName> = emptyList()
    private var selected: FragmentName? = null
    private var onClickTab: ((FragmentName) -> Unit)? = null

    init {
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.setBackgroundColor(context.getColorCompat(R.color.colorPrimary))
        // Width starts at 0 and is set by setTab from the measured width; the height is 3 dp.
        addView(indicator, LayoutParams(0, dpToPx(3), Gravity.BOTTOM))
    }

    fun setOnClickTab(listener: (FragmentName) -> Unit) {
        onClickTab = listener
    }

    fun setTabs(tabs: List<FragmentName>) {
        // a copy: the screen refills its own list on each draw
        this.tabs = tabs.toList()
        row.removeAllViews()
        this.tabs.forEach { tab ->
            val label = TextView(context).apply {
                // getValue throws for a tab missing from TAB_IDS or TAB_TITLES, so every tab
                // passed in must be in both maps.
                id = TAB_IDS.getValue(tab)
                setText(TAB_TITLES.getValue(tab))
                gravity = Gravity.CENTER
                setOnClickListener { onClickTab?.invoke(tab) }
            }
            // Width 0 with weight 1 gives each label an equal share of the row.
            row.addView(label, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Applies the remembered selection again with no animation. If that tab is no longer in
        // the list, no label is coloured and the underline stays where it was.
        selected?.let { setTab(it, 0L) }
    }

    /** Selects [tab]; the underline slides to it in [durationMs]. */
    fun setTab(tab: FragmentName, durationMs: Long) {
        selected = tab
        val index = tabs.indexOf(tab)
        row.children.forEachIndexed { i, label ->
            (label as TextView).setTextColor(
                context.getColorCompat(if (i == index) R.color.colorPrimary else R.color.learn_tab_normal)
            )
        }
        // A tab not in the list is still remembered, and every label gets the normal colour, but
        // the underline does not move.
        if (index < 0) return
        // doOnLayout runs at once if the view is already laid out with no layout pending,
        // otherwise after the next layout, so width is measured when it is read.
        doOnLayout {
            // Integer division: a width of 1000 with 3 tabs gives 333 each, and index 2 puts the
            // underline at 666.
            val tabWidth = width / tabs.size
            indicator.layoutParams = indicator.layoutParams.apply { width = tabWidth }
            indicator.animate().translationX((tabWidth * index).toFloat()).setDuration(durationMs)
        }
    }

    private companion object {
        val TAB_IDS = mapOf(
            FragmentName.VIDEOS to R.id.tabVideos,
            FragmentName.THEORY to R.id.tabTheory,
            FragmentName.WORDS to R.id.tabWords,
            FragmentName.EXERCISES to R.id.tabExercises,
        )
        val TAB_TITLES = mapOf(
            FragmentName.VIDEOS to R.string.learn_tab_videos,
            FragmentName.THEORY to R.string.learn_tab_theory,
            FragmentName.WORDS to R.string.learn_tab_words,
            FragmentName.EXERCISES to R.string.learn_tab_exercises,
        )
    }
}
