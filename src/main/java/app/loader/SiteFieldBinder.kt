/*
 * Fills one editor field by mode and attaches a SiteTextWatcher whose mode matches the field it
 * watches: mode 0 sets the host but watches storage, and mode 2 does the reverse.
 */
package app.loader

import com.dalmenix.wstoolbox.ui.site.SiteActivity

/**
 * [SiteActivity] 主机、端口与站点路径输入框的初始化逻辑。
 */
class SiteFieldBinder(
    private val activity: SiteActivity,
    private val mode: Int
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (mode) {
            0 -> {
                // setText runs before the watcher is attached, so filling the field triggers no
                // validation; each call adds one more watcher.
                activity.binding.tietHost.setText(value)
                activity.binding.tietStorage.addTextChangedListener(SiteTextWatcher(activity, 0))
            }

            1 -> {
                activity.binding.tietPort.setText(value)
                activity.binding.tietPort.addTextChangedListener(SiteTextWatcher(activity, 1))
            }

            else -> {
                activity.binding.tietStorage.setText(value)
                activity.binding.tietHost.addTextChangedListener(SiteTextWatcher(activity, 2))
            }
        }
    }
}
