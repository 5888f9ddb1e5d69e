package app.functions

/**
 * Function type with one argument; a lambda can implement it directly.
 */
fun interface Function1<P1, R> : Function<R> {
    /** Call the function with one argument. */
    operator fun invoke(arg1: P1): R
}
