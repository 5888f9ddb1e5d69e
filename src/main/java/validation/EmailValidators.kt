package validation

import app.extensions.lazyUnsafe

object EmailValidators {

    val emailPattern by lazyUnsafe {
        Regex(
            "[^@]+@[^.]+\\..*[^.,@]\$",
            RegexOption.IGNORE_CASE,
        )
    }
}
