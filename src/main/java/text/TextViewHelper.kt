package text

import android.widget.TextView

/** Holds the text view that the emoji helper works on. */
class TextViewHelper(val textView: TextView?)
