package learn.exercises

import com.synoza.R
import ui.base.BaseFragment

/** The exercises tab of the learn screen; its content comes with the exercises issue. */
class TabExercisesFragment : BaseFragment(R.layout.fragment_tab_exercises)
