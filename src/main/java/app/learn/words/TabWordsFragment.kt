package app.learn.words

import com.synoza.R
import ui.base.BaseFragment

/** The words tab of the learn screen. */
class TabWordsFragment : BaseFragment(R.layout.fragment_tab_words)
