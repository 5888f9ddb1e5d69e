/*
 * bind casts the root to LinearLayout and fetches the status image, progress bar and progress text
 * with BindingViews.require. It passes them to the constructor, which stores them in final fields.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

import static app.binding.BindingViews.require;

/**
 * The root is a LinearLayout. The constructor's rootView parameter is kept in the field root,
 * which getRoot returns.
 */
public final class FragmentDeckProgressVideoBinding implements ViewBinding
{
	@NonNull
	public final LinearLayout root;

	@NonNull
	public final ImageView imageStatus;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final TextView progressText;

	public FragmentDeckProgressVideoBinding(
			@NonNull LinearLayout rootView,
			@NonNull ImageView icon,
			@NonNull ProgressBar progress,
			@NonNull TextView label)
	{
		this.root = rootView;
		this.imageStatus = icon;
		this.progressBar = progress;
		this.progressText = label;
	}


	@NonNull
	@Override
	public View getRoot()
	{
		return root;
	}

	@NonNull
	public static FragmentDeckProgressVideoBinding bind(@NonNull View rootView)
	{
		// Java evaluates arguments left to right, so a root of another type throws
		// ClassCastException before any require call. The require calls then run in the order
		// imageStatus, progressBar, progressText.
		return new FragmentDeckProgressVideoBinding((LinearLayout) rootView, require(rootView, R.id.imageStatus),
				require(rootView, R.id.progressBar), require(rootView, R.id.progressText));
	}
}
