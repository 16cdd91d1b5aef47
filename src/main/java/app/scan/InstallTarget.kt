package app.scan

/** Which extensions the setup installs: one of them, or ALL four. */
enum class InstallTarget { ALL, NGINX, PHP, MARIADB, REDIS }
