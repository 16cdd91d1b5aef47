/*
 * Builds a new controller each time it is called, so callers never share one instance. PHP and
 * Redis both use DaemonService and differ only by its second argument.
 */
package app.store

import app.daemon.DaemonService
import app.daemon.MariaDbService
import app.daemon.NginxService
import app.util.FeatureRegistry
import base.ServiceController
import com.dalmenix.wstoolbox.application.WSTApplication

/** Maps a feature name to the controller of its service. */
object ServiceControllers {
    /**
     * Any name outside FeatureRegistry's four throws IllegalArgumentException.
     */
    fun forName(name: String): ServiceController {
        val context = WSTApplication.appContext
        return when (name) {
            FeatureRegistry.NGINX -> NginxService(context)
            FeatureRegistry.PHP -> DaemonService(context, 0)
            FeatureRegistry.MARIADB -> MariaDbService(context)
            FeatureRegistry.REDIS -> DaemonService(context, 1)
            else -> throw IllegalArgumentException("Unknown service: $name")
        }
    }
}
