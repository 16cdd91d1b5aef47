package app.databinding

import android.view.View
import com.dalmenix.wstoolbox.R
import com.google.android.material.button.MaterialButton

/** The views of R.layout.service_header, included as `content` by every service page. */
class ServiceHeaderBinding(val root: View, val mbtStatus: MaterialButton) {
    companion object {
        /**
         * view must contain mbt_status; if it is missing, the non-null parameter throws.
         */
        fun bind(view: View): ServiceHeaderBinding =
            ServiceHeaderBinding(view, view.findViewById(R.id.mbt_status))
    }
}
