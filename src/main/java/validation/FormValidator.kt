/*
 * Collects EditTexts with their validator functions and checks them all at once. Each validator
 * returns a pair of required flag and error message. For each field, validate runs the validators
 * in order on the trimmed text, stops at the first error, and shows that error on the field's
 * TextInputLayout only when the pair is marked required. Hidden fields count as passing. validate
 * is true only when every field passes.
 */
package validation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import app.extensions.trimmedText
import com.google.android.material.textfield.TextInputLayout

class FormValidator(
    private val context: Context,
) {

    private val rules = mutableListOf<FieldRule>()

    val fields: List<FieldRule> get() = rules

    fun addField(
        editText: EditText,
        vararg rules: (Context, String) -> Pair<Boolean, String?>)
    {

        this.rules.add(FieldRule(editText, rules))
    }

    fun validate(): Boolean {
        val validatedRules = rules.count { fieldRule ->
            var success = false

            // The layout check is true when there is no layout or when the layout is visible.
            if ((fieldRule.getLayout()?.isVisible != false) && fieldRule.editText.isVisible) {

                // The first rule that reports an error decides the field's result
                val failedRule = fieldRule.rules
                    .asSequence()
                    .map { it(context, fieldRule.editText.trimmedText()) }
                    .firstOrNull { it.second != null }

                if (failedRule == null) {
                    fieldRule.setError(null)
                    success = true
                } else {
                    val (required, errorMessage) = failedRule
                    // A failing optional rule shows no message, but the field still counts as
                    // failed.
                    if (required) {
                        fieldRule.setError(errorMessage)
                    }
                }
            }
            else
                success = true
            success
        }
        return rules.size == validatedRules
    }

    inner class FieldRule(
            val editText: EditText,
            val rules: Array<out (Context, String) -> Pair<Boolean, String?>>) {

        /**
         * Found only when the EditText's grandparent is a TextInputLayout; otherwise it is null
         * and no error or watcher is set.
         */
        private val textInputLayout: TextInputLayout? by lazy {
            ((editText.parent as ViewGroup?)?.parent as? TextInputLayout)
        }

        init {
            if (getLayout() != null)
                // Typing into the field clears any error that is shown.
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        setError(null)
                    }
                })
        }

        fun getLayout() = textInputLayout

        fun setError(text: String?){
            getLayout()?.isErrorEnabled = text != null
            getLayout()?.error = text
        }
    }

}
