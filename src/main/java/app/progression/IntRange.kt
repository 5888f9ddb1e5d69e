@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.progression

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    val start: Int get() = first

    companion object {
        /**
         * Empty because first is greater than last.
         */
        val EMPTY = IntRange(1, 0)
    }

    /**
     * All empty ranges are equal, e.g. 5..2 equals 1..0.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1, matching equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)


    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"
}
