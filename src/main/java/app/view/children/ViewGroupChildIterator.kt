package app.view.children

import android.view.View
import android.view.ViewGroup

class ViewGroupChildIterator(private val group: ViewGroup) : MutableIterator<View> {

    private var index = 0

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Removes the child last returned and steps back, so the next child is not skipped.
        group.removeViewAt(--index)
    }
}
