/*
 * Lists every Language in a RecyclerView and marks the one stored in AppPreferences as selected.
 * Tapping an item stores the new language and applies the locale to the activity and the app
 * context. It then covers navigation with a snapshot, removes the current fragment and posts its
 * recreation, and refreshes the list. The adapter is attached only after a layout, because its
 * item width comes from the measured width.
 */
package com.synoza.views

import actions.CreateFragmentImmediateAction
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.use
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import com.synoza.R
import com.synoza.ui.MainActivity
import com.synoza.ui.settings.LanguageAdapter
import app.config.Language
import com.synoza.databinding.ViewLanguagesBinding
import kotlinx.coroutines.launch
import preferences.AppPreferences
import app.util.applyAppLocale
import kotlin.math.roundToInt

class LanguagesView : FrameLayout {
    /**
     * Width is read on first access. For example, width 1080 with 20 px padding on each side gives
     * 1040, so horizontal items are 260 px wide and vertical items 1040 px. Before layout the
     * width is 0, and so is every item width.
     */
    private val languageAdapter: LanguageAdapter by lazy {
        val contentWidth = width - paddingStart - paddingEnd
        // In horizontal mode four items fit the visible width
        val itemWidth = if (orientation == LinearLayoutManager.HORIZONTAL) {
            (contentWidth / 4.0f).roundToInt()
        } else {
            contentWidth
        }
        LanguageAdapter(getLanguages(), itemWidth) { onLanguageClick(it) }
    }

    /**
     * Horizontal unless the orientation attribute says otherwise.
     */
    private var orientation = LinearLayoutManager.HORIZONTAL

    private val binding: ViewLanguagesBinding

    /**
     * Invoked after every click, even when the context is not a MainActivity.
     */
    var onChangeLanguage: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewLanguagesBinding.inflate(LayoutInflater.from(context), this)

        // use recycles the TypedArray once the orientation has been read.
        context.theme.obtainStyledAttributes(attrs, R.styleable.LanguagesView, 0, 0).use {
            orientation = it.getInt(R.styleable.LanguagesView_orientation, LinearLayoutManager.HORIZONTAL)
            binding.recyclerLanguages.layoutManager = LinearLayoutManager(context, orientation, false)
        }

        // Attaching the adapter waits for a layout so that the lazy width is real. The listener
        // removes itself, so the adapter is set only once.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // With the item animator removed, selection changes from submitItems are not
                    // animated.
                    binding.recyclerLanguages.itemAnimator = null
                    binding.recyclerLanguages.adapter = languageAdapter
                }
            })
        } else {
            binding.recyclerLanguages.itemAnimator = null
            binding.recyclerLanguages.adapter = languageAdapter
        }
    }

    /**
     * In the editor preview no item is selected and AppPreferences is not read.
     */
    fun getLanguages(): List<LanguageAdapter.Item> = Language.ALL.map { language ->
        if (isInEditMode) {
            LanguageAdapter.Item(language, false)
        } else {
            LanguageAdapter.Item(language, language == AppPreferences.language)
        }
    }

    fun refreshLanguages() {
        languageAdapter.submitItems(getLanguages())
    }

    /**
     * With a context other than MainActivity, only the list refresh and onChangeLanguage run.
     */
    fun onLanguageClick(item: LanguageAdapter.Item) {
        (context as? MainActivity)?.let { activity ->
            val language = item.language
            // The language is stored before the locale is applied.
            AppPreferences.language = language
            activity.applyAppLocale()
            activity.applicationContext.applyAppLocale()

            // Cover the screen with a snapshot while the current fragment is recreated
            activity.binding.navigationView.setImageBitmap((activity.binding.navigationBottom as View).drawToBitmap())
            activity.binding.navigationView.isVisible = true

            // first() throws if the nav host has no child fragment.
            val fragment = activity.navHostFragment.childFragmentManager.fragments.first()
            activity.navHostFragment.childFragmentManager.commit {
                remove(fragment)
            }
            // The no-argument Handler uses the current thread's looper, so recreation runs in a
            // later message, not inside this click.
            val handler = Handler()
            handler.post(CreateFragmentImmediateAction(activity, fragment))
            // onLanguageChanged runs in a coroutine launched on the activity.
            activity.launch { activity.onLanguageChanged() }
        }
        // Rebuilding the items moves the selected mark to the new language.
        languageAdapter.submitItems(getLanguages())
        onChangeLanguage?.invoke()
    }
}
