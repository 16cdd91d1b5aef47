package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalmenix.wstoolbox.R
import com.google.android.material.button.MaterialButton

/** The views of a service page with one configuration button: R.layout.mariadb, R.layout.php, R.layout.redis. */
class ConfigPageBinding(private val rootView: View) : ViewBinding {
    /**
     * Every layout passed to inflater must contain content, mbt_config, and mbt_status inside
     * content.
     */
    val content = ServiceHeaderBinding.bind(rootView.findViewById(R.id.content))
    val mbtConfig: MaterialButton = rootView.findViewById(R.id.mbt_config)

    override fun getRoot(): View = rootView

    /**
     * Inflates against parent to get its layout params, and adds the view only when attachToParent
     * is set.
     */
    companion object {
        /** The inflater of [layout], in the form ServiceBaseFragment.bindingInflater takes. */
        fun inflater(layout: Int) = { inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean ->
            ConfigPageBinding(inflater.inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) })
        }
    }
}

typealias MariadbBinding = ConfigPageBinding
typealias PhpBinding = ConfigPageBinding
typealias RedisBinding = ConfigPageBinding
