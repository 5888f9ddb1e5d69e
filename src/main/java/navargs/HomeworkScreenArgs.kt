/*
 * Reads the homework screen's navigation argument from its bundle.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the homework screen: the homework's [id], passed as "homeworkId". */
data class HomeworkScreenArgs(val id: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = HomeworkScreenArgs(bundle.getInt("homeworkId"))
    }
}
