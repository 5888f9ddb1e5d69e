/*
 * Fails with the empty-name message for blank text; required only decides whether FormValidator
 * shows the message.
 */
package validation

import android.content.Context
import com.synoza.R

class NameValidator(private val required: Boolean)
    : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, text: String): Pair<Boolean, String?> {

        val error = when {
            text.isBlank() -> context.getString(R.string.validation_name_empty)
            else -> null
        }
        return required to error
    }
}
