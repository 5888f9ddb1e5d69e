/*
 * Shows a fixed explanation layout as a popup whose only wiring is the OK button, which closes it
 * once the base class has set up the view.
 */
package popups

import android.os.Bundle
import android.view.View
import app.ui.popups.PopupFragment
import com.synoza.R

/** Explains My Space's gauges: the words and phrases learned, trained and known. */
class GaugeInfoPopup : PopupFragment<Unit>(R.layout.popup_gauge_info, true, false) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.buttonOk).setOnClickListener { close() }
    }
}
