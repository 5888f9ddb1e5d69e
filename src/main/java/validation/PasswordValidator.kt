/*
 * Fails for text shorter than six characters, such as 'abcde'; required only decides whether
 * FormValidator shows the message.
 */
package validation

import android.content.Context
import com.synoza.R

class PasswordValidator(private val required: Boolean)
    : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, text: String): Pair<Boolean, String?> {

        val error = if (text.length < 6)
            context.getString(R.string.validation_password_short)
        else null

        return required to error
    }
}
