package com.jalrador.sdk2.inquiry.modal

import com.squareup.workflow1.ui.modal.HasModals

/**
 * A screen shown under any number of modals, each in its own full-screen dialog of
 * [CustomModalViewContainer].
 */
data class ModalContainerScreen<B : Any, M : Any>(
    override val beneathModals: B,
    override val modals: List<M> = emptyList()
) : HasModals<B, M>
