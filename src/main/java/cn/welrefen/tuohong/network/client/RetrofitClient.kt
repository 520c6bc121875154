/*
 * Hands out one ServerApi per server address, building it on first use and caching it together
 * with the URL it was built for. If AppConfig.serverAddress changes, the next access builds a
 * fresh client. Requests read the token at send time, not when the client is built.
 */
package cn.welrefen.tuohong.network.client

import cn.welrefen.tuohong.AppConfig
import cn.welrefen.tuohong.network.api.ServerApi
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The shop server's API, at AppConfig's server address. Every request carries the device token in
 * the `Access-Token` header; the server keys carts and sessions by it.
 */
object RetrofitClient {

    /**
     * The address the cached API was built for, with that API; null until first access.
     */
    private var api: Pair<String, ServerApi>? = null

    val serverApi: ServerApi
        /**
         * Synchronized, so two threads reading this at once cannot both build a client.
         */
        @Synchronized get() {
            val url = AppConfig.serverAddress
            // Reuses the cache only for an identical address string.
            api?.let { if (it.first == url) return it.second }
            // The interceptor reads the token on every request, so a token saved after sign-in
            // applies without rebuilding.
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                        .header("Access-Token", AppPreferences.getInstance().token).build())
                }
                .build()
            val created = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ServerApi::class.java)
            // Cached with its URL, for comparison on the next access.
            api = url to created
            return created
        }
}
