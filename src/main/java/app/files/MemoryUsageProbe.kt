/*
 * Reports the device's used memory as a percentage with two decimals, from ActivityManager memory
 * info in whole megabytes.
 */
package app.files

import android.app.ActivityManager
import android.content.Context
import com.dalmenix.wstoolbox.application.WSTApplication
import java.util.Locale

object MemoryUsageProbe {

    /**
     * 内存已用百分比（按 MB 计算），保留两位小数
     */
    fun measure(): Float {
        val context = WSTApplication.appContext
        val memory = ActivityManager.MemoryInfo().also {
            context.getSystemService(
                Context.ACTIVITY_SERVICE
            ).run {
                this as ActivityManager
            }.getMemoryInfo(it)
        }
        // Shifting right by 20 bits divides bytes by 1,048,576 and truncates to whole MB, so
        // 4,294,967,296 bytes becomes 4096.
        val total = memory.totalMem shr 0x14
        val used = (memory.totalMem - memory.availMem) shr 0x14
        return String.format(
            Locale.ROOT, "%.2f", (used.toFloat() / total) * 100
        ).toFloat()
    }

}
