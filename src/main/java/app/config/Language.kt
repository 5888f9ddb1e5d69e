package app.config

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synoza.R
import java.util.Locale

/**
 * Represents a language option in the app.
 *
 * @param code - ISO language code (e.g. "en")
 * @param flagRes - drawable resource for the flag
 * @param nameRes - string resource for the display name
 */
class Language(
    val code: String,
    @DrawableRes val flagRes: Int,
    @StringRes val nameRes: Int
) {
    /**
     * Built on first access and then reused for this instance.
     */
    val locale: Locale by lazy { Locale(code) }

    companion object {
        val EN = Language("en", R.drawable.ic_flag_usa, R.string.languages_english)
        val FR = Language("fr", R.drawable.ic_flag_france, R.string.languages_french)
        val RU = Language("ru", R.drawable.ic_flag_russia, R.string.languages_russian)
        val UK = Language("uk", R.drawable.ic_flag_ukraine, R.string.languages_ukrainian)


        /**
         * ALL keeps the order EN, FR, RU, UK, and anything iterating it sees that order.
         */
        val ALL = listOf(EN, FR,RU,UK)
    }

    override fun toString(): String {
        return code
    }

    /**
     * Two languages are equal only if code, flag and name resources all match; hashCode uses the
     * same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Language) return false

        if (code != other.code) return false
        if (flagRes != other.flagRes) return false
        if (nameRes != other.nameRes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        // Worked form: code.hashCode()*961 + flagRes*31 + nameRes, with Int overflow wrapping
        // silently.
        result = 31 * result + flagRes
        result = 31 * result + nameRes
        return result
    }
}
