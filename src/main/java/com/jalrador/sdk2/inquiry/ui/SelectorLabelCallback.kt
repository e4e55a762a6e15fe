package com.jalrador.sdk2.inquiry.ui

import android.widget.EditText
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * This function is called when an item is selected in the list
 */
internal class SelectorLabelCallback(
    private val editText: EditText?,
    private val selectorLabels: List<String>,
    private val behavior: BottomSheetBehavior<NestedScrollView>
) : (Int) -> Unit {
    /**
     * index must lie within selectorLabels, or the lookup throws; a null editText only skips the
     * text update, and the sheet still collapses.
     */
    override fun invoke(index: Int) {
        editText?.setText(selectorLabels[index])
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
