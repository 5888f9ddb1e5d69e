/*
 * Represents three layout shapes in one class, each picked by the constructor that sets variant.
 * Variant 0 is a drawer layout built by bind or inflate, variant 1 has a FrameLayout root and
 * variant 2 has a ConstraintLayout root. Most fields are typed Object because each constructor
 * stores different view types in them, so readers must cast according to variant. getRoot reads
 * variant to decide which field holds the root and what to cast it to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.R;

import com.synoza.views.LanguagesView;

public final class HomeDrawerBinding implements ViewBinding
{
	// Layout variant this binding was created for; selects which field holds the root.
	public final int variant;

	/**
	 * Holds the DrawerLayout in variant 0, the ConstraintLayout root in variant 2 and the first
	 * TextView in variant 1.
	 */
	@NonNull
	public final Object root;

	@NonNull
	public final Object drawerLayout;

	@NonNull
	public final Object contentFrame;

	@NonNull
	public final ImageView navigationView;

	@NonNull
	public final Object navigationTop;

	@NonNull
	public final Object navigationBottom;

	@NonNull
	public final Object noConnectionContainer;

	/**
	 * Variant 1 stores the FrameLayout root in contentFrame, not in root, which is why getRoot
	 * reads contentFrame for this variant. The four TextViews land in root, drawerLayout,
	 * noConnectionContainer and navigationTop in argument order.
	 */
	public HomeDrawerBinding(
			@NonNull FrameLayout rootView,
			@NonNull ImageView image,
			@NonNull TextView firstText,
			@NonNull TextView secondText,
			@NonNull TextView thirdText,
			@NonNull TextView fourthText,
			@NonNull View extraView)
	{
		this.variant = 1;
		this.contentFrame = rootView;
		this.navigationView = image;
		this.root = firstText;
		this.drawerLayout = secondText;
		this.noConnectionContainer = thirdText;
		this.navigationTop = fourthText;
		this.navigationBottom = extraView;
	}

	/**
	 * For example, a binding from the ConstraintLayout constructor has variant 2, so it falls to
	 * default and root is cast to ConstraintLayout. Variant 1 is the only case that reads
	 * contentFrame.
	 */
	@NonNull
	@Override
	public View getRoot()
	{
		switch (variant)
		{
			case 0:
				return (DrawerLayout) root;
			case 1:
				return (FrameLayout) contentFrame;
			default:
				return (ConstraintLayout) root;
		}
	}

	/**
	 * Variant 2 keeps the ConstraintLayout root in root. The button goes into drawerLayout, the
	 * SeekBar into contentFrame and the two TextViews into noConnectionContainer and
	 * navigationTop.
	 */
	public HomeDrawerBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ImageButton button,
			@NonNull ImageView image,
			@NonNull SeekBar seekBar,
			@NonNull TextView firstText,
			@NonNull TextView secondText,
			@NonNull View extraView)
	{
		this.variant = 2;
		this.root = rootView;
		this.drawerLayout = button;
		this.navigationView = image;
		this.contentFrame = seekBar;
		this.noConnectionContainer = firstText;
		this.navigationTop = secondText;
		this.navigationBottom = extraView;
	}

	/**
	 * rootView and drawerLayout are separate parameters, but bind passes the same DrawerLayout for
	 * both, so the two fields end up referring to one view.
	 */
	public HomeDrawerBinding(
			@NonNull DrawerLayout rootView,
			@NonNull FrameLayout contentFrame,
			@NonNull DrawerLayout drawerLayout,
			@NonNull ImageView navigationView,
			@NonNull LanguagesView navigationTop,
			@NonNull FragmentContainerView navigationBottom,
			@NonNull FrameLayout noConnectionContainer)
	{
		this.variant = 0;
		this.root = rootView;
		this.contentFrame = contentFrame;
		this.drawerLayout = drawerLayout;
		this.navigationView = navigationView;
		this.navigationTop = navigationTop;
		this.navigationBottom = navigationBottom;
		this.noConnectionContainer = noConnectionContainer;
	}

	/**
	 * Variant 0 for MainActivity's activity_main layout: the root is the drawer itself.
	 */
	@NonNull
	public static HomeDrawerBinding inflate(@NonNull LayoutInflater inflater)
	{
		// With a null parent, no parent-based layout params are generated, and the view is
		// returned detached for the caller to attach.
		return bind(inflater.inflate(R.layout.activity_main, null, false));
	}

	/**
	 * Uses the androidx ViewBindings helper to look up five required children. On the first miss,
	 * the labelled block exits with that id still in id, and the id's resource name is reported in
	 * the thrown exception.
	 */
	@NonNull
	public static HomeDrawerBinding bind(@NonNull View rootView)
	{
		int id;
		missingId: {
			id = R.id.contentFrame;
			FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
			if (contentFrame == null) {
				break missingId;
			}

			id = R.id.navigationView;
			ImageView navigationView = ViewBindings.findChildViewById(rootView, id);
			if (navigationView == null) {
				break missingId;
			}

			id = R.id.navigationTop;
			LanguagesView navigationTop = ViewBindings.findChildViewById(rootView, id);
			if (navigationTop == null) {
				break missingId;
			}

			id = R.id.navigationBottom;
			FragmentContainerView navigationBottom = ViewBindings.findChildViewById(rootView, id);
			if (navigationBottom == null) {
				break missingId;
			}

			id = R.id.noConnectionContainer;
			FrameLayout noConnectionContainer = ViewBindings.findChildViewById(rootView, id);
			if (noConnectionContainer == null) {
				break missingId;
			}

			// The root itself must be a DrawerLayout, otherwise this cast throws
			// ClassCastException. It is passed twice, filling both root and drawerLayout.
			DrawerLayout drawerLayout = (DrawerLayout) rootView;
			return new HomeDrawerBinding(drawerLayout, contentFrame, drawerLayout, navigationView,
					navigationTop, navigationBottom, noConnectionContainer);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
