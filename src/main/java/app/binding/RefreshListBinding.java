package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class RefreshListBinding implements ViewBinding
{
	@NonNull
	public final FrameLayout root;

	@NonNull
	public final RecyclerView recycler;

	@NonNull
	public final SwipeRefreshLayout refreshLayout;

	/**
	 * The refresh layout comes before the recycler here, the reverse of the field order.
	 */
	public RefreshListBinding(@NonNull FrameLayout rootView,
	                           @NonNull SwipeRefreshLayout refreshLayout,
	                           @NonNull RecyclerView recycler)
	{
		this.root = rootView;
		this.recycler = recycler;
		this.refreshLayout = refreshLayout;
	}

	@NonNull
	@Override
	public View getRoot()
	{
		return root;
	}
}
