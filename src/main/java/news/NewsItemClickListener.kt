package news

import android.view.View

class NewsItemClickListener(
    val adapter: NewsAdapter,
    val holder: NewsAdapter.NewsViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The item is looked up when clicked, not captured at bind, so recycled holders report
        // their current item.
        adapter.onItemClick(adapter.getItem(holder.bindingAdapterPosition))
    }

}
