/*
 * Orders license items by name, ignoring case.
 */
package app.files

import app.model.LicenseItem
import java.util.Locale

object NameLowerCaseComparator : Comparator<LicenseItem> {

    /**
     * 保持非大小写原则
     */
    override fun compare(o1: LicenseItem, o2: LicenseItem): Int {
        // The root locale keeps results independent of the device locale, so "apache" precedes
        // "MIT".
        return o1.name.lowercase(Locale.ROOT).compareTo(
            o2.name.lowercase(Locale.ROOT)
        )
    }

}
