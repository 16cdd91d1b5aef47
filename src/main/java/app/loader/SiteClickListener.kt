/*
 * Handles the site editor's buttons by mode: 0 cancels and closes, 1 validates the three fields
 * and saves, and any other mode opens the file manager on the current storage path. Saving shows a
 * progress dialog while the view model updates or adds the site; success closes with RESULT_OK,
 * and failure leaves the editor open with an error dialog.
 */
package app.loader

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.ui.site.SiteActivity
import app.dialog.BaseDialogBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.dialog.ProgressDialogBuilder

/**
 * [SiteActivity] 返回、保存与选择存储路径按钮共用的点击监听器。
 */
class SiteClickListener(private val activity: SiteActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> activity.run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            1 -> activity.run {
                // All three fields, as typed, must pass before saving.
                if (validateHost(binding.tietHost.editableText.toString()) && validatePort(binding.tietPort.editableText.toString()) && validateSitePath(
                        binding.tietStorage.editableText.toString()
                    )
                ) {
                    // editModeData picks the message here and also picks update or add below, so the
                    // two choices always match.
                    val dialog = ProgressDialogBuilder(0, activity, false)
                        .setMessage(
                            getString(
                                if (viewModel.editModeData.value!!) {
                                    R.string.site_error_10
                                } else {
                                    R.string.site_error_9
                                }
                            )
                        ).show()
                    // The coroutine belongs to the activity's lifecycle scope, so it is cancelled
                    // if the activity is destroyed mid-save.
                    lifecycleScope.launch {
                        val result = if (viewModel.editModeData.value!!) {
                            viewModel.updateSite(
                                binding.tietHost.editableText.toString(),
                                binding.tietPort.editableText.toString(),
                                binding.tietStorage.editableText.toString(),
                            )
                        } else {
                            viewModel.addSite(
                                binding.tietHost.editableText.toString(),
                                binding.tietPort.editableText.toString(),
                                binding.tietStorage.editableText.toString(),
                            )
                        }
                        // The dialog closes once the save returns, whatever its outcome, and 200
                        // ms pass before that outcome is acted on.
                        dialog.dismiss()
                        delay(200)
                        if (result) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // On failure nothing is finished, so the typed fields remain in place
                            // for another attempt.
                            BaseDialogBuilder(activity, 2)
                                .setMessage(getString(R.string.site_error_8))
                                .show()
                        }
                    }
                } else {
                    // The checks short-circuit, so later fields may go unchecked; the button stays
                    // off until a text watcher finds its own field valid.
                    binding.btnSave.isEnabled = false
                }
            }

            else -> activity.run {
                val intent = Intent(activity, FileManagerActivity::class.java)
                // The current path goes out as the path extra; the chosen path comes back through
                // resultLauncher.
                intent.putExtra("path", binding.tietStorage.editableText.toString())
                resultLauncher.launch(intent)
            }
        }
    }
}
