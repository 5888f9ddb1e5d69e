/*
 * A function object for the my-space screen. invoke navigates along the screen's training action
 * with the chosen branch ids packed as an IntArray under "branches". An empty list travels as an
 * empty array.
 */
package branches

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.synoza.R
import com.synoza.ui.my_space.MySpaceScreen

/** Opens the word training of the chosen branches (none chosen: all of them); the training screen starts it. */
class ConfirmStartTraining(private val screen: MySpaceScreen) : (List<Int>) -> Unit {
    override fun invoke(branches: List<Int>) {
        screen.findNavController().navigate(
            R.id.action_mySpaceScreen_to_trainingScreen,
            bundleOf("branches" to branches.toIntArray())
        )
    }
}
