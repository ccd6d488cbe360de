/*
 * Binds a list of partner watches to rows that show a title, a description, an icon and a new
 * marker, and passes the item of a tapped row to clickCallback. Icons load in two asynchronous
 * steps: the Firebase storage reference first resolves a download URL, then Picasso loads that URL
 * into the row's image view.
 */
package com.welratix.wear.ui.partnership

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.welratix.wear.R
import com.welratix.wear.ext.inflate
import com.welratix.wear.partners.model.PartnerWatch

class PartnershipListAdapter(val context: Context, var items: List<PartnerWatch>,
                             private val clickCallback: (PartnerWatch) -> Unit)
    : RecyclerView.Adapter<PartnershipListAdapter.PartnerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder {
        return PartnerViewHolder(parent.inflate(R.layout.item_partner_watchface))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
        val item = items[position]

        // Holders are reused, so any pending Picasso load and the old icon are cleared and the
        // item is stored as the tag. The URL callback loads only if the tag is still this same
        // item, which keeps a late result out of a row that has been rebound to another item.
        Picasso.get().cancelRequest(holder.icon)
        holder.icon.setImageDrawable(null)
        holder.icon.tag = item

        holder.title.text = item.title
        holder.description.text = item.description

        // Items with no storage reference keep an empty icon.
        item.storageReference?.downloadUrl
                ?.addOnSuccessListener { firebaseDownloadUrl ->
                    if (holder.icon.tag === item) {
                        Picasso.get().load(firebaseDownloadUrl)
                                .fit()
                                .into(holder.icon)
                    }
                }

        holder.new.visibility = if (item.seenByUser) View.GONE else View.VISIBLE

        holder.root.setOnClickListener { clickCallback(item) }
    }

    inner class PartnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)!!
        val new: TextView = itemView.findViewById<TextView>(R.id.iv_new)!!
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val description: TextView = itemView.findViewById<TextView>(R.id.tv_description)!!
        val root: View = itemView.findViewById<View>(R.id.root)!!
    }
}
