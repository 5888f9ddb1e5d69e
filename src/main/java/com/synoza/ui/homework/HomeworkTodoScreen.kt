package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.extensions.viewBindingFragment
import com.synoza.R
import com.synoza.databinding.ScreenHomeworkTodoBinding
import com.synoza.models.learn.homeworks.HomeworkTodo
import ui.base.BaseChildFragment
import ui.base.ScreenFragment
import java.util.concurrent.TimeUnit

class HomeworkTodoScreen :
    ScreenFragment<HomeworkTodo>(R.layout.screen_homework_todo),
    HomeworkEditFragment.AnswerCallback {

    override val screenTag = "HomeworkTodoScreen"

    override val viewModel: HomeworkTodoScreenViewModel by viewModels()

    private val binding: ScreenHomeworkTodoBinding by viewBindingFragment(ScreenHomeworkTodoBinding::bind)

    /**
     * Reloads whenever a child screen returns here, so changes made there show up.
     */
    override fun onScreenReturned(screen: BaseChildFragment?) {
        reload()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Holds the enter transition for at most 500 ms so the content can appear before the
        // animation runs.
        postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            buttonBack.setOnClickListener {
                navigateBack()
            }

            buttonDashboard.setOnClickListener {
                // With inclusive false, mainScreen itself stays on the back stack, and only the
                // screens above it are removed.
                findNavController().popBackStack(R.id.mainScreen, false)
            }
        }

        // Leave the screen whenever the view model signals a refresh
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.refreshSignal.collect { event ->
                navigateBack()
                // Marks the event handled after navigating, so the same signal is not acted on
                // again.
                event.onHandled()
            }
        }

        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(prevData: HomeworkTodo?, data: HomeworkTodo) {
        super.drawData(prevData, data)

        // The cast throws if the layout does not host a HomeworkEditFragment under this id.
        val editFragment = childFragmentManager
            .findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment

        editFragment.showHomework(
            studentText = data.studentText,
            studentFile = data.studentFile,
            teacherText = null,
            teacherFiles = null,
            teacherBlindTestFile = null,
            isReadonly = data.isReadonly
        )
    }

    /**
     * The typed text is forwarded as the answer text. The recording is non-null here, although the
     * view model also accepts null.
     */
    override fun onSend(
        text: String,
        recording: HomeworkEditFragment.Photo,
        photos: List<HomeworkEditFragment.Photo>,
        passCode: String
    ) {
        viewModel.sendHomeworkTodo(photos, recording, text, passCode)
    }

    override fun onSkip() {
    }
}
