/*
 * Loads a chosen site into the editor: selection, host, port and storage root.
 */
package app.loader

import androidx.lifecycle.MutableLiveData
import app.model.SiteRecord

/**
 * 把 [site] 设为当前编辑项，并同步主机、端口与存储路径。
 */
fun SiteViewModel.applySite(site: SiteRecord) {
    selectedItem = MutableLiveData(site)
    host(site.host)
    port(site.port)
    setRoot(site.storage)
}
