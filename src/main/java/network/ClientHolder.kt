package network

import okhttp3.OkHttpClient

/** The app's one OkHttp client, built on first use. */
object ClientHolder {
    /**
     * lazy is synchronized by default, so concurrent first reads still build only one client.
     */
    val client: Lazy<OkHttpClient> = lazy { OkHttpClient() }
}
