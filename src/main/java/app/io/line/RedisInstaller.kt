/*
 * Unpacks the Redis zip from assets into the extensions folder of the data directory.
 */
package app.io.line

import app.files.UnzipAction
import com.dalmenix.wstoolbox.application.WSTApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object RedisInstaller {
    suspend fun install(){
        val ctx = WSTApplication.appContext
        val dst = File(ctx.applicationInfo.dataDir, "/extensions")
        val zipStream = ctx.assets.open("extensions/redis.zip")
        // The asset stream is opened on the caller's dispatcher; only extraction moves to IO.
        withContext(Dispatchers.IO) { UnzipAction(targetDir = dst, input = zipStream)(this) }
    }
}
