package com.synoza.ui.select_subject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.synoza.databinding.ScreenSelectSubjectBinding
import app.extensions.viewBindingFragment
import com.synoza.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import preferences.AppPreferences
import storage.Session
import subjectselect.SubjectAdapter
import ui.base.ScreenFragment
import kotlin.coroutines.coroutineContext

class SelectSubjectScreen : ScreenFragment<SelectSubjectScreenViewModel.Data>(R.layout.screen_select_subject) {

    override val screenTag = "SelectSubjectScreen"

    override val viewModel: SelectSubjectScreenViewModel by viewModels()

    private val binding by viewBindingFragment(ScreenSelectSubjectBinding::bind)

    private val subjectAdapter by lazy {
        SubjectAdapter(SubjectClickHandler(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        setClickDelay(500)
        return super.onCreateView(inflater, container, bundle)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val binding = binding

        binding.buttonBack.setOnClickListener {
            goBack()
        }

        binding.buttonLanguage.setOnClickListener {
            mainActivity.binding!!.let {
                // The drawer is opened only when it is closed, and languages are refreshed before
                // it opens.
                if (!it.subtitle.isDrawerOpen(it.root)) {
                    it.hint.refreshLanguages()
                    it.subtitle.openDrawer(it.root)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.i {
            viewModel.tokenResponses.flow.collect { event ->
                val response = event.value
                // Each token response is saved before navigating to the main screen; the event's
                // handler runs after both.
                Session.save(response)
                findNavController().navigate(R.id.action_global_mainScreen, null)
                event.handler()
            }
        }

        collectToView(viewModel)
    }

    override suspend fun drawData(data: SelectSubjectScreenViewModel.Data, preprocessed: SelectSubjectScreenViewModel.Data) {
        onRevealContent(data, preprocessed)

        val binding = binding

        // The item layout is chosen only on the first load, before any list is submitted to the
        // adapter.
        if (loadCount == 0) {

            if (preprocessed.company.company.type == 1) {
                subjectAdapter.layoutId = R.layout.item_subject_synoza
            } else {
                subjectAdapter.layoutId = R.layout.item_subject
            }

        }

        binding.imageFlag.setImageResource(AppPreferences.current.flagResId)

        binding.imageLogo.load(preprocessed.company.company.logo.url, null)

        val subjects = preprocessed.company.subjects.let {
            val type = preprocessed.company.company.type

            // Type 1 shows only subjects whose code matches the current preferences; other types
            // show every subject.
            if (type == 1) {
                it.filter { subject -> subject.code == AppPreferences.current.code }
            } else {
                it
            }
        }

        // The adapter is attached only once, so it keeps its list across redraws.
        if (binding.recyclerSubjects.adapter == null) binding.recyclerSubjects.adapter = subjectAdapter

        // When both the old and new lists have items, the submission runs in a child coroutine, so
        // drawData does not suspend on it. Otherwise drawData waits for submitSuspend.
        if (subjectAdapter.currentList.isNotEmpty() && subjects.isNotEmpty()) {
            CoroutineScope(coroutineContext).launch {
                subjectAdapter.submitWithDrawSuspend(subjects)
            }
        } else subjectAdapter.submitSuspend(subjects)

        // Loading is hidden only on the first load, after the subjects have been submitted.
        if (loadCount == 0) onHideLoading()
    }

    companion object {

        const val DEFAULT_INDEX = 0

    }

}
