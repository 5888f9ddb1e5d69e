/*
 * Sets up process-wide state when the app starts and exposes it through the companion to code that
 * has no Context. onCreate stores the instance, initialises AppPreferences, builds the API client
 * and creates the notification channels, in that order. App.api and appContext read the lateinit
 * instance, so they throw if used before onCreate. The client is built once, but its headers are
 * computed per request, so token and language changes apply without rebuilding it.
 */
package com.synoza

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.content.edit
import app.config.NotificationChannelSpec
import app.network.DeviceHeaderInterceptor
import app.network.JsonConfigurator
import app.network.RequestHeaderInterceptor
import app.network.SynozaApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import logging.CrashReporter
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import preferences.AppPreferences
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.TimeZone
import java.util.UUID

class App : Application() {

    /** The stored token, or "" when signed out. */
    val authToken: String get() = AppPreferences.authToken()

    private lateinit var synozaApi: SynozaApi

    override fun onCreate() {
        super.onCreate()
        // Set first, because App.api and appContext reach everything through this instance.
        instance = this
        AppPreferences.init(this)
        // The base URL is read once, here. Setting the system property later does not point the
        // built client elsewhere.
        synozaApi = createApi(apiBaseUrl)
        createNotificationChannels()
    }

    /** One client for the app: device, company, time zone, token and locale headers on every call. */
    private fun createApi(baseUrl: String): SynozaApi {
        // OkHttp runs these interceptors in the order they are added, for every call. The last one
        // copies the request and adds its own headers.
        val client = OkHttpClient.Builder()
            .addInterceptor(DeviceHeaderInterceptor())
            .addInterceptor(RequestHeaderInterceptor(0))
            .addInterceptor(RequestHeaderInterceptor(1))
            .addInterceptor(Interceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("locale", AppPreferences.language.code)
                // authToken is read on every request, so signing in or out takes effect at once.
                // An empty token sends no authorization header.
                if (authToken.isNotEmpty()) request.header("authorization", authToken)
                chain.proceed(request.build())
            })
            .build()
        // Bodies go through the shared App.json configuration as application/json.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(SynozaApi::class.java)
    }

    private fun createNotificationChannels() {
        // Notification channels exist only from Android O; older versions skip them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = getSystemService(NotificationManager::class.java)
        for (spec in NotificationChannelSpec.ALL) {
            val channel = NotificationChannel(spec.channelId, getString(spec.nameRes), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = getString(spec.descriptionRes)
            // This runs on every start; creating a channel whose id already exists updates its
            // name and description instead of adding another channel.
            manager.createNotificationChannel(channel)
        }
    }

    companion object {
        /** System property that points the API client at another server (tests, the start command). */
        const val API_URL_PROPERTY = "synoza.api.url"

        /** The server the app talks to: [API_URL_PROPERTY] when set, else BuildConfig.API_BASE_URL. */
        val apiBaseUrl: String get() = System.getProperty(API_URL_PROPERTY) ?: BuildConfig.API_BASE_URL

        /**
         * lateinit with a private setter, so only onCreate assigns it.
         */
        lateinit var instance: App
            private set

        /**
         * One Json instance for the whole app, used both by the Retrofit converter and by
         * Dispatch's error-body parsing.
         */
        val json: Json = Json(builderAction = JsonConfigurator(EmptySerializersModule()))

        /**
         * Reads the lateinit instance and its lateinit client, so this throws before onCreate has
         * run.
         */
        val api: SynozaApi get() = instance.synozaApi

        /** An id made once per installation and kept in the preferences. */
        val deviceId: Lazy<String> = lazy {
            // The first access reads the stored id. If there is none, it makes a random UUID and
            // writes it through edit, which applies asynchronously by default, so later runs read
            // the same id.
            AppPreferences.preferences.getString("device_id", null)
                ?: UUID.randomUUID().toString().also { id ->
                    AppPreferences.preferences.edit { putString("device_id", id) }
                }
        }

        /** Minutes east of UTC, read anew on each access. */
        val timezoneOffset: Lazy<Int>
            get() = lazyOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000)

        val crashReporter = CrashReporter

        val logger = Logger

        /**
         * Returns the Application itself, which lives as long as the process.
         */
        fun appContext(): Context = instance
    }
}
