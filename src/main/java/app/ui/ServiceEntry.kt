package app.ui

import app.store.ServiceControllers

/** Reloads the named service, so that nginx picks up a vhost file that was added, changed or removed. */
suspend fun removeServiceEntry(serviceName: String) {
    ServiceControllers.forName(serviceName).reload()
}
