package app.util.random

import java.io.Serializable

public abstract class RandomBase {

    /**
     * Returns an [Int] number greater than or equal to [from] and less than [until].
     *
     * @throws IllegalArgumentException if [from] is greater than or equal to [until].
     */
    public open fun nextIntInRange(from: Int, until: Int): Int {
        require(until > from) { "Random range is empty: [$from, $until)." }

        val size = until - from
        // Int.MIN_VALUE here means the range is exactly 2^31 wide, which overflowed the
        // subtraction.
        if (size > 0 || size == Int.MIN_VALUE) {
            if (size and -size == size) {
                // For a power-of-two size this gives log2(size) raw bits. For example, size 8 has
                // 28 leading zeros, so 3 bits give 0..7.
                val bits = nextBits(31 - size.countLeadingZeroBits())
                return from + bits
            } else {
                while (true) {
                    // ushr 1 yields a non-negative 31-bit value.
                    val bits = nextInt2() ushr 1
                    val result = bits % size
                    // A negative sum means overflow, so bits fell in the last partial block.
                    // Redrawing then avoids modulo bias.
                    if (bits - result + (size - 1) >= 0) {
                        return from + result
                    }
                }
            }
        } else {
            // The range is wider than Int can hold, so draw until a value falls inside it.
            while (true) {
                val rnd = nextInt2()
                // The range covers over half of Int, so each draw succeeds more than half the
                // time.
                if (rnd in from until until) {
                    return rnd
                }
            }
        }
    }

    public abstract fun nextInt2(): Int

    public abstract fun nextFloat2(): Float

    public abstract fun nextBits(bitCount: Int): Int

    /** Default implementation of [RandomBase]. */
    public companion object DefaultRandom : RandomBase(), Serializable {

        internal val PLATFORM: RandomBase = ThreadLocalJavaRandom()

        override fun nextInt2(): Int {
            return PLATFORM.nextInt2()
        }

        override fun nextFloat2(): Float {
            return PLATFORM.nextFloat2()
        }

        override fun nextBits(bitCount: Int): Int = PLATFORM.nextBits(bitCount)

        /**
         * The whole call goes to PLATFORM, so any override there replaces the base algorithm.
         */
        override fun nextIntInRange(from: Int, until: Int): Int = PLATFORM.nextIntInRange(from, until)
    }
}
