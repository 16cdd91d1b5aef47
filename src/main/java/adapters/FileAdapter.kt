/*
 * Shows a list of files in a RecyclerView, one row per file with its name and a folder or file
 * icon. Items reach the adapter only through differ, which compares each new list with the current
 * one away from the main thread. getItemCount and binding both read differ.currentList. A click
 * goes to listener, and a long press goes to a WebSiteLongClickListener built with this adapter
 * and the file.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemDiffCallback
import app.adapter.WebSiteLongClickListener
import com.dalmenix.wstoolbox.R
import listeners.FileItemListener
import java.io.File

class FileAdapter : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {
    val differ = AsyncListDiffer(this, ItemDiffCallback(3))
    var listener: FileItemListener? = null

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.file_icon)
        val name: TextView = view.findViewById(R.id.file_name)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.file_list_item, parent, false))

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        // The cast expects every submitted item to be a File; any other item throws
        // ClassCastException when its row is bound.
        val file = differ.currentList[position] as File
        holder.name.text = file.name
        holder.icon.setImageResource(if (file.isDirectory) R.drawable.ic_folder else R.drawable.ic_file)
        // listener is read when the click happens, so a listener set after binding still gets it;
        // while listener is null the click does nothing.
        holder.itemView.setOnClickListener { listener?.onClick(file) }
        holder.itemView.setOnLongClickListener(WebSiteLongClickListener(this, file, 1))
    }
}
