package com.jalrador.sdk2.inquiry.ui

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.TextView
import com.jalrador.sdk2.inquiry.ui.network.StyleElements

/**
 * The number of pixels this many dp take on the device's screen.
 */
internal val Double.dpToPx: Double
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Sides the set leaves out keep their margin. The view must already sit in a parent whose layout
 * params have margins; otherwise nothing changes.
 */
internal fun TextView.setMargins(margin: StyleElements.DPMeasurementSet) {
    // Views whose params carry no margins, or that have no params yet, are left unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // Each side converts dp to px and truncates. For example, 10.5 dp at density 2.0 gives 21 px.
    params.setMargins(
        margin.left?.dp?.dpToPx?.toInt() ?: params.leftMargin,
        margin.top?.dp?.dpToPx?.toInt() ?: params.topMargin,
        margin.right?.dp?.dpToPx?.toInt() ?: params.rightMargin,
        margin.bottom?.dp?.dpToPx?.toInt() ?: params.bottomMargin
    )
    // Assigning the params back makes the view request a new layout.
    layoutParams = params
}
