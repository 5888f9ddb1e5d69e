/*
 * Binds the theory tab. bind casts the root to FrameLayout and looks up the refresh layout and the
 * recycler through BindingViews.require. It then passes them to the public constructor, which
 * keeps all three views as public final fields.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

import static app.binding.BindingViews.require;

public final class FragmentTabTheoryBinding implements ViewBinding
{
	@NonNull
	public final FrameLayout root;

	@NonNull
	public final RecyclerView recycler;

	@NonNull
	public final SwipeRefreshLayout layoutContent;

	/**
	 * The refresh layout comes before the recycler here, the reverse of the field order.
	 */
	public FragmentTabTheoryBinding(@NonNull FrameLayout rootView,
	                           @NonNull SwipeRefreshLayout refreshLayout,
	                           @NonNull RecyclerView recycler)
	{
		this.root = rootView;
		this.recycler = recycler;
		// layoutContent holds the refresh layout, which matches the layoutContent id it is looked
		// up by in bind.
		this.layoutContent = refreshLayout;
	}

	@NonNull
	@Override
	public View getRoot()
	{
		return root;
	}

	@NonNull
	public static FragmentTabTheoryBinding bind(@NonNull View rootView)
	{
		// Arguments are evaluated left to right, so the cast runs before either lookup and a root
		// of another type fails at once with ClassCastException.
		return new FragmentTabTheoryBinding((FrameLayout) rootView, require(rootView, R.id.layoutContent),
				require(rootView, R.id.recycler));
	}
}
