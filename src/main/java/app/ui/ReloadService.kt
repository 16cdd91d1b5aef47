package app.ui

import app.store.ServiceControllers

/** Reloads the named service, so that nginx picks up a vhost file that was added, changed or removed. */
suspend fun reloadService(serviceName: String) {
    // A name not in FeatureRegistry throws IllegalArgumentException.
    ServiceControllers.forName(serviceName).reload()
}
