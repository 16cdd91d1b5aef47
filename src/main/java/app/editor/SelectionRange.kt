package app.editor

/** A selection range, in the natural order EventDispatcher sorts them in. */
interface SelectionRange : Comparable<SelectionRange>
