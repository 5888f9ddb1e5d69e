package bundles

import android.os.Bundle
import androidx.core.os.bundleOf

/** A bundle of alternating keys and values: createBundle("a", 1, "b", null). */
fun createBundle(vararg keyValue: Any?): Bundle =
    bundleOf(*keyValue.toList().chunked(2).map { (key, value) -> key as String to value }.toTypedArray())
