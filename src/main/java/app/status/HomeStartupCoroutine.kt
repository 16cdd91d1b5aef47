/*
 * Runs the first-run setup as a coroutine body that HomeLiveDataObserver launches when shouldInit
 * is true. After a pause it shows the setup dialog and installs all extensions. It then creates an
 * "init" marker file, clears shouldInit, and flags hasExtensions if an extensions directory
 * exists. Finally it refreshes services on the IO dispatcher and, on Android 13 and later, asks
 * for notification permission.
 */
package app.status

import android.Manifest
import android.os.Build
import app.dialog.DialogHelper
import app.scan.InstallTarget
import app.ui.ServiceRefreshCoroutine
import androidx.lifecycle.viewModelScope
import com.dalmenix.wstoolbox.application.WSTApplication
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class HomeStartupCoroutine(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // Waits a second after the home screen starts before opening the setup dialog.
        delay(1000)

        val dialog = DialogHelper(fragment.requireContext())
        dialog.showDialog()
        dialog.installExtensions(InstallTarget.ALL)

        // Marker file recording that the first-run setup has completed
        val initMarker = File(WSTApplication.appContext.dataDir, "init")
        // createNewFile returns false and leaves an existing marker untouched, and it can throw
        // IOException.
        initMarker.createNewFile()

        val viewModel = fragment.mainViewModel
        // postValue hands the update to the main thread whatever dispatcher this runs on.
        viewModel.shouldInit.postValue(false)

        if (File(WSTApplication.appContext.dataDir, "/extensions").exists())
            viewModel.hasExtensions.postValue(true)

        // Launched in the service view model's scope, so the refresh isn't tied to the fragment's
        // lifecycle.
        fragment.serviceViewModel.viewModelScope.launch(
            Dispatchers.IO) {
            ServiceRefreshCoroutine(fragment.serviceViewModel).run() }

        val notificationManager = NotificationManagerCompat.from(fragment.requireContext())
        // TIRAMISU is API 33, where POST_NOTIFICATIONS became a runtime permission.
        if (!notificationManager.areNotificationsEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            fragment.requestLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
