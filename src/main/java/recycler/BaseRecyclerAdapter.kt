package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** An adapter whose holders are GenericViewHolders, each bound to getItem of its position. */
abstract class BaseRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getItem(position: Int): Any

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GenericViewHolder<Any>).bind(getItem(position))
    }
}

abstract class GenericViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
