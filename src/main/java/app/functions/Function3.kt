package app.functions

/**
 * Function type with three arguments; a lambda can implement it directly.
 */
fun interface Function3<P1, P2, P3, R> : Function<R> {
    /** Call the function with three argument. */
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3): R
}
