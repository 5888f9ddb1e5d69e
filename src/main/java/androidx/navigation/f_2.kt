package androidx.navigation

import android.os.Bundle
import androidx.collection.ArrayMap
import java.lang.reflect.Method
import kotlin.reflect.KClass

object f_2 {

    @JvmField
    val a: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

    /**
     * Per-class cache of fromBundle methods, filled on first lookup by NavArgsLazy.
     */
    @JvmField
    val b: MutableMap<KClass<out NavArgs>, Method> = ArrayMap()

}
