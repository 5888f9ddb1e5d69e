/*
 * Launches the camera like TakePicture but also grants the camera app write access to the output
 * uri that openCamera builds.
 */
package com.synoza.ui.homework

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts

internal class TakePhotoContract : ActivityResultContracts.TakePicture() {

  override fun createIntent(context: Context, input: Uri): Intent =
    super.createIntent(context, input).apply {
      addFlags(
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
      )
    }
}
