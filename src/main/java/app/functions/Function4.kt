package app.functions

/**
 * Function type with four arguments; a lambda can implement it directly.
 */
fun interface Function4<P1, P2, P3, P4, R> : Function<R> {
    /** Call the function with four argument. */
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3, arg4: P4): R
}
