package app.functions

/**
 * Function type with no arguments; a lambda can implement it directly.
 */
fun interface Function0<R> : Function<R> {
    operator fun invoke(): R
}
