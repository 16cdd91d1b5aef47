package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalmenix.wstoolbox.R
import com.google.android.material.button.MaterialButton

/** The views of R.layout.php. */
class PhpBinding(
    private val rootView: View,
    val content: ServiceHeaderBinding,
    val mbtConfig: MaterialButton
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PhpBinding {
            val root = inflater.inflate(R.layout.php, parent, false)
            if (attachToParent) parent?.addView(root)
            return PhpBinding(
                root,
                ServiceHeaderBinding.bind(root.findViewById(R.id.content)),
                root.findViewById(R.id.mbt_config)
            )
        }
    }
}
