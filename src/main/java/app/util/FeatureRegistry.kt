package app.util

/**
 * The services the app controls, in the order they are listed and started. Each name is also the
 * service page's title and its preference key.
 */
object FeatureRegistry {
    const val NGINX = "Nginx"
    const val PHP = "PHP"
    const val MARIADB = "MariaDB"
    const val REDIS = "Redis"

    /**
     * A new list on each call, in listing and start order.
     */
    fun names(): List<String> = listOf(NGINX, PHP, MARIADB, REDIS)
}
