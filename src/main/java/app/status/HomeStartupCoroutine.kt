package app.status

import android.os.Build
import app.context.AppContextHolder
import app.dialog.DialogHelper
import app.scan.ScanType
import app.ui.ServiceRefreshCoroutine
import androidx.lifecycle.viewModelScope
import com.dalmenix.wstoolbox.application.WSTApplication
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import E.v_2
import E.w_2
import f2.CoroutineScope
import f2.Dispatchers
import f2.delay
import f2.launch
import java.io.File

class HomeStartupCoroutine(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // Waits a second after the home screen starts before opening the scan dialog.
        delay(1000)

        val dialog = DialogHelper(fragment.requireContext())
        dialog.showDialog()
        dialog.handleState(ScanType.ALL)

        WSTApplication.appContext
        // Marker file recording that the first-run setup has completed
        val hideInit = File(AppContextHolder.appContext().dataDir, "init")
        hideInit.createNewFile()

        val viewModel = fragment.mainViewModel
        // Clears shouldInit so the observer does not launch this startup coroutine again.
        viewModel.shouldInit.f(false)

        // An extensions directory inside dataDir marks that extensions are present.
        if (File(AppContextHolder.appContext().dataDir, "/extensions").exists())
            viewModel.hasExtensions.f(true)

        fragment.serviceViewModel.viewModelScope.launch(
            Dispatchers.b,
            block = ServiceRefreshCoroutine(fragment.serviceViewModel))

        val compat = w_2(fragment.requireContext())
        // The notification permission is requested only on Android 13 (TIRAMISU) and above, where
        // runtime permission is required.
        if (!v_2.a(compat.a) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            fragment.requestLauncher.a("android.permission.POST_NOTIFICATIONS")
    }
}
