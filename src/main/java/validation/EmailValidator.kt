package validation

import android.content.Context
import com.synoza.R

class EmailValidator(private val required: Boolean)
    : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, text: String): Pair<Boolean, String?> {

        // Blank or whitespace-only input gets the empty message before the pattern check, and passes
        // when the field is optional.
        val error = if (text.isBlank())
            if (required) context.getString(R.string.validation_email_empty) else null
        else if (!EmailValidators.emailPattern.matches(text))
            context.getString(R.string.validation_email_not_valid)
        else null

        return required to error
    }
}
