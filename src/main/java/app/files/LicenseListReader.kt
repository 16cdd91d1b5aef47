/*
 * Parses a JSON license array from the stream and returns it sorted by name, case-insensitively.
 */
package app.files

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.model.LicenseItem
import java.io.InputStream

class LicenseListReader(
    private val inputStream: InputStream
) {


    fun read(): List<LicenseItem> {
        val text = inputStream.bufferedReader().use { it.readText() }
        // An anonymous TypeToken subclass keeps the List element type for Gson.
        val listType = object : TypeToken<List<LicenseItem>>() {}.type
        val list: MutableList<LicenseItem> = Gson().fromJson(text, listType)
        list.sortWith(
            NameLowerCaseComparator
        )
        return list
    }

}
