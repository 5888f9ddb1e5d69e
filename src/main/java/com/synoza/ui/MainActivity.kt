/*
 * Hosts every screen in one navigation host under a language drawer and routes tapped
 * notifications. A notification intent waits in notification until openNotification can use it.
 * That happens on arriving at mainScreen or, for a new intent, at once when mainScreen is already
 * on the back stack. App-wide popups are added straight to contentFrame, and a back press goes to
 * the drawer, then the top popup, then the current screen. The activity is also a main-thread
 * coroutine scope, cancelled in onDestroy.
 */
package com.synoza.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.config.NotificationChannelSpec
import app.binding.HomeDrawerBinding
import app.ui.popups.PopupFragment
import app.util.applyAppLocale
import com.synoza.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import news.NewsPopup
import ui.base.BaseFragment
import views.fadeOut

/**
 * The app's one activity: a drawer with the language list over the content, in which the
 * navigation host shows the screens and app-wide popups show on top of them.
 */
class MainActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * Set in onCreate before anything reads it; only this class assigns it.
     */
    lateinit var binding: HomeDrawerBinding
        private set

    /** The NavHostFragment; its child fragment manager holds the current screen. */
    val navHostFragment: Fragment get() = supportFragmentManager.findFragmentById(R.id.navigationBottom)!!

    private val drawer: DrawerLayout get() = binding.drawerLayout as DrawerLayout

    private val navController: NavController get() = (navHostFragment as NavHostFragment).navController

    /** The tapped notification's intent, until the main screen is there to open what it names. */
    private var notification: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both contexts are treated before super.onCreate and before the layout is inflated below.
        applyAppLocale()
        applicationContext.applyAppLocale()
        super.onCreate(savedInstanceState)
        binding = HomeDrawerBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Only a fresh start takes the launch intent; after recreation it would open the same
        // notification a second time.
        if (savedInstanceState == null) notification = intent
        // Fires on every arrival at mainScreen; openNotification clears the field, so later
        // arrivals do nothing.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.mainScreen) openNotification()
        }
    }

    /**
     * A link opened while the app runs (a password-reset e-mail's) goes to its screen; a tapped
     * notification opens what it names.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        navController.handleDeepLink(intent)
        notification = intent
        // getBackStackEntry throws when mainScreen is not on the back stack; in that case the
        // listener from onCreate opens the notification on arrival.
        if (runCatching { navController.getBackStackEntry(R.id.mainScreen) }.isSuccess) openNotification()
    }

    /** Opens what a tapped notification names: a news item, an event, the payments, a homework or a to-do. */
    private fun openNotification() {
        val intent = notification ?: return
        // Cleared before acting, so one intent is handled only once.
        notification = null
        // An intent with any other action, such as a launcher intent, opens nothing.
        when (intent.action) {
            // A missing extra gives -1.
            NotificationChannelSpec.NEWS.actionName -> showDialog(NewsPopup.newInstance(intent.getIntExtra("newsId", -1)))
            NotificationChannelSpec.EVENTS.actionName ->
                navController.navigate(R.id.action_global_eventDetailsScreen, bundleOf("eventId" to intent.getIntExtra("eventId", -1)))
            NotificationChannelSpec.PAYMENTS.actionName -> navController.navigate(R.id.paymentsScreen)
            NotificationChannelSpec.HOMEWORK.actionName ->
                navController.navigate(R.id.action_mainScreen_to_homeworkScreen, bundleOf("homeworkId" to intent.getIntExtra("homeworkId", -1)))
            NotificationChannelSpec.HOMEWORK_TODO.actionName ->
                navController.navigate(R.id.action_mainScreen_to_homeworkTodoScreen, bundleOf("homeworkTodoId" to intent.getIntExtra("homeworkTodoId", -1)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /** Shows [popup] over the whole app, above the current screen. */
    fun showDialog(popup: PopupFragment<*>) {
        // Not put on a back stack, so onBackPressed finds it among
        // supportFragmentManager.fragments.
        supportFragmentManager.beginTransaction().add(R.id.contentFrame, popup).commit()
    }

    /**
     * The screen has been rebuilt in the new language under the snapshot LanguagesView put on
     * top: the drawer closes and the snapshot fades away.
     */
    suspend fun onLanguageChanged() {
        drawer.closeDrawers()
        // Lets the drawer close before the snapshot fades.
        delay(LANGUAGE_SNAPSHOT_MS)
        binding.navigationView.fadeOut()
    }

    /** Back closes the drawer, else the top app-wide popup, else goes to the current screen. */
    override fun onBackPressed() {
        val languages = binding.navigationTop as View
        // lastOrNull takes the most recently added popup, the one on top.
        val popup = supportFragmentManager.fragments.lastOrNull { it is PopupFragment<*> } as BaseFragment?
        val screen = navHostFragment.childFragmentManager.primaryNavigationFragment as? BaseFragment
        when {
            drawer.isDrawerOpen(languages) -> drawer.closeDrawer(languages)
            popup != null -> popup.onBackPressed()
            // primaryNavigationFragment is the destination the nav host currently shows.
            screen != null -> screen.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    private companion object {
        const val LANGUAGE_SNAPSHOT_MS = 300L
    }
}
