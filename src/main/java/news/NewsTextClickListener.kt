package news

import android.view.View
import com.synoza.databinding.ItemNewsBinding

class NewsTextClickListener(
    val binding: ItemNewsBinding
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Replays the click on the root so text taps act like row taps.
        binding.root.performClick()
    }

}
