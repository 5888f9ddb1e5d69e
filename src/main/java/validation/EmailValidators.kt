/*
 * Email regex, compiled lazily on first use, ignoring case.
 */
package validation


object EmailValidators {

    val emailPattern by lazy {
        Regex(
            "[^@]+@[^.]+\\..*[^.,@]\$",
            RegexOption.IGNORE_CASE,
        )
    }
}
