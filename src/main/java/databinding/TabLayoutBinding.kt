package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.dalmenix.wstoolbox.R
import io.github.rosemoe.sora.widget.CodeEditor

/**
 * The one binding of four screens: the main window (kind 2: bottom navigation, toolbar), the
 * services tab (3: fragment container, tab strip), the licence list (1: recycler, toolbar) and the
 * editor (0, from [inflate]: editor, toolbar). contentView and headerView are the two views each
 * screen hands over; the other names are the same two views as each screen calls them.
 */
class TabLayoutBinding(val root: View, val contentView: View, val headerView: View, val kind: Int) {
    /**
     * These are aliases, not separate views: navView, fragmentContainer and recycler all return
     * contentView.
     */
    val navView: View get() = contentView
    val fragmentContainer: View get() = contentView
    val recycler: View get() = contentView
    /**
     * Casts on every read, so it throws ClassCastException when contentView is not a CodeEditor.
     */
    val editor: CodeEditor get() = contentView as CodeEditor
    val tabLayout: View get() = headerView
    /**
     * Throws ClassCastException when headerView is not a Toolbar, such as the services tab's tab
     * strip.
     */
    val toolbar: Toolbar get() = headerView as Toolbar

    companion object {
        /** Inflates the editor screen, R.layout.activity_editor. */
        fun inflate(inflater: LayoutInflater): TabLayoutBinding {
            // requireViewById throws at once if the layout lacks editor or toolbar, instead of
            // passing on a null.
            val root = inflater.inflate(R.layout.activity_editor, null, false)
            return TabLayoutBinding(
                root,
                ViewCompat.requireViewById<CodeEditor>(root, R.id.editor),
                ViewCompat.requireViewById<Toolbar>(root, R.id.toolbar),
                0
            )
        }
    }
}
