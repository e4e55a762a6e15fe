/*
 * RecyclerView adapter that shows each enabled ID class as a row with its name and type icon, and
 * passes the tapped row's Id to onClick.
 */
package com.jalrador.sdk2.inquiry.governmentid

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrador.sdk2.inquiry.governmentid.network.Id

class GovernmentIdListAdapter(
  val data: List<EnabledIdClass>,
  val onClick: (Id) -> Unit
) : RecyclerView.Adapter<GovernmentIdViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GovernmentIdViewHolder {
    // Inflates with attachToParent false, since RecyclerView attaches the returned row view
    // itself.
    return GovernmentIdViewHolder(
      LayoutInflater
        .from(parent.context)
        .inflate(R.layout.pi2_governmentid_idlist, parent, false)
    )
  }

  override fun getItemCount(): Int = data.size

  override fun onBindViewHolder(
    holder: GovernmentIdViewHolder,
    position: Int
  ) {
    val eic = data[position]
    holder.label.text = eic.name
    holder.icon.setImageResource(eic.idClass.type.toIcon())
    // The listener is reset on each bind, so a recycled holder reports its current item.
    holder.view.setOnClickListener { onClick(eic.idClass) }
  }
}
