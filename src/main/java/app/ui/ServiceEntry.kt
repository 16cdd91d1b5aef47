package app.ui

import app.store.SettingsStore

/** Reloads the named service, so that nginx picks up a vhost file that was added, changed or removed. */
suspend fun removeServiceEntry(serviceName: String) {
    SettingsStore.reader(serviceName).reload()
}
