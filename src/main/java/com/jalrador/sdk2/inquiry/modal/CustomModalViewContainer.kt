/*
 * Hosts modal screens in full-screen dialogs that draw no window background of their own. The
 * companion object is the ViewFactory for ModalContainerScreen renderings. It builds a container
 * that fills its parent and binds it so that later renderings reach update. Each modal view is
 * then wrapped in a dialog by the overridden builder.
 */
package com.jalrador.sdk2.inquiry.modal

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.squareup.workflow1.ui.BuilderViewFactory
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.bindShowRendering
import com.squareup.workflow1.ui.modal.ModalViewContainer

public class CustomModalViewContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ModalViewContainer(context, attributeSet, defStyle, defStyleRes) {

    companion object :
        ViewFactory<ModalContainerScreen<*, *>> by
        BuilderViewFactory<ModalContainerScreen<*, *>>(
            type = ModalContainerScreen::class,
            viewConstructor = { initialRendering, initialEnv, contextForNewView, _ ->
                CustomModalViewContainer(contextForNewView).apply {
                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    // bindShowRendering shows the initial rendering now and keeps ::update as the
                    // handler for later renderings of the same type.
                    bindShowRendering(initialRendering, initialEnv, ::update)
                }
            }
        )

    // Full-screen dialog without the default window background.
    override fun buildDialogForView(view: View) = Dialog(context).apply {
        setContentView(view)
        window?.apply {
            // A null drawable leaves the window with no background, so only the content view
            // paints.
            setBackgroundDrawable(null)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }
}
