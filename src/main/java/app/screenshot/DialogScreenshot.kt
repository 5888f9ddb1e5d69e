/*
 * Renders a dialog's window into an ARGB bitmap and stores it through MediaStore in the shared
 * images collection. It then opens the system share chooser with the stored image's URI.
 */
package app.screenshot

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore

/** Takes a picture of a dialog's window and offers it to the share apps. */
object DialogScreenshot {

    fun capture(dialog: Dialog, activity: Activity) {
        val view = dialog.window?.decorView ?: return
        // A window that has not been laid out yet has zero size, and createBitmap throws for zero
        // dimensions, so capture stops here.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        @Suppress("DEPRECATION")
        val uri = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "reward", null) ?: return
        val share = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        activity.startActivity(Intent.createChooser(share, null))
    }
}
