package lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The coroutine scope of [owner], cancelled when the fragment is destroyed. */
fun scopeOf(owner: Fragment): CoroutineScope = owner.lifecycleScope
