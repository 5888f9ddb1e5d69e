package com.synoza.ui.learn.tabs.words

import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment

/** The deck progress above the words tab: the same header as above the videos tab. */
typealias DeckProgressWordFragment = DeckProgressVideoFragment
