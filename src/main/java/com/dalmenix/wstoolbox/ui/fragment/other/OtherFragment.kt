/*
 * Builds the "other" screen. onCreateView inflates other_fragment and checks each required child
 * view in turn. It wraps them in a ServiceStatusBinding, restores the at-boot switch from the
 * SELF_START preference, and attaches listeners for codes 3 and 4. onViewCreated then attaches
 * OtherClickListener with codes 0 to 2 to the first three entries, so it relies on onCreateView
 * having stored the binding first. Every listener is a separate instance sharing this fragment and
 * keyed by an integer code. The binding exists only between onCreateView and onDestroyView.
 */
package com.dalmenix.wstoolbox.ui.fragment.other

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.materialswitch.MaterialSwitch
import com.dalmenix.wstoolbox.R
import databinding.ServiceStatusBinding
import other.OtherClickListener
import app.settings.AppPreferences

class OtherFragment : Fragment() {
    /**
     * Non-null only while the view exists; every !! access in this class assumes it runs inside
     * that window.
     */
    private var binding: ServiceStatusBinding? = null

    /**
     * Runs after onCreateView has returned, so binding is already set here; the integer tells the
     * shared listener type which entry was tapped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 后台运行
        binding!!.firstEntry.setOnClickListener(OtherClickListener(this, 0))
        // 日志
        binding!!.secondEntry.setOnClickListener(OtherClickListener(this, 1))
        // 进程列表
        binding!!.thirdEntry.setOnClickListener(OtherClickListener(this, 2))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.other_fragment, container, false)
        // 记录当前查找的控件 ID，用于缺失时报错
        var missingId = R.id.background
        // The lookups are nested so the first absent view ends the chain, leaving missingId set to
        // that view's id for the throw at the end.
        val background: LinearLayout? = ViewBindings.findChildViewById(view, R.id.background)
        if (background != null) {
            missingId = R.id.current
            val current: ConstraintLayout? = ViewBindings.findChildViewById(view, R.id.current)
            if (current != null) {
                missingId = R.id.log
                val log: LinearLayout? = ViewBindings.findChildViewById(view, R.id.log)
                if (log != null) {
                    missingId = R.id.proc
                    val proc: LinearLayout? = ViewBindings.findChildViewById(view, R.id.proc)
                    if (proc != null) {
                        missingId = R.id.service_status_icon_running
                        val runningIcon: ImageView? = ViewBindings.findChildViewById(view, R.id.service_status_icon_running)
                        if (runningIcon != null) {
                            missingId = R.id.atBoot
                            val atBoot: MaterialSwitch? = ViewBindings.findChildViewById(view, R.id.atBoot)
                            if (atBoot != null) {
                                missingId = R.id.service_status_icon_app_running
                                val appRunningIcon: ShapeableImageView? = ViewBindings.findChildViewById(view, R.id.service_status_icon_app_running)
                                if (appRunningIcon != null) {
                                    val root = view as NestedScrollView
                                    this.binding = ServiceStatusBinding(root, background, current, log, proc, atBoot)
                                    // The cast requires the binding's accessory view to be a
                                    // MaterialSwitch; any other view there throws
                                    // ClassCastException.
                                    val atBootSwitch = binding!!.accessoryView as MaterialSwitch
                                    // 读取开机自启设置
                                    val selfStart: Boolean = AppPreferences.prefs()
                                        .getBoolean(AppPreferences.SELF_START, false)
                                    // getBoolean falls back to false when SELF_START was never
                                    // written, so the switch shows off until the preference is
                                    // first saved.
                                    atBootSwitch.isChecked = selfStart

                                    binding!!.fourthEntry.setOnClickListener(OtherClickListener(this, 3))

                                    // A click listener rather than a checked-change listener, so
                                    // only user taps reach code 4, not the programmatic isChecked
                                    // assignment above.
                                    atBootSwitch.setOnClickListener(OtherClickListener(this, 4))
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded numeric id
        // into a readable resource name for the message.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance itself lives on.
        binding = null
    }
}
