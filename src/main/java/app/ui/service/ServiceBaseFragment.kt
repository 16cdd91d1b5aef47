/*
 * Provides the shared base for service screens: it inflates a view binding, gets the
 * activity-scoped ServiceViewModel, takes the service name from the screen's title string, and
 * lets a button turn that service on or off. getServiceName and getViewModel return lateinit
 * fields that onCreateView sets, so they must not be called before onCreateView has run. A toggle
 * reads the current status from the view model and calls start or stop on the matching controller
 * in lifecycleScope. It then updates the button, stores the new state and reloads the status.
 * Files open in EditorActivity through a launcher registered in onCreate, whose result goes to
 * EventDispatcher.
 */
package app.ui.service

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.dialog.BaseDialogBuilder
import app.dialog.ProgressDialogBuilder
import app.store.ServiceControllers
import app.ui.EventDispatcher
import app.ui.LoadStatusCoroutine
import app.ui.ServiceViewModel
import com.google.android.material.button.MaterialButton
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.editor.EditorActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

internal abstract class ServiceBaseFragment<T : ViewBinding> : Fragment() {

    /**
     * Called in onCreateView with the container and false, so the inflater does not attach the new
     * view to the container itself.
     */
    abstract val bindingInflater: Function3<LayoutInflater, ViewGroup?, Boolean, T>
    /**
     * Holds a value only between onCreateView and onDestroyView; it is set back to null afterwards
     * so the fragment keeps no reference to a destroyed view.
     */
    internal var binding: T? = null

    private lateinit var serviceName: String
    private lateinit var viewModel: ServiceViewModel
    private lateinit var launcherEditor: ActivityResultLauncher<Intent>
    abstract fun getTitleRes(): Int

    override fun onResume() {
        super.onResume()

        val viewModel = this.getViewModel()
        val serviceName = this.getServiceName()
        // Each time the screen becomes visible, the status is reloaded on the view model's scope,
        // which lives as long as the activity-scoped view model rather than this view.
        viewModel.viewModelScope.launch {
            LoadStatusCoroutine(0, serviceName, viewModel).run()
        }
    }

    fun showToggleDialog(serviceButton: MaterialButton) {
        val viewModel = getViewModel()
        val serviceName = getServiceName()

        // Picks the opposite of the current state: enabled true leads to a stop, while enabled
        // false or no entry for this name leads to a start. Throws if serviceStatuses holds no
        // value yet.
        val enable = viewModel.serviceStatuses.value!![serviceName]?.enabled != true
        val progressDialog = ProgressDialogBuilder(0, requireContext(), false).apply {
            setMessage(getString(if (enable) R.string.toast_enabling_service else R.string.toast_disabling_service))
            this.setCancelable(false)
        }.show()

        lifecycleScope.launch {
            val controller = ServiceControllers.forName(serviceName)

            // Waits 500 ms before calling the controller, while the progress dialog stays shown
            // and cannot be cancelled.
            delay(500)

            val result = if (enable) {
                controller.start()
            } else {
                controller.stop()
            }

            // Dismissed before the result is checked, so it closes on both the success path and
            // the failure path.
            progressDialog.dismiss()

            // Only a code of 0 counts as success; any other code shows result.message in a dialog
            // and leaves the button and the stored state unchanged.
            if (result.code == 0) {
                updateButtonState(serviceButton, enable)
                viewModel.viewModelScope.launch {
                    viewModel.setServiceEnabled(serviceName, enable)
                }
            } else {
                BaseDialogBuilder(2, requireContext(), false).apply {
                    setMessage(result.message)
                }.show()
            }

            // Runs whether start or stop succeeded or failed, so the shown status is read again
            // after every toggle.
            viewModel.viewModelScope.launch {
                LoadStatusCoroutine(800, serviceName, viewModel).run()
            }
        }
    }

    fun getServiceName(): String = serviceName

    fun getViewModel(): ServiceViewModel = viewModel

    fun openEditor(path: String) {
        val file = File(path)
        Log.d("file:", file.absolutePath)
        // A missing file shows a read-error dialog instead of starting the editor.
        if (!file.exists()) {
            BaseDialogBuilder(1, requireActivity(), false).apply {
                setMessage(getString(R.string.exception_file_read))
                setPositiveButton(null)
            }.show()
        } else {
            val intent = Intent(requireActivity(), EditorActivity::class.java)
            intent.putExtra("path", path)
            launcherEditor.launch(intent)
        }
    }

    fun updateButtonState(button: MaterialButton, enabled: Boolean) {
        val colorState = ContextCompat.getColorStateList(
            requireContext(),
            if (enabled) R.color.color_state_enable else R.color.color_state_disable
        )
        button.setTextColor(colorState)
        button.iconTint = colorState
        button.text =
            getString(if (enabled) R.string.toast_enabled else R.string.toast_disabled)
        button.setIconResource(if (enabled) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started; results are passed to EventDispatcher.
        launcherEditor = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            EventDispatcher(15, this).onResult(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = bindingInflater.invoke(inflater, container, false)
        // Scoped to the activity, so every fragment in the same activity shares this view model
        // and its status data.
        viewModel = ViewModelProvider(requireActivity())[ServiceViewModel::class.java]
        // The service name is the localized title text, and that text is the key used for status
        // lookups and for ServiceControllers.forName.
        serviceName = getString(getTitleRes())
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
