package com.jalrador.sdk2.inquiry.governmentid

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.jalrador.sdk2.inquiry.shared.resourceIdFromAttr

/**
 * The frame drawn around where the ID goes, from the style the theme names for attr: its
 * android:strokeColor, android:strokeWidth and android:radius (white, 3dp and 12dp when unset).
 */
internal fun Context.createIdFrameWithAttributes(attr: Int): Drawable {
  // obtainStyledAttributes needs the attribute ids in ascending order, so the array is sorted and
  // indexOf finds each value's slot.
  val attrs = intArrayOf(android.R.attr.radius, android.R.attr.strokeColor, android.R.attr.strokeWidth).sortedArray()
  val style = obtainStyledAttributes(resourceIdFromAttr(attr) ?: 0, attrs)
  val density = resources.displayMetrics.density
  val frame = GradientDrawable().apply {
    cornerRadius = style.getDimension(attrs.indexOf(android.R.attr.radius), 12 * density)
    setStroke(
      style.getDimensionPixelSize(attrs.indexOf(android.R.attr.strokeWidth), (3 * density).toInt()),
      style.getColor(attrs.indexOf(android.R.attr.strokeColor), Color.WHITE)
    )
  }
  // Recycled only after all three values are read; the typed array must not be used after this.
  style.recycle()
  return frame
}
