/*
 * Adds a device header carrying the current App.deviceId value to each outgoing OkHttp request
 * before passing it on.
 */
package app.network

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

class DeviceHeaderInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("device", App.deviceId.value)
            .build()
        return chain.proceed(request)
    }

}
