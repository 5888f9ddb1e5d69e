/*
 * Fails when any of the given fields holds non-empty text that differs from this text, such as
 * 'abc' against 'abd'. Empty fields are skipped, so there is no mismatch until both are filled in.
 */
package validation

import android.content.Context
import android.widget.EditText
import app.extensions.trimmedText
import com.synoza.R

class PasswordMatchValidator(
        private val editTexts: Array<out EditText>,
        private val required: Boolean,
) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, text: String): Pair<Boolean, String?> {

        val error =
            if (editTexts.map { editText -> editText.trimmedText() }.any { txt -> txt.isNotEmpty() && txt != text })
                context.getString(R.string.validation_passwords_not_match)
            else
                null

        return required to error
    }
}
