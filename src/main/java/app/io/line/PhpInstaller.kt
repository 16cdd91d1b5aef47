/*
 * Installs PHP by unzipping the bundled archive into the extensions folder. It then sets
 * extension_dir in extensions/php/php.ini to the native library directory, because the PHP
 * extensions are loaded from there.
 */
package app.io.line

import app.files.UnzipAction
import com.dalmenix.wstoolbox.application.WSTApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object PhpInstaller {
    suspend fun install() {
        val ctx = WSTApplication.appContext
        // 解压 zip 文件到指定目录
        val extensionsDir = File(ctx.applicationInfo.dataDir, "/extensions")
        val assetsInputStream = ctx.assets.open("extensions/php.zip")
        withContext(Dispatchers.IO) { UnzipAction(targetDir = extensionsDir, input = assetsInputStream)(this) }
        // 修改 php.ini 中的 extension_dir
        val phpIniFile = File(WSTApplication.appContext.applicationInfo.dataDir, "/extensions/php/php.ini")
        withContext(Dispatchers.IO) {
            ExtensionDirUpdater(configFile = phpIniFile).update()
        }
    }
}
