/*
 * Validates an editor field as it changes: only afterTextChanged acts, setting the save button
 * from the path, port or host check chosen by mode.
 */
package app.loader

import android.text.Editable
import android.text.TextWatcher
import com.dalmenix.wstoolbox.ui.site.SiteActivity

/**
 * [SiteActivity] 存储路径、端口与主机输入框的校验逻辑。
 */
class SiteTextWatcher(private val activity: SiteActivity, private val mode: Int) : TextWatcher {
    /**
     * No work is done before or during a change.
     */
    override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    /**
     * The button reflects only the field just edited; the save click re-checks all three fields
     * before saving.
     */
    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> activity.run {
                binding.btnSave.isEnabled = validateSitePath(s.toString())
            }

            1 -> activity.run {
                binding.btnSave.isEnabled = validatePort(s.toString())
            }

            else -> activity.run {
                binding.btnSave.isEnabled = validateHost(s.toString())
            }
        }
    }
}
