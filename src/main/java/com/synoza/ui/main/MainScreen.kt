/*
 * Shows one tab fragment at a time above a bar built from Tab when the view is created, keeping
 * one binding per tab for its selected state and badge. A tab's fragment is made from its class
 * name when the tab is first selected and added with the tab's name as its tag; after that it is
 * only hidden or shown, so each tab keeps its state. The tab to show comes from saved state, else
 * from fragments already present, else from the arguments. Back pops inside the current tab first,
 * then returns to HOME, then leaves.
 */
package com.synoza.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.binding.StatusCardBinding
import app.extensions.launch
import com.synoza.R
import com.synoza.views.BadgeTextView
import preferences.AppCache
import ui.base.ScreenFragment

/**
 * The main screen: the shown tab over a bar of tabs. Arguments: fragmentName, the [Tab] to open
 * (HOME when absent), and fragmentArgs, the arguments of that tab's fragment.
 */
class MainScreen : ScreenFragment<Unit>(R.layout.screen_main) {

    /**
     * The tabs, each by the class name of its fragment: a tab whose fragment cannot be made shows
     * an empty one.
     */
    enum class Tab(val className: String, @IdRes val id: Int, @StringRes val title: Int, @DrawableRes val icon: Int) {
        /**
         * Class names are resolved at run time through the fragment factory, so a wrong name is no
         * compile error; it gives an empty tab.
         */
        HOME("app.home.HomeTabFragment", R.id.tabHome, R.string.main_tab_home, R.drawable.ic_tab_home),
        EVENTS("com.synoza.ui.main.tabs.events.EventsTabFragment", R.id.tabEvents, R.string.main_tab_events, R.drawable.ic_tab_events),
        MISSIONS("com.synoza.ui.main.tabs.missions.MissionsTabFragment", R.id.tabMissions, R.string.main_tab_missions, R.drawable.ic_tab_missions),
        DICTIONARY("app.dictionary.DictionaryTabFragment", R.id.tabDictionary, R.string.main_tab_dictionary, R.drawable.ic_tab_dictionary),
        HOMEWORK("ui.homework.HomeworkListTabFragment", R.id.tabHomework, R.string.main_tab_homework, R.drawable.ic_tab_homework),
    }

    /**
     * Kept on the fragment instance across view recreation, and also written to the saved state.
     */
    var currentTab = Tab.HOME
        private set

    /**
     * Refilled in each onViewCreated, so it always refers to the current view's bar items.
     */
    private val tabBindings = mutableMapOf<Tab, StatusCardBinding>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bar = view.findViewById<LinearLayout>(R.id.layoutTabs)
        tabBindings.clear()
        Tab.values().forEach { tab ->
            val item = layoutInflater.inflate(R.layout.item_main_tab, bar, false)
            // The binding's fields are used by role: image holds the icon, extra the title and
            // text the badge, which badge() casts back.
            val binding = StatusCardBinding(
                item,
                item.findViewById<BadgeTextView>(R.id.textBadge),
                item.findViewById<ImageView>(R.id.imageIcon),
                item.findViewById<TextView>(R.id.textTitle)
            )
            (binding.image as ImageView).setImageResource(tab.icon)
            (binding.extra as TextView).setText(tab.title)
            item.id = tab.id
            item.setOnClickListener { selectTab(tab, null) }
            // Width 0 with weight 1 shares the bar equally among all the tabs.
            bar.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            tabBindings[tab] = binding
        }
        // a view made again on coming back to the screen keeps the tab it showed
        val restored = savedInstanceState?.getString(STATE_TAB) ?: currentTab.name.takeIf { childFragmentManager.fragments.isNotEmpty() }
        // Saved state comes first. Otherwise, if child fragments exist because the view was
        // recreated while the fragment was kept, currentTab is reused. Only a fresh start reads
        // fragmentName and fragmentArgs. Example: with no saved state and no children,
        // fragmentName "EVENTS" opens EVENTS with fragmentArgs.
        if (restored != null) {
            selectTab(Tab.valueOf(restored), null)
        } else {
            // Tab.valueOf throws for a name that is not one of Tab's constants.
            selectTab(Tab.valueOf(arguments?.getString("fragmentName") ?: Tab.HOME.name), arguments?.getBundle("fragmentArgs"))
        }
        // unread news on the home tab, new events on the events tab
        launch { AppCache.unreadCount.value.count.collect { badge(Tab.HOME).setBadgeCount(it, true) } }
        launch { AppCache.newCount.value.count.collect { badge(Tab.EVENTS).setBadgeCount(it, true) } }
    }

    /**
     * getValue throws if the bar has not been built yet, since there is no binding for the tab.
     */
    private fun badge(tab: Tab) = tabBindings.getValue(tab).text as BadgeTextView

    /** Shows [tab]; a tab not opened before is created with [args]. */
    fun selectTab(tab: Tab, args: Bundle?) {
        // One transaction hides the other tabs and shows the chosen one together.
        val transaction = childFragmentManager.beginTransaction()
        Tab.values().forEach { other ->
            val fragment = childFragmentManager.findFragmentByTag(other.name)
            // Tabs never opened have no fragment yet and are skipped.
            if (other != tab && fragment != null) transaction.hide(fragment)
        }
        val fragment = childFragmentManager.findFragmentByTag(tab.name)
        if (fragment == null) {
            // args reach only a newly created fragment; a tab that already exists keeps its old
            // arguments and ignores args.
            transaction.add(R.id.tabContainer, createTab(tab).apply { arguments = args }, tab.name)
        } else {
            transaction.show(fragment)
        }
        // commitNow applies the change before returning, so findFragmentByTag and navigateBack see
        // the new fragment straight away.
        transaction.commitNow()
        currentTab = tab
        // Exactly one bar item ends up selected: the one for tab.
        tabBindings.forEach { (other, binding) -> binding.root.isSelected = other == tab }
    }

    private fun createTab(tab: Tab): Fragment = try {
        // If the class cannot be instantiated, a plain empty Fragment is shown in the tab.
        childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, tab.className)
    } catch (e: Fragment.InstantiationException) {
        Fragment()
    }

    /** Back leaves what the tab opened over its first page, then goes to the home tab, then leaves. */
    override fun navigateBack() {
        // The tab's own child fragment manager holds the pages the tab pushed over its first one.
        val tabFragments = childFragmentManager.findFragmentByTag(currentTab.name)?.childFragmentManager
        when {
            // Example: on EVENTS with two pages pushed, back pops one; with none, back switches to
            // HOME; on HOME with none, the base class handles back.
            tabFragments != null && tabFragments.backStackEntryCount > 0 -> tabFragments.popBackStack()
            currentTab != Tab.HOME -> selectTab(Tab.HOME, null)
            else -> super.navigateBack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved by name and read back with Tab.valueOf in onViewCreated.
        outState.putString(STATE_TAB, currentTab.name)
    }

    private companion object {
        const val STATE_TAB = "currentTab"
    }
}
