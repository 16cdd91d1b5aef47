/*
 * Measures data-partition usage as a percentage.
 */
package app.files

import android.os.Environment
import java.util.Locale

object DiskUsageProbe {

    /**
     * 数据分区已用空间百分比，保留两位小数
     */
    fun measure(): Float {
        val total = Environment.getDataDirectory().totalSpace

        val free = Environment.getDataDirectory().freeSpace

        // The root locale keeps the dot that toFloat parses; with 100 total and 25 free this gives
        // 75.00.
        return String.format(
            Locale.ROOT, "%.2f", ((total - free).toFloat() / total) * 100
        ).toFloat()
    }

}
