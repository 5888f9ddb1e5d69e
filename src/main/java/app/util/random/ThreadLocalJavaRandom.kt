package app.util.random

import java.util.Random

internal class ThreadLocalJavaRandom : JavaRandomBase() {
    /**
     * Each thread lazily gets its own Random, so threads share no seed state.
     */
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val impl: Random get() = implStorage.get()
}
