/*
 * A screen that lists a company's subjects with its logo and the current language flag, and moves
 * to the main screen once the view model emits a token response. onViewCreated wires the back and
 * language buttons, collects token events and starts data collection through collectDataViewModel.
 * Each data update then reaches drawData, which picks the item layout on the first draw, filters
 * subjects by language code for company type 1 and submits them to subjectAdapter.
 */
package com.synoza.ui.select_subject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.synoza.databinding.ScreenSelectSubjectBinding
import app.extensions.viewBindingFragment
import com.synoza.R
import com.synoza.views.LanguagesView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import preferences.AppPreferences
import storage.Session
import subjectselect.SubjectAdapter
import ui.base.ScreenFragment
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

class SelectSubjectScreen : ScreenFragment<SelectSubjectScreenViewModel.Data>(R.layout.screen_select_subject) {

    override val screenTag = "SelectSubjectScreen"

    public override val viewModel: SelectSubjectScreenViewModel by viewModels()

    private val binding by viewBindingFragment(ScreenSelectSubjectBinding::bind)

    /**
     * Created on first access; the click handler keeps a reference to this fragment.
     */
    internal val subjectAdapter by lazy {
        SubjectAdapter(SubjectClickHandler(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // The enter transition waits for content for at most 500 ms before it runs anyway.
        postponeEnterTransition(500, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, bundle)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        binding.buttonBack.setOnClickListener {
            navigateBack()
        }

        binding.buttonLanguage.setOnClickListener {
            mainActivity.binding.let {
                // The drawer opens only when it is closed, and the language list is refreshed
                // before it opens.
                if (!(it.drawerLayout as DrawerLayout).isDrawerOpen(it.navigationTop as View)) {
                    (it.navigationTop as LanguagesView).refreshLanguages()
                    (it.drawerLayout as DrawerLayout).openDrawer(it.navigationTop as View)
                }
            }
        }

        // Collection is suspended while the view lifecycle is below started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.tokenResponses.collect { event ->
                val response = event.data
                // The response is stored before navigating, and the event is marked handled only
                // after navigation has been requested.
                Session.save(response)
                findNavController().navigate(R.id.action_global_mainScreen, null)
                event.onHandled()
            }
        }

        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(oldData: SelectSubjectScreenViewModel.Data?, newData: SelectSubjectScreenViewModel.Data) {
        super.drawData(oldData, newData)

        // The item layout is chosen only while drawCount is 0, so later updates keep the first
        // choice even if the company type changes.
        if (drawCount == 0) {

            if (newData.company.company.type == 1) {
                subjectAdapter.layoutId = R.layout.item_subject_synoza
            } else {
                subjectAdapter.layoutId = R.layout.item_subject
            }

        }

        binding.imageFlag.setImageResource(AppPreferences.language.flagRes)

        binding.imageLogo.load(newData.company.company.logo.url, null)

        val subjects = newData.company.subjects.let {
            val type = newData.company.company.type

            // For type 1, only subjects whose code equals the selected language code remain; every
            // other type keeps the full list.
            if (type == 1) {
                it.filter { subject -> subject.code == AppPreferences.language.code }
            } else {
                it
            }
        }

        // The adapter is attached only once, and later draws reuse it.
        if (binding.recyclerSubjects.adapter == null) binding.recyclerSubjects.adapter = subjectAdapter

        // When both the shown list and the new list are non-empty, submit runs in a new coroutine
        // on drawData's context, so drawData does not wait for it; otherwise submit is called
        // directly.
        if (subjectAdapter.currentList.isNotEmpty() && subjects.isNotEmpty()) {
            CoroutineScope(coroutineContext).launch {
                subjectAdapter.submit(subjects)
            }
        } else subjectAdapter.submit(subjects)

        // The progress indicator is hidden only on the first draw.
        if (drawCount == 0) progressIndicator?.isGone = true
    }

    companion object {

        const val DEFAULT_INDEX = 0

    }

}
