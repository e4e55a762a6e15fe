package com.jalrador.sdk2.inquiry.governmentid

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the ID list (pi2_governmentid_idlist): the ID's icon and name.
 */
class GovernmentIdViewHolder(
  val view: View
) : RecyclerView.ViewHolder(view) {
  /**
   * Both views must be in the row layout, because requireViewById throws if one is missing.
   */
  val label: TextView = ViewCompat.requireViewById(view, R.id.label)
  val icon: ImageView = ViewCompat.requireViewById(view, R.id.icon)
}
