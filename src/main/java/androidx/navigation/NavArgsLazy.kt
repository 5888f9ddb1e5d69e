package androidx.navigation

import android.os.Bundle
import kotlin.reflect.KClass

/**
 * Lazy Args built by calling the class's static fromBundle(Bundle) reflectively on the bundle from
 * r. The result is kept in p, so r runs only until a read succeeds.
 */
class NavArgsLazy<Args : NavArgs>(
    @JvmField val navArgsClass: KClass<Args>,
    @JvmField val r: () -> Bundle,
) : Lazy<Args> {

    @JvmField
    var p: Args? = null

    override val value: Args
        get() {
            var args = p
            if (args == null) {
                val bundle = r()
                // Method lookup is cached per class in f_2.b and shared by all instances.
                val factoryMethod = f_2.b.getOrPut(navArgsClass) {
                    val navArgsJavaClass = navArgsClass.java

                    navArgsJavaClass.getMethod("fromBundle", *f_2.a)
                }

                @Suppress("UNCHECKED_CAST")
                args = factoryMethod.invoke(null, bundle) as Args
                p = args
            }
            return args
        }

    override fun isInitialized(): Boolean = p != null

}
