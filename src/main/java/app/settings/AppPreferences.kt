package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.util.FeatureRegistry
import com.dalmenix.wstoolbox.application.WSTApplication

/**
 * The app's default preferences. Each service's key holds its running flag, set when the app
 * starts it and cleared when the app stops it; the key is the service's feature name.
 */
object AppPreferences {
    /**
     * The same strings as the feature names, so a service's name is its key.
     */
    const val NGINX = FeatureRegistry.NGINX
    const val PHP = FeatureRegistry.PHP
    const val MARIADB = FeatureRegistry.MARIADB
    const val REDIS = FeatureRegistry.REDIS
    const val SELF_START = "self_start"

    fun prefs(): SharedPreferences {
        val context = WSTApplication.appContext
        // The file name and mode of the default preferences, so settings screens share these keys.
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
