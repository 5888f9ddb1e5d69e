/*
 * Describes the app's notification channels as value objects, each pairing string resources for
 * the user-visible name and description with a channel id and an action name. The five instances
 * live in the companion object, and ALL collects them so code can walk every channel. Equality and
 * hashing cover all four fields, so two specs built from the same values compare equal even when
 * they are distinct objects.
 */
package app.config

import androidx.annotation.StringRes
import com.synoza.R

class NotificationChannelSpec(
    @StringRes val nameRes: Int,
    @StringRes val descriptionRes: Int,
    val channelId: String,
    val actionName: String
) {
    companion object {
        val EVENTS = NotificationChannelSpec(
            R.string.notification_channel_events_name,
            R.string.notification_channel_events_description,
            "CHANNEL_ID_EVENTS",
            "NOTIFICATION_ACTION_EVENT"
        )
        val PAYMENTS = NotificationChannelSpec(
            R.string.notification_channel_payments_name,
            R.string.notification_channel_payments_description,
            "CHANNEL_ID_PAYMENTS",
            "NOTIFICATION_ACTION_PAYMENT"
        )
        val NEWS = NotificationChannelSpec(
            R.string.notification_channel_news_name,
            R.string.notification_channel_news_description,
            "CHANNEL_ID_NEWS",
            "NOTIFICATION_ACTION_NEWS"
        )
        val HOMEWORK = NotificationChannelSpec(
            R.string.notification_channel_homework_name,
            R.string.notification_channel_homework_description,
            "CHANNEL_ID_HOMEWORK",
            "NOTIFICATION_ACTION_HOMEWORK"
        )
        val HOMEWORK_TODO = NotificationChannelSpec(
            R.string.notification_channel_homework_todo_name,
            R.string.notification_channel_homework_todo_description,
            "CHANNEL_ID_HOMEWORK_TODO",
            "NOTIFICATION_ACTION_HOMEWORK_TODO"
        )

        /**
         * Any loop over ALL sees the channels in this order, and a new channel added to the
         * companion is missed by such loops unless it is also listed here.
         */
        val ALL = listOf(EVENTS, PAYMENTS, NEWS, HOMEWORK, HOMEWORK_TODO)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationChannelSpec) return false

        if (nameRes != other.nameRes) return false
        if (descriptionRes != other.descriptionRes) return false
        if (channelId != other.channelId) return false
        if (actionName != other.actionName) return false

        return true
    }

    /**
     * Folds the same four fields that equals compares with the usual 31 multiplier, so equal specs
     * always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = nameRes
        result = 31 * result + descriptionRes
        result = 31 * result + channelId.hashCode()
        result = 31 * result + actionName.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyNotification(nameRes=$nameRes, descriptionRes=$descriptionRes, channelId=" + "$channelId, actionName=$actionName)"
    }
}
