/*
 * Shows one homework item and lets the user submit an answer through an embedded
 * HomeworkEditFragment. Screen data from the view model reaches drawData, which picks the question
 * out of exercise or to-do data and hands it to the edit fragment. The fragment reports a
 * submission back through onSend, which starts submitHomework on the view model. When the view
 * model emits on refreshSignal, ResultCollector navigates back. Returning from a child screen
 * triggers a reload.
 */
package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ui.base.BaseChildFragment
import ui.base.ScreenFragment
import com.synoza.R
import com.synoza.databinding.ScreenHomeworkBinding
import com.synoza.models.learn.homeworks.HomeworkAnswerType
import com.synoza.models.learn.homeworks.HomeworkOne
import events.LiveEvent
import app.extensions.isAtLeastLoading
import app.extensions.viewBindingFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import navargs.HomeworkScreenArgs
import java.util.concurrent.TimeUnit

class HomeworkScreen :
    ScreenFragment<HomeworkOne<HomeworkOne.Data>>(R.layout.screen_homework),
    HomeworkEditFragment.AnswerCallback {

    override val screenTag: String = "HomeworkScreen"
    override val viewModel: HomeworkScreenViewModel by viewModels()

    private val binding by viewBindingFragment(ScreenHomeworkBinding::bind)
    private val args by navArgs<HomeworkScreenArgs>()

    override fun onScreenReturned(screen: BaseChildFragment?) {
        reload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Delays the enter transition until the content is drawn, or until 500 ms have passed at
        // most.
        postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonBack.setOnClickListener { navigateBack() }
        // Passing false as the inclusive flag pops everything above mainScreen but keeps
        // mainScreen itself on the stack.
        binding.buttonDashboard.setOnClickListener { findNavController().popBackStack(R.id.mainScreen, false) }
        // Collects only while the view is started, so a result that arrives in the background is
        // handled once the screen is visible again.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.refreshSignal.collect(this@HomeworkScreen.ResultCollector())
        }

        collectDataViewModel(viewModel)

        // clear the homework notification
        launch {
            delay(1000)
            // Cancelling by both tag and homework id removes only this homework's notification.
            NotificationManagerCompat.from(requireContext()).cancel(TAG_HOMEWORK, args.id)
        }
    }

    override suspend fun drawData(
        oldData: HomeworkOne<HomeworkOne.Data>?,
        newData: HomeworkOne<HomeworkOne.Data>
    ) {
        super.drawData(oldData, newData)
        // Any other data type returns early and leaves the edit fragment untouched.
        val question = when (val data = newData.data) {
            is HomeworkOne.ExerciseData -> data.question
            is HomeworkOne.HomeworkTodoData -> data.question
            else -> return
        }
        // The cast throws if that container holds no HomeworkEditFragment.
        val fragment =
            childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment
        fragment.setData(
            if (newData.userData?.audio != null) HomeworkAnswerType.AUDIO else HomeworkAnswerType.TEXT,
            question,
            null,
            null,
            newData,
            null
        )
    }

    override fun onSend(
        text: String,
        recording: HomeworkEditFragment.Photo,
        photos: List<HomeworkEditFragment.Photo>,
        passCode: String
    ) {
        // ignore repeated submits while an edit is still running
        if (viewModel.actionStates.value[HomeworkScreenViewModel.Action.EDIT_HOMEWORK].isAtLeastLoading()) return
        // Runs in the view model's scope, so leaving the screen does not cancel a submission that
        // is already in progress.
        viewModel.viewModelScope.launch {
            viewModel.submitHomework(
                photos = photos,
                recording = recording,
                comment = text,
                passCode = passCode
            )
        }
    }

    override fun onSkip() {}

    private inner class ResultCollector : FlowCollector<LiveEvent.Action<Unit>> {
        override suspend fun emit(value: LiveEvent.Action<Unit>) {
            navigateBack()
            // Marks the event handled only after navigation has been requested.
            value.onHandled()
        }
    }

    companion object {
        private const val TAG_HOMEWORK = "HOMEWORK"
        const val NONE = 0
    }
}
