/*
 * Both patterns are compiled once and reused on every call.
 */
package texthelpers

import java.text.Normalizer
import java.util.Locale

/**
 * After NFD splits an accented letter into a base and a combining mark, \p{Mn} drops the mark and
 * \p{P} drops punctuation, so "Café!" ends as "cafe".
 */
private val ignored = Regex("[\\p{Mn}\\p{P}]")
private val spaces = Regex("\\s+")

/**
 * A typed answer in comparable form: case, punctuation, accents and Arabic vowel marks are
 * dropped and runs of spaces become one, so "  Hello,  World!" and "hello world" match.
 */
fun normalizeAnswer(answer: String): String =
    Normalizer.normalize(answer, Normalizer.Form.NFD)
        .replace(ignored, "")
        .replace(spaces, " ")
        .trim()
        .lowercase(Locale.ROOT)
