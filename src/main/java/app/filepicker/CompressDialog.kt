package app.filepicker

/** The compress dialog is the name dialog with a compress title. */
typealias CompressDialog = NameInputDialog
