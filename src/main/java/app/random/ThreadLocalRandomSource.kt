package app.random

import app.util.random.JavaRandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : JavaRandomBase() {
    override val impl: Random
        get() = ThreadLocalRandom.current()

    /**
     * Until is exclusive and must be greater than from.
     */
    override fun nextIntInRange(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
