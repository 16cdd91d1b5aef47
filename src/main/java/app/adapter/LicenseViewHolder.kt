/*
 * Holds a license card's title, author and link text views, looked up once when the holder is
 * created so binding only sets their text.
 */
package app.adapter

import android.view.View
import com.google.android.material.textview.MaterialTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R

class LicenseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: MaterialTextView = view.findViewById(R.id.licenses_card_title)
    val author: MaterialTextView = view.findViewById(R.id.licenses_card_detail)
    val url: MaterialTextView = view.findViewById(R.id.licenses_card_link)
}
