package app.filepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.dialog.BaseDialogBuilder
import g.b_2
import g.f_2

/**
 * The shared contentView supplies five option rows; each row's click dismisses the dialog, then
 * runs its callback if set.
 */
class OptionListDialogBuilder(context: Context) : BaseDialogBuilder(context, 1) {

    /**
     * Lazy so the layout is inflated once and the same view is reused by init and f.
     */
    val contentView: View by lazy { createView(context) }

    var onOption1Selected: ((f_2) -> Unit)? = null
    var onOption2Selected: ((f_2) -> Unit)? = null
    var onOption5Selected: ((f_2) -> Unit)? = null
    var onOption3Selected: ((f_2) -> Unit)? = null
    var onOption4Selected: ((f_2) -> Unit)? = null

    /**
     * Must run after contentView is declared, or the lazy delegate is not yet initialised.
     */
    init {
        (b as b_2).q = contentView
    }

    /**
     * Listeners are attached here because they need the dialog created by super.f().
     */
    override fun f(): f_2 {
        val dialog = super.f()
        contentView
            .findViewById<LinearLayout>(R.id.option1).setOnClickListener(OptionClickListener(dialog, this, 0))
        contentView
            .findViewById<LinearLayout>(R.id.option2).setOnClickListener(OptionClickListener(dialog, this, 1))
        contentView
            .findViewById<LinearLayout>(R.id.option3).setOnClickListener(OptionClickListener(dialog, this, 2))
        contentView
            .findViewById<LinearLayout>(R.id.option4).setOnClickListener(OptionClickListener(dialog, this, 3))
        contentView
            .findViewById<LinearLayout>(R.id.option5).setOnClickListener(OptionClickListener(dialog, this, 4))

        return dialog
    }

    private fun createView(context: Context?): View {
        // Null root means the layout's own root layout params are not applied.
        return LayoutInflater.from(context).inflate(R.layout.filepicker_option_list, null)
    }
}
