package com.synoza.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.binding.HomeDrawerBinding
import app.ui.popups.PopupFragment
import app.util.applyAppLocale
import com.synoza.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import ui.base.BaseFragment
import views.fadeOut

/**
 * The app's one activity: a drawer with the language list over the content, in which the
 * navigation host shows the screens and app-wide popups show on top of them.
 */
class MainActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    lateinit var binding: HomeDrawerBinding
        private set

    /** The NavHostFragment; its child fragment manager holds the current screen. */
    val navHostFragment: Fragment get() = supportFragmentManager.findFragmentById(R.id.navigationBottom)!!

    private val drawer: DrawerLayout get() = binding.drawerLayout as DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        applyAppLocale()
        applicationContext.applyAppLocale()
        super.onCreate(savedInstanceState)
        binding = HomeDrawerBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /** Shows [popup] over the whole app, above the current screen. */
    fun showDialog(popup: PopupFragment<*>) {
        supportFragmentManager.beginTransaction().add(R.id.contentFrame, popup).commit()
    }

    /**
     * The screen has been rebuilt in the new language under the snapshot LanguagesView put on
     * top: the drawer closes and the snapshot fades away.
     */
    suspend fun onLanguageChanged() {
        drawer.closeDrawers()
        delay(LANGUAGE_SNAPSHOT_MS)
        binding.navigationView.fadeOut()
    }

    /** Back closes the drawer, else the top app-wide popup, else goes to the current screen. */
    override fun onBackPressed() {
        val languages = binding.navigationTop as View
        val popup = supportFragmentManager.fragments.lastOrNull { it is PopupFragment<*> } as BaseFragment?
        val screen = navHostFragment.childFragmentManager.primaryNavigationFragment as? BaseFragment
        when {
            drawer.isDrawerOpen(languages) -> drawer.closeDrawer(languages)
            popup != null -> popup.onBackPressed()
            screen != null -> screen.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    private companion object {
        const val LANGUAGE_SNAPSHOT_MS = 300L
    }
}
