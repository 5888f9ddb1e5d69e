/*
 * Fragment built on BaseFragment with the deck progress video layout, exposing its views through a
 * binding made by the layout's bind function.
 */
package com.synoza.ui.learn.tabs.videos

import ui.base.BaseFragment
import com.synoza.R
import com.synoza.databinding.FragmentDeckProgressVideoBinding
import app.extensions.viewBindingFragment

class DeckProgressVideoFragment : BaseFragment(R.layout.fragment_deck_progress_video) {

    val binding: FragmentDeckProgressVideoBinding by viewBindingFragment(FragmentDeckProgressVideoBinding::bind)

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
