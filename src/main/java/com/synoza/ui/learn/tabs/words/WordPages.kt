package com.synoza.ui.learn.tabs.words

import com.synoza.api.responses.WordResponse

/** The words tab's pages. */
class WordPages {

    /** One word page, as the server answered it. */
    class WordItem(val response: WordResponse)
}
