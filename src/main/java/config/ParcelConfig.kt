/*
 * Holds a badge's saved values as plain mutable fields. It reads and writes no parcel itself, so
 * whatever restores a badge fills in and reads these fields.
 */
package config

import java.util.Locale

/** Saved state of a badge, field by field in read order. */
class ParcelConfig {
    var id = 0
    /**
     * Nullable fields start as null, so an unset value can be told apart from a saved 0.
     */
    var backgroundColor: Int? = null
    var textColor: Int? = null
    var textAppearance: Int? = null
    var shapeAppearance: Int? = null
    var strokeColor: Int? = null
    var fillColor: Int? = null
    var iconColor: Int? = null
    /**
     * Plain int fields have no unset state and start at 0.
     */
    var alpha = 0
    var text: String? = null
    var number = 0
    var maxCount = 0
    var maxLength = 0
    var description: String? = null
    var label: String? = null
    var gravity = 0
    var width: Int? = null
    var height: Int? = null
    var horizontalOffset: Int? = null
    var verticalOffset: Int? = null
    var horizontalPadding: Int? = null
    var verticalPadding: Int? = null
    var extraHorizontalOffset: Int? = null
    var extraVerticalOffset: Int? = null
    var startPadding: Int? = null
    var endPadding: Int? = null
    var visible: Boolean? = null
    var locale: Locale? = null
    var autoAdjust: Boolean? = null
}
