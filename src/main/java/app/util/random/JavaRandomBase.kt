package app.util.random

import java.util.Random

internal abstract class JavaRandomBase : RandomBase() {
    abstract val impl: Random

    override fun nextInt2(): Int = impl.nextInt()

    override fun nextFloat2(): Float = impl.nextFloat()

    /**
     * With bitCount 0 the mask is 0 and the result is 0. The shift by 32 alone would leave the
     * full int.
     */
    override fun nextBits(bitCount: Int): Int = (impl.nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)
}
