package app.progression

import java.util.NoSuchElementException

/**
 * Iterates from first toward last by step; iteration stops only when a value equals last exactly.
 */
class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    val last = last

    /**
     * False for an empty progression, e.g. first 3, last 1, step 1; nextInt then throws.
     */
    var inRange: Boolean = if (step > 0) first <= last else first >= last

    var next = if (inRange) first else last

    override fun hasNext(): Boolean = inRange

    override fun nextInt(): Int {
        val value = next
        if (value == last) {
            if (!inRange) throw NoSuchElementException()
            inRange = false
        }
        else {
            next += step
        }
        return value
    }
}
