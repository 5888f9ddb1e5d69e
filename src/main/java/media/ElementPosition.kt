package media

import kotlinx.coroutines.CoroutineScope

/** Kept by VideoPlayerNewFragment with the fragment's scope. */
class ElementPosition(val scope: CoroutineScope)
