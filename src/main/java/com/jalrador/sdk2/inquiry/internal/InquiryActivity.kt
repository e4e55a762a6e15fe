/*
 * Runs the inquiry workflow inside this activity. It reads the Inquiry from the intent, builds the
 * object graph around the activity's result launchers, and shows the workflow's renderings. When
 * the workflow outputs a response, it hands that back as the activity result.
 */
package com.jalrador.sdk2.inquiry.internal

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.jalrador.sdk2.inquiry.Inquiry
import com.jalrador.sdk2.inquiry.permissions.DocumentPermissionsModule
import com.jalrador.sdk2.inquiry.permissions.PermissionsModule
import com.jalrador.sdk2.inquiry.permissions.permissionsModuleOpenDocumentLauncher
import com.jalrador.sdk2.inquiry.permissions.permissionsModuleRequestPermission
import com.jalrador.sdk2.inquiry.permissions.permissionsModuleTakePictureLauncher
import com.squareup.workflow1.ui.WorkflowLayout
import com.squareup.workflow1.ui.renderWorkflowIn

/**
 * Hosts an inquiry: the [Inquiry] comes in the intent's [INQUIRY] extra, and the activity
 * finishes with the inquiry's response in the result's [RESPONSE] extra.
 */
internal class InquiryActivity : AppCompatActivity() {
    // The launchers are registered as the activity is built, before it can reach STARTED.
    private val requestPermissionLauncher = permissionsModuleRequestPermission()
    private val takePictureLauncher = permissionsModuleTakePictureLauncher()
    private val openDocumentLauncher = permissionsModuleOpenDocumentLauncher()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! makes a missing or unreadable INQUIRY extra crash the launch.
        val inquiry = intent.getParcelableExtra<Inquiry>(INQUIRY)!!
        // The theme is applied before super.onCreate so that the activity's views are built with
        // it.
        inquiry.theme?.let { setTheme(it) }
        super.onCreate(savedInstanceState)

        val component = InquiryComponent(
            this,
            PermissionsModule(requestPermissionLauncher),
            DocumentPermissionsModule(takePictureLauncher, openDocumentLauncher)
        )
        // Rendering runs in lifecycleScope, so it stops when the activity is destroyed.
        // savedStateHandle is null, so no workflow state is kept across recreation.
        val renderings = renderWorkflowIn(
            workflow = component.inquiryWorkflow,
            scope = lifecycleScope,
            prop = inquiry,
            savedStateHandle = null
        ) { response ->
            setResult(RESULT_OK, Intent().putExtra(RESPONSE, response))
            // The result is set before finish, so the caller receives RESPONSE with RESULT_OK.
            finish()
        }
        setContentView(WorkflowLayout(this).apply { start(renderings, component.viewRegistry) })
    }

    companion object {
        const val INQUIRY = "com.jalrador.sdk2.inquiry.INQUIRY"
        const val RESPONSE = "com.jalrador.sdk2.inquiry.RESPONSE"
    }
}
