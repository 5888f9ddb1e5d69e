package com.synoza.ui.learn.tabs.videos

import base.BaseFragment
import com.synoza.R
import databinding.FragmentDeckProgressWordBinding
import app.extensions.viewBindingFragment

class DeckProgressVideoFragment : BaseFragment(R.layout.fragment_deck_progress_video) {

    /**
     * Binds the view this fragment already created with the generated bind function instead of
     * inflating a new one.
     */
    val binding: FragmentDeckProgressWordBinding by viewBindingFragment(FragmentDeckProgressWordBinding::bind)

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
