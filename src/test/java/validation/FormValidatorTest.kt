/*
 * Tests FormValidator with real Material text fields built in code. Each test adds fields to a
 * shared LinearLayout, registers them with validators and calls validate. It then reads the error
 * shown on each field's TextInputLayout. The tests also expect that editing a field clears its
 * error before the next validate.
 */
package validation

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.synoza.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormValidatorTest {

    /**
     * Material text fields need an app theme, so the application context is wrapped in the app's
     * theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val form = LinearLayout(context)

    private fun field(): Pair<TextInputLayout, TextInputEditText> {
        val layout = TextInputLayout(context)
        // Built on the layout's context and added to the layout, which then shows this field's
        // errors.
        val edit = TextInputEditText(layout.context)
        layout.addView(edit)
        form.addView(layout)
        return layout to edit
    }

    @Test
    fun emailIsCheckedAndTheErrorClearsOnEdit() {
        val (layout, edit) = field()
        val validator = FormValidator(context).apply { addField(edit, EmailValidator(true)) }

        // A required email left blank fails with the empty-email message.
        assertFalse(validator.validate())
        assertEquals(context.getString(R.string.validation_email_empty), layout.error)
        // Editing alone clears the error; this address then fails as not valid.
        edit.setText("anna@example")
        assertNull(layout.error)
        assertFalse(validator.validate())
        assertEquals(context.getString(R.string.validation_email_not_valid), layout.error)
        edit.setText("anna@example.com")
        assertTrue(validator.validate())
        assertNull(layout.error)
    }

    @Test
    fun anOptionalEmailMayStayBlank() {
        val (layout, edit) = field()
        assertTrue(FormValidator(context).apply { addField(edit, EmailValidator(false)) }.validate())
        assertNull(layout.error)
    }

    @Test
    fun passwordLengthAndRepeat() {
        val (passwordLayout, password) = field()
        val (repeatLayout, repeat) = field()
        val validator = FormValidator(context).apply {
            // Each field is checked for length and against the other field, so a mismatch can be
            // reported on either one.
            addField(password, PasswordValidator(true), PasswordMatchValidator(arrayOf(repeat), true))
            addField(repeat, PasswordValidator(true), PasswordMatchValidator(arrayOf(password), true))
        }
        // Five characters are too short even though both fields match; six characters pass the
        // length check.
        password.setText("12345")
        repeat.setText("12345")
        assertFalse(validator.validate())
        assertEquals(context.getString(R.string.validation_password_short), passwordLayout.error)

        password.setText("123456")
        repeat.setText("1234567")
        assertFalse(validator.validate())
        // The test expects the mismatch on the repeat field.
        assertEquals(context.getString(R.string.validation_passwords_not_match), repeatLayout.error)

        repeat.setText("123456")
        assertTrue(validator.validate())
    }

    @Test
    fun aHiddenFieldCountsAsValid() {
        val (layout, edit) = field()
        val validator = FormValidator(context).apply { addField(edit, EmailValidator(true)) }
        // With GONE, the blank required field counts as valid.
        layout.visibility = View.GONE
        assertTrue(validator.validate())
    }
}
