/*
 * Turns Firebase Cloud Messaging pushes into system notifications and re-sends the push token
 * whenever it changes. onMessageReceived reads the "type" and "data" entries of the message and
 * drops it unless notifications are enabled and, for all types except TEST, the "userId" entry
 * matches the signed-in user. The JSON payload is then decoded into a model and handed to a
 * companion show method, or, for news, to a Glide image load. Each show method builds a tap intent
 * for MainActivity through createPendingIntent and posts under a tag for its type, keyed by the
 * item id. Language, auth token and user id come from AppPreferences, and the token upload runs in
 * the shared ScopeHolder.scope.
 */
package com.synoza.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synoza.App
import com.synoza.BuildConfig
import com.synoza.R
import com.synoza.models.Event
import com.synoza.models.HomeworkType
import com.synoza.models.News
import com.synoza.models.NotificationType
import com.synoza.models.Payment
import com.synoza.models.TestNotification
import com.synoza.models.notifications.HomeworkNotification
import com.synoza.models.notifications.HomeworkTodoNotification
import com.synoza.ui.MainActivity
import glide.GlideRequest
import glide.GlideRequests
import common.ScopeHolder
import common.sendToken
import app.config.NotificationChannelSpec
import logging.LogStorage as AppLogger
import preferences.AppPreferences
import core.CacheDatabase
import app.extensions.logWithDefaultTag
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.notification.NewsImageTarget
import app.util.getColorCompat
import app.util.screenHeight
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Companion methods take this class, not a plain Context, because they call its
 * createPendingIntent. The one exception is the test notification, which has no tap intent.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Applies the language chosen in the app to the service's resources, so every getString in the
     * notification builders uses that language and not the system locale. The configuration is
     * copied so that the base context's own configuration is left unchanged.
     */
    override fun attachBaseContext(base: Context) {
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale(AppPreferences.language.code))
        super.attachBaseContext(base.createConfigurationContext(config))
    }

    /**
     * Only logs that FCM dropped pending messages; nothing is refetched or shown.
     */
    override fun onDeletedMessages() {
        AppLogger.log(
            "fcm",
            "MyFirebaseMessagingService.onDeletedMessages was called"
        )
    }

    /**
     * Checks run in a fixed order: a missing "type" or "data" entry, disabled notifications, or
     * (for non-test types) a missing or non-numeric "userId" each end the call silently. Decoding
     * errors from App.json are not caught here and propagate out of this method.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        AppLogger.log(
            "fcm",
            "MyFirebaseMessagingService.onMessageReceived:" +
                    " data=${message.data} notification=${message.notification?.let { "Notification(title=${it.title}, body=${it.body})" }}"
        )

        val typeString = message.data["type"] ?: return
        val dataJson = message.data["data"] ?: return

        // The type name is upper-cased with Locale.ROOT so the match doesn't depend on the device
        // language, and unmatched names fall back to UNKNOWN. For example, "homework_todo" becomes
        // "HOMEWORK_TODO" and matches, while "promo" becomes UNKNOWN.
        val type = NotificationType.values().find { it.name == typeString.uppercase(Locale.ROOT) }
            ?: NotificationType.UNKNOWN

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) return

        // Test pushes are handled before the user check, so they are shown even when nobody is
        // signed in.
        if (type == NotificationType.TEST) {
            val notification = App.json.decodeFromString(TestNotification.serializer(), dataJson)
            showTestNotification(this, notification.body)
            return
        }

        // A missing userId, or one like "12a" that does not parse as an Int, drops the message.
        val userId = message.data["userId"]?.toIntOrNull() ?: return

        AppLogger.log(
            "fcm",
            "MyFirebaseMessagingService.onMessageReceived: " +
                    "Preferences: authToken: ${if (AppPreferences.authToken().isEmpty()) "empty" else "set"}, userId: ${AppPreferences.userId()}"
        )

        // Drops messages sent while signed out (empty token) or addressed to another account, so
        // one user never sees another user's notifications on a shared device.
        if (AppPreferences.authToken().isEmpty() || AppPreferences.userId() != userId) return

        when (type) {
            NotificationType.NEWS -> {
                // The news item is saved to the cache before the image is loaded, so it is stored
                // even if the image load or the notification fails.
                val notification = App.json.decodeFromString(News.serializer(), dataJson)
                CacheDatabase.save(listOf(notification))
                // The image is loaded at most at the screen's width and height. NewsImageTarget
                // receives the service and the news item, and this branch never calls
                // showNewsNotification itself. A null image URL is still passed to Glide as the
                // load source.
                val glide = Glide.with(this) as GlideRequests
                // scale-only transformation of the loaded bitmap
                val options = glide.asBitmap().fitCenter()
                @Suppress("UNCHECKED_CAST")
                val request = (options as GlideRequest<Bitmap>).load(notification.image?.url)
                request.into(
                    NewsImageTarget(this, notification, resources.displayMetrics.widthPixels, screenHeight)
                )
                AppLogger.log(
                    "fcm",
                    "MyFirebaseMessagingService.showNewsNotification: done"
                )
            }
            NotificationType.EVENT -> {
                val notification = App.json.decodeFromString(Event.serializer(), dataJson)
                showEventNotification(this, notification)
            }
            NotificationType.PAYMENT -> {
                val notification = App.json.decodeFromString(Payment.serializer(), dataJson)
                showPaymentNotification(this, notification)
            }
            NotificationType.HOMEWORK -> {
                val notification = App.json.decodeFromString(HomeworkNotification.serializer(), dataJson)
                showHomeworkNotification(this, notification)
            }
            NotificationType.HOMEWORK_TODO -> {
                val notification = App.json.decodeFromString(HomeworkTodoNotification.serializer(), dataJson)
                showHomeworkTodoNotification(this, notification)
            }
            // Unknown types are logged with the raw, non-upper-cased type string.
            NotificationType.UNKNOWN -> {
                logWithDefaultTag("MyFirebaseMessagingService: got an unknown message type: $typeString")
            }
            // TEST has already been handled and returned above; this branch only makes the when
            // exhaustive.
            NotificationType.TEST -> {
                // does nothing
            }
        }
    }

    /**
     * Cancels any token upload still running in the shared scope before starting a new one, so
     * only the newest token is being sent. The replacement MainScope is stored in ScopeHolder,
     * where the next call can cancel it.
     */
    override fun onNewToken(token: String) {
        ScopeHolder.scope?.cancel()
        ScopeHolder.scope = MainScope()
        ScopeHolder.scope!!.launch {
            sendToken(token)
        }
    }

    companion object {
        @JvmStatic
        fun showNewsNotification(context: MyFirebaseMessagingService, notification: News, bitmap: Bitmap?) {
            val title = context.getString(R.string.notification_news_title, notification.name)
            // SINGLE_TOP plus a per-channel action lets MainActivity tell notification types
            // apart. The extra carries the id of the item to open.
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                action = NotificationChannelSpec.NEWS.actionName
                putExtra("newsId", notification.id)
            }
            // Using the news id as request code gives each news item its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras when the same id arrives again.
            val pendingIntent = context.createPendingIntent(intent, notification.id)

            @Suppress("DEPRECATION")
            val notificationBuilder = NotificationCompat.Builder(context, NotificationChannelSpec.NEWS.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColorCompat(R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
            if (bitmap == null) {
                val bigTextStyle = NotificationCompat.BigTextStyle()
                    .bigText(notification.content)
                notificationBuilder.setStyle(bigTextStyle)
            } else {
                notificationBuilder.setLargeIcon(bitmap)
                // bigLargeIcon(null) hides the large icon while expanded so the picture isn't
                // shown twice. The cast picks the Bitmap overload of bigLargeIcon.
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(null as Bitmap?)
                    .setSummaryText(notification.content)
                notificationBuilder.setStyle(bigPictureStyle)
            }
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            notificationBuilder.setAutoCancel(true)
            // The website button is added only for a non-empty URL. It opens the URL with
            // ACTION_VIEW in whatever app handles it, not in MainActivity.
            if (notification.url.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notification.url))
                val goWebsitePendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                val goWebsiteButtonTitle = context.getString(R.string.notification_go_to_website)
                notificationBuilder.addAction(R.drawable.ic_launcher_foreground, goWebsiteButtonTitle, goWebsitePendingIntent)
            }
            // Tag plus id identify the notification. A repeat push for the same news id replaces
            // the earlier one, while the same number under another tag, such as a payment with the
            // same id, stays separate.
            NotificationManagerCompat
                .from(context)
                .notify("NEWS", notification.id, notificationBuilder.build())
            AppLogger.log(
                "fcm",
                "MyFirebaseMessagingService.showNewsNotification.showNotification: done"
            )
        }

        /**
         * The payment description is built from two parts. The first is the formatted price
         * followed by the upper-cased currency: if formatPrice() gives "12.50" and the currency is
         * "usd", it reads "12.50 USD". The second is the due date as day and short month name in
         * the app language.
         */
        private fun showPaymentNotification(context: MyFirebaseMessagingService, notification: Payment) {
            val sdf = SimpleDateFormat("dd MMM", AppPreferences.language.locale)
            val title = context.getString(R.string.notification_payment_title, notification.name)
            val description = context.getString(
                R.string.notification_payment_description,
                "${notification.formatPrice()} ${notification.currency.uppercase(Locale.ROOT)}",
                sdf.format(notification.untilDate)
            )
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                action = NotificationChannelSpec.PAYMENTS.actionName
                putExtra("paymentId", notification.id)
            }
            // The payment id serves as both the PendingIntent request code and the notification
            // id, so each payment keeps its own tap target and slot.
            val pendingIntent = context.createPendingIntent(intent, notification.id)

            @Suppress("DEPRECATION")
            val notificationBuilder = NotificationCompat.Builder(context, NotificationChannelSpec.PAYMENTS.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColorCompat(R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(description)
            notificationBuilder.setStyle(bigTextStyle)
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            notificationBuilder.setAutoCancel(true)
            NotificationManagerCompat
                .from(context)
                .notify("PAYMENT", notification.id, notificationBuilder.build())
            AppLogger.log(
                "fcm",
                "MyFirebaseMessagingService.showPaymentNotification: done"
            )
        }

        /**
         * The event date is formatted twice, as "dd MMM" and as "HH:mm", both from the same
         * timestamp. The two strings fill the date and time slots of the description.
         */
        private fun showEventNotification(context: MyFirebaseMessagingService, notification: Event) {
            val sdf = SimpleDateFormat("dd MMM", AppPreferences.language.locale)
            val timeFormat = SimpleDateFormat("HH:mm", AppPreferences.language.locale)
            val title = context.getString(R.string.notification_event_title, notification.name)
            val description = context.getString(
                R.string.notification_event_description,
                sdf.format(notification.date),
                timeFormat.format(notification.date)
            )
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                action = NotificationChannelSpec.EVENTS.actionName
                putExtra("eventId", notification.id)
            }
            val pendingIntent = context.createPendingIntent(intent, notification.id)

            @Suppress("DEPRECATION")
            val notificationBuilder = NotificationCompat.Builder(context, NotificationChannelSpec.EVENTS.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColorCompat(R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(description)
            notificationBuilder.setStyle(bigTextStyle)
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            notificationBuilder.setAutoCancel(true)
            // The website action follows the same rule as for news: it is added only for a
            // non-empty URL.
            if (notification.url.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notification.url))
                val goWebsitePendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                val goWebsiteButtonTitle = context.getString(R.string.notification_go_to_website)
                notificationBuilder.addAction(R.drawable.ic_launcher_foreground, goWebsiteButtonTitle, goWebsitePendingIntent)
            }
            NotificationManagerCompat
                .from(context)
                .notify("EVENT", notification.id, notificationBuilder.build())
            AppLogger.log(
                "fcm",
                "MyFirebaseMessagingService.showEventNotification: done"
            )
        }

        /**
         * Uses the EVENTS channel and a title built from the current date and time. The fixed tag
         * "TEST" and id 0 mean each new test replaces the previous one. No content intent is set,
         * so tapping does not open the app.
         */
        private fun showTestNotification(context: Context, body: String) {
            val sdf = SimpleDateFormat("dd MMM", AppPreferences.language.locale)
            val timeFormat = SimpleDateFormat("HH:mm", AppPreferences.language.locale)
            val title = context.getString(
                R.string.notification_event_description,
                sdf.format(System.currentTimeMillis()),
                timeFormat.format(System.currentTimeMillis())
            )

            @Suppress("DEPRECATION") val notificationBuilder =
                NotificationCompat.Builder(context, NotificationChannelSpec.EVENTS.channelId)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(context.getColorCompat(R.color.colorCompany))
                    .setContentTitle(title)
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(body)
            notificationBuilder.setStyle(bigTextStyle)
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            notificationBuilder.setAutoCancel(true)
            NotificationManagerCompat.from(context)
                .notify("TEST", 0, notificationBuilder.build())
            AppLogger.log(
                "fcm",
                "MyFirebaseMessagingService.showTestNotification: done"
            )
        }

        /**
         * Title and description depend on the homework type. Only DECK_EXERCISE and HOMEWORK_TODO
         * get text; any other type posts a notification with an empty title and body.
         */
        private fun showHomeworkNotification(context: MyFirebaseMessagingService, notification: HomeworkNotification) {
            val title = when (notification.homework.type) {
                HomeworkType.DECK_EXERCISE -> {
                    // A null deck gives an empty deck name in the title instead of failing.
                    context.getString(R.string.notification_homework_title_exercise, notification.deck?.name ?: "", context.getString(notification.homework.exerciseType.titleRes))
                }
                HomeworkType.HOMEWORK_TODO -> {
                    context.getString(R.string.notification_homework_title_homework_todo, context.getString(notification.homework.exerciseType.titleRes))
                }
                else -> ""
            }
            val description: CharSequence = when (notification.homework.type) {
                HomeworkType.DECK_EXERCISE -> {
                    // The sender name is inserted into a resource string that is parsed as HTML,
                    // so markup in that string is rendered as styled text in the notification.
                    HtmlCompat.fromHtml(
                        context.getString(R.string.notification_homework_description_exercise, notification.sender.name),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }
                HomeworkType.HOMEWORK_TODO -> {
                    HtmlCompat.fromHtml(
                        context.getString(R.string.notification_homework_description_homework_todo, notification.sender.name),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }
                else -> ""
            }
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                action = NotificationChannelSpec.HOMEWORK.actionName
                putExtra("homeworkId", notification.homework.id)
            }
            // Keyed by the homework id rather than any notification id, so a later push for the
            // same homework replaces the earlier notification.
            val pendingIntent = context.createPendingIntent(intent, notification.homework.id)

            @Suppress("DEPRECATION")
            val notificationBuilder = NotificationCompat.Builder(context, NotificationChannelSpec.HOMEWORK.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColorCompat(R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(description)
            notificationBuilder.setStyle(bigTextStyle)
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            notificationBuilder.setAutoCancel(true)
            NotificationManagerCompat
                .from(context)
                .notify("HOMEWORK", notification.homework.id, notificationBuilder.build())
            AppLogger.log(
                "fcm",
                "MyFirebaseMessagingService.showHomeworkNotification: done"
            )
        }

        private fun showHomeworkTodoNotification(context: MyFirebaseMessagingService, notification: HomeworkTodoNotification) {
            // the application id is compared with the id of the Fassaha build
            val title = if (BuildConfig.APPLICATION_ID == "com.synoza.fassaha") {
                null
            } else {
                context.getString(R.string.notification_homework_todo_title)
            }
            val description = HtmlCompat.fromHtml(
                if (BuildConfig.APPLICATION_ID == "com.synoza.fassaha") {
                    context.getString(R.string.notification_homework_todo_description_fassaha, notification.sender.name)
                } else {
                    context.getString(R.string.notification_homework_todo_description, notification.sender.name)
                },
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                action = NotificationChannelSpec.HOMEWORK_TODO.actionName
                putExtra("homeworkTodoId", notification.id)
            }
            // The to-do id keys both the PendingIntent and the notification under the
            // "HOMEWORK_TODO" tag.
            val pendingIntent = context.createPendingIntent(intent, notification.id)

            @Suppress("DEPRECATION")
            val notificationBuilder = NotificationCompat.Builder(context, NotificationChannelSpec.HOMEWORK_TODO.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getColorCompat(R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(description)
            notificationBuilder.setStyle(bigTextStyle)
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            notificationBuilder.setAutoCancel(true)
            NotificationManagerCompat
                .from(context)
                .notify("HOMEWORK_TODO", notification.id, notificationBuilder.build())
            AppLogger.log(
                "fcm",
                "MyFirebaseMessagingService.showHomeworkTodoNotification: done"
            )
        }
    }

    /**
     * Builds the activity PendingIntent used as the tap action by every show method except the
     * test one. The request code separates intents for different items. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing matching PendingIntent, and FLAG_IMMUTABLE is added only
     * from API 23, where that flag exists.
     */
    fun createPendingIntent(intent: Intent, requestCode: Int): PendingIntent {
        return PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            },
        )
    }
}
