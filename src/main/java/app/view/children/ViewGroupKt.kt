package app.view.children

import android.view.View
import android.view.ViewGroup

/**
 * Each iteration walks the group's current children from the first.
 */
val ViewGroup.children: Sequence<View>
    get() = Sequence { ViewGroupChildIterator(this) }
