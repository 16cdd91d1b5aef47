/*
 * Builds the settings screen by binding settings_activity by hand. The about, github, issue and
 * licence rows and the toolbar are looked up in that order. The first one that is absent makes
 * onCreate throw with its resource name. Once everything is bound, the toolbar gets a back icon
 * and each row a click listener. SettingsClickListener receives this activity and a code from 0 to
 * 3, while secondEntry gets a SettingsBlankClickListener built with no arguments.
 */
package com.dalmenix.wstoolbox.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.dalmenix.wstoolbox.R
import databinding.ServiceStatusBinding
import settings.SettingsBlankClickListener
import settings.SettingsClickListener

/**
 * 设置
 */
class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ServiceStatusBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.settings_activity, null, false)
        // 记录当前查找的控件 ID，用于缺失时报错
        var missingId = R.id.about
        val about: LinearLayout? = ViewBindings.findChildViewById(view, R.id.about)
        if (about != null) {
            missingId = R.id.github
            val github: LinearLayout? = ViewBindings.findChildViewById(view, R.id.github)
            if (github != null) {
                missingId = R.id.issue
                val issue: LinearLayout? = ViewBindings.findChildViewById(view, R.id.issue)
                if (issue != null) {
                    missingId = R.id.licence
                    val licence: LinearLayout? = ViewBindings.findChildViewById(view, R.id.licence)
                    if (licence != null) {
                        missingId = R.id.materialToolbar
                        val materialToolbar: MaterialToolbar? = ViewBindings.findChildViewById(view, R.id.materialToolbar)
                        if (materialToolbar != null) {
                            val root = view as LinearLayoutCompat
                            // The later cast of accessoryView to MaterialToolbar throws
                            // ClassCastException if the binding exposes any other view there.
                            binding = ServiceStatusBinding(
                                root,
                                about, github, issue, licence, materialToolbar, 0
                            )
                            // Content is set only after every lookup has succeeded, so a missing
                            // view throws before anything is shown.
                            setContentView(root)

                            // 透明导航栏
                            window.navigationBarColor = Color.TRANSPARENT

                            // 设置ToolBar
                            val toolbar: Toolbar = binding.accessoryView as MaterialToolbar
                            // Without an icon the navigation button is not shown, and the
                            // navigation listener below would have nothing to receive taps.
                            toolbar.setNavigationIcon(R.drawable.back_24px)

                            // ToolBar 设置、处理返回事件
                            toolbar.setNavigationOnClickListener(SettingsClickListener(this, 0))

                            // 关于
                            binding.firstEntry.setOnClickListener(SettingsClickListener(this, 1))

                            // Codes follow the order of attachment, not the entry order: the
                            // toolbar button is 0, firstEntry 1, fourthEntry 2 and thirdEntry 3.
                            binding.fourthEntry.setOnClickListener(SettingsClickListener(this, 2))

                            binding.secondEntry.setOnClickListener(SettingsBlankClickListener())

                            binding.thirdEntry.setOnClickListener(SettingsClickListener(this, 3))
                            return
                        }
                    }
                }
            }
        }

        // missingId names the view whose lookup failed, e.g. R.id.licence when the first three
        // rows exist but the licence row does not.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
