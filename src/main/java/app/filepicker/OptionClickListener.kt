package app.filepicker

import android.view.View
import g.f_2

class OptionClickListener(val dialog: f_2, val builder: OptionListDialogBuilder, val buttonIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Indices 0 to 3 map to options 1 to 4; any other index, including 4, picks option 5.
        when (buttonIndex) {
            0 ->{
                // Dismissing before the callback lets the callback open another dialog without
                // this one still showing.
                dialog.dismiss()
                builder.onOption1Selected?.invoke(dialog)
            }
            1 ->{
                dialog.dismiss()
                builder.onOption2Selected?.invoke(dialog)
            }
            2 ->{
                dialog.dismiss()
                builder.onOption3Selected?.invoke(dialog)
            }
            3 ->{
                dialog.dismiss()
                builder.onOption4Selected?.invoke(dialog)
            }
            else ->{
                dialog.dismiss()
                builder.onOption5Selected?.invoke(dialog)
            }
        }
    }
}
