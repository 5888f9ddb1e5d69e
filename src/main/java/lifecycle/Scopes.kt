package lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The scope of [owner]'s own lifecycle: cancelled when the fragment is destroyed. */
fun scopeOf(owner: Fragment): CoroutineScope = owner.lifecycleScope
