/*
 * Posts a news notification once Glide finishes loading the image: with the bitmap on success and
 * with no image on failure, so the notification appears either way. Clearing needs no work, since
 * the bitmap isn't kept.
 */
package app.notification

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.synoza.models.News
import com.synoza.service.MyFirebaseMessagingService

class NewsImageTarget(val service: MyFirebaseMessagingService, val news: News, width:Int, height:Int) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        MyFirebaseMessagingService.showNewsNotification(service, news, resource)
    }
    override fun onLoadFailed(errorDrawable: Drawable?) {
        MyFirebaseMessagingService.showNewsNotification(service, news, null)
    }
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
