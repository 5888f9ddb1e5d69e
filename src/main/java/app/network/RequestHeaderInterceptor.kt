/*
 * An OkHttp interceptor that copies each request, sets one header chosen by kind, and forwards the
 * copy down the chain.
 */
package app.network

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

/** Sets the "company-id" header when [kind] is 0, otherwise the "TimeZoneOffset" header. */
class RequestHeaderInterceptor(val kind: Int) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        // Only 0 selects company-id; every other value, negative ones included, falls to the
        // time-zone branch.
        return when(kind) {
            0 -> {
                // header() replaces any existing header with that name rather than adding a second
                // one.
                val request = chain.request().newBuilder()
                    .header("company-id", (-1).toString())
                    .build()
                return chain.proceed(request)
            }

            else -> {
                val request = chain.request().newBuilder()
                    .header("TimeZoneOffset", App.timezoneOffset.value.toString())
                    .build()
                return chain.proceed(request)
            }
        }

    }

}
