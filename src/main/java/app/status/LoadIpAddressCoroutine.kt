package app.status

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import com.dalmenix.wstoolbox.application.WSTApplication

/** Coroutine: Find the first IPv4 address of the active network and publish it, or "N/A". */
internal class LoadIpAddressCoroutine(
	private val owner: HomeViewModel
) {

	suspend fun execute() {
		val liveData = owner.localIp
		val manager = WSTApplication.appContext
			.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		// activeNetwork may be null, giving null link properties and then "N/A".
		val linkProperties = manager.getLinkProperties(manager.activeNetwork)
		var ip: String? = null
		val linkAddresses = linkProperties?.linkAddresses
		if (linkAddresses != null) {
			// An address whose text contains a dot is taken as IPv4.
			val address = linkAddresses.firstOrNull { it.address.hostAddress?.contains('.') ?: false }
			ip = address?.address?.hostAddress
		}
		liveData.value = ip ?: "N/A"
	}
}
