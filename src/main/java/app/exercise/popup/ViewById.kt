package app.exercise.popup

import android.view.View
import app.util.ViewBinder

/** The popup binders' typed child lookup. */
@Suppress("UNCHECKED_CAST", "UnusedReceiverParameter")
internal fun <T : View> ViewBinder.viewById(root: View, id: Int): T? = ViewBinder.findChildViewById(root, id) as T?
