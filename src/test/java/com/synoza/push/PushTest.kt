/*
 * Drives the push service the way the push service calls it, with the app signed in against a
 * local ApiServer that is started once for the class. Each test builds the service with
 * Robolectric and feeds it a message made of a type, a serialized model and a target user id. It
 * then checks the posted notifications, the news cache file or the server's state. The server and
 * its URL property must exist before any instance is built, because the driver field captures the
 * server.
 */
package com.synoza.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import apiserver.ApiServer
import com.google.firebase.messaging.RemoteMessage
import com.synoza.App
import com.synoza.R
import com.synoza.events.AppDriver
import com.synoza.models.Event
import com.synoza.models.News
import com.synoza.service.MyFirebaseMessagingService
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The push service, handed messages and tokens as the push service hands them, with the app running. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Built for each test instance after startServer has run, so the lateinit server is already
     * set here.
     */
    private val app = AppDriver(server)
    /**
     * A getter, so every read fetches the current App's notification manager and its shadow again.
     */
    private val notifications get() = shadowOf(App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Also a getter: each read asks the driver again, so waitFor can see token lists the server
     * has updated since.
     */
    private val anna get() = app.user("anna@example.com")

    @Test
    fun newsForTheSignedInUserIsPostedOnTheNewsChannelAndCachedButNotForAnotherUserWithOrWithoutAnImage() {
        app.signIn()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The first two seeded news items: one goes to the signed-in user, the other to a
        // different user, whose notification must never appear.
        val (mine, other) = server.state.seed.news
        // The type is sent once in lower case and once in upper case, and the assertions expect
        // the lower-case one to be posted too.
        service.onMessageReceived(message("news", App.json.encodeToString(News.serializer(), mine), anna.id))
        service.onMessageReceived(message("NEWS", App.json.encodeToString(News.serializer(), other), app.user("omar@example.com").id))
        // Posting may finish after onMessageReceived returns, so the test waits on the
        // notification tagged NEWS with the news id.
        app.waitFor { notifications.getNotification("NEWS", mine.id) != null }

        val posted = notifications.getNotification("NEWS", mine.id)
        assertEquals("CHANNEL_ID_NEWS", posted.channelId)
        assertEquals(App.instance.getString(R.string.notification_news_title, mine.name), posted.extras.getString("android.title"))
        assertNull(notifications.getNotification("NEWS", other.id))
        // The cache holds only news for this user: the first title is present and the other is
        // absent.
        val cache = File(App.instance.cacheDir, "news.json").readText()
        assertTrue(cache.contains(mine.title) && !cache.contains(other.title))

        // A new id keeps this notification apart from the first one, and a null image must still
        // produce a posted notification.
        val imageless = mine.copy(id = 900, image = null)
        service.onMessageReceived(message("NEWS", App.json.encodeToString(News.serializer(), imageless), anna.id))
        app.waitFor { notifications.getNotification("NEWS", imageless.id) != null }
    }

    @Test
    fun newTokenReachesTheServer() {
        app.signIn()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onNewToken("push-token-1")
        // The token reaches the server asynchronously, so the test waits instead of checking at
        // once.
        app.waitFor { "push-token-1" in anna.firebaseTokens }
    }

    @Test
    fun tappingAnEventNotificationOpensThatEventsDetails() {
        app.signIn()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val event = server.state.seed.events.first { it.id == 2 }
        service.onMessageReceived(message("EVENT", App.json.encodeToString(Event.serializer(), event), anna.id))
        // This is read without waiting, so the test expects the event notification to be posted by
        // the time onMessageReceived returns; otherwise posted is null and the next line throws.
        val posted = notifications.getNotification("EVENT", event.id)
        assertEquals("CHANNEL_ID_EVENTS", posted.channelId)

        // Relaunches the app with the intent saved inside the notification's pending intent, as a
        // tap would.
        app.start(intent = shadowOf(posted.contentIntent).savedIntent)
        app.waitFor { app.navController.currentDestination?.id == R.id.eventDetailsScreen && app.shown(R.id.textName) }
        assertEquals(event.name, app.text(R.id.textName))
        assertFalse(app.shown(R.id.buttonJoin))
    }

    /**
     * The three fields travel as strings in a Bundle, so the user id is sent as text, for example
     * 7 as "7".
     */
    private fun message(type: String, data: String, userId: Int) = RemoteMessage(Bundle().apply {
        putString("type", type)
        putString("data", data)
        putString("userId", userId.toString())
    })

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ApiServer.start()
            // Set before any test builds the app, so its API client points at this server;
            // stopServer clears it so later classes don't inherit it.
            System.setProperty(App.API_URL_PROPERTY, server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty(App.API_URL_PROPERTY)
            server.stop()
        }
    }
}
