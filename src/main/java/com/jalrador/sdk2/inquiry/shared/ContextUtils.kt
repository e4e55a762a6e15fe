package com.jalrador.sdk2.inquiry.shared

import android.content.Context
import android.util.TypedValue

/**
 * The resource the theme sets for attr, or null when the theme leaves attr unset.
 */
internal fun Context.resourceIdFromAttr(attr: Int): Int? {
  val value = TypedValue()
  // An attribute that resolves to a plain value rather than a resource has resourceId 0, which
  // also gives null.
  return if (theme.resolveAttribute(attr, value, true) && value.resourceId != 0) value.resourceId else null
}

/**
 * The colour the theme sets for attr.
 */
internal fun Context.getColorFromAttr(attr: Int): Int {
  val value = TypedValue()
  // References are followed, so an attr that points to a colour resource yields the colour value
  // itself.
  theme.resolveAttribute(attr, value, true)
  return value.data
}
