package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The root is a LinearLayout. The constructor's rootView parameter is kept in the field root,
 * which getRoot returns.
 */
public final class ProgressRowBinding implements ViewBinding
{
	@NonNull
	public final LinearLayout root;

	@NonNull
	public final ImageView icon;

	@NonNull
	public final ProgressBar progress;

	@NonNull
	public final TextView label;

	public ProgressRowBinding(
			@NonNull LinearLayout rootView,
			@NonNull ImageView icon,
			@NonNull ProgressBar progress,
			@NonNull TextView label)
	{
		this.root = rootView;
		this.icon = icon;
		this.progress = progress;
		this.label = label;
	}


	@NonNull
	@Override
	public View getRoot()
	{
		return root;
	}
}
