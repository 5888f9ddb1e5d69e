/*
 * Creates a fragment's view binding lazily on the first read, and lets an observer on the view
 * lifecycle clear it.
 */
package mc

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.synoza.utils.ViewBindingLazyObserver

/**
 * The binding of a fragment's view, made on first read; ViewBindingLazyObserver clears it when
 * the view is destroyed, so the next view gets a new one.
 */
class FragmentViewBindingLazy<T : ViewBinding>(
    private val fragment: Fragment,
    private val bind: (View) -> T,
) : Lazy<T> {

    private var binding: T? = null

    /**
     * Reading before the view exists, or after the fragment has lost its view, throws
     * IllegalStateException from requireView.
     */
    override val value: T
        get() = binding ?: bind(fragment.requireView()).also {
            binding = it
            // An observer is added each time a binding is created, so every view gets its own
            // observer to clear its binding.
            fragment.viewLifecycleOwner.lifecycle.addObserver(ViewBindingLazyObserver(this))
        }

    override fun isInitialized(): Boolean = binding != null

    fun clear() {
        binding = null
    }
}
