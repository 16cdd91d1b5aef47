package app.util

import android.widget.EditText

/** Holds the edit text that the emoji helper works on. */
class EditTextHelper(val editText: EditText?)
