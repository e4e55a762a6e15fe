/*
 * Builds the inquiry's workflows and view registry by calling each factory directly in field
 * order, so a dependency must be declared above its first use. One Retrofit instance backs every
 * service. One CameraPermissionWorker is shared by the document, government ID and selfie
 * workflows. The selfie preview and the face detector are each single instances, handed to both
 * the screens and the workers.
 */
package com.jalrador.sdk2.inquiry.internal

import android.content.Context
import androidx.camera.core.CameraSelector
import com.google.mlkit.vision.face.FaceDetection
import com.jalrador.sdk2.camera.CameraModule
import com.jalrador.sdk2.camera.CameraPreview
import com.jalrador.sdk2.camera.GovernmentIdDetectedFrontOrBackFeed
import com.jalrador.sdk2.camera.GovernmentIdProcessor
import com.jalrador.sdk2.inquiry.document.CameraPermissionWorker
import com.jalrador.sdk2.inquiry.document.DocumentCameraWorker
import com.jalrador.sdk2.inquiry.document.DocumentModule
import com.jalrador.sdk2.inquiry.document.DocumentSelectWorker
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow
import com.jalrador.sdk2.inquiry.document.network.DocumentCreateWorker
import com.jalrador.sdk2.inquiry.document.network.DocumentFileUploadWorker
import com.jalrador.sdk2.inquiry.document.network.DocumentService
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdAnalyzeWorker
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdCameraScreenViewFactory
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdModule
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow_Factory
import com.jalrador.sdk2.inquiry.governmentid.network.GovernmentIdService
import com.jalrador.sdk2.inquiry.governmentid.network.SubmitVerificationWorker
import com.jalrador.sdk2.inquiry.internal.network.NetworkModule
import com.jalrador.sdk2.inquiry.modal.CustomModalViewContainer
import com.jalrador.sdk2.inquiry.permissions.DocumentPermissionsModule
import com.jalrador.sdk2.inquiry.permissions.DocumentPermissionsModule_OpenDocumentResultLauncherFactory
import com.jalrador.sdk2.inquiry.permissions.DocumentPermissionsModule_TakePictureResultLauncherFactory
import com.jalrador.sdk2.inquiry.permissions.PermissionsModule
import com.jalrador.sdk2.inquiry.permissions.PermissionsModule_RequestPermissionResultLauncherFactory
import com.jalrador.sdk2.inquiry.selfie.SelfieAnalyzeWorker
import com.jalrador.sdk2.inquiry.selfie.SelfieCameraScreenViewFactory
import com.jalrador.sdk2.inquiry.selfie.SelfieDetectWorker
import com.jalrador.sdk2.inquiry.selfie.SelfieModule
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow_Factory
import com.jalrador.sdk2.inquiry.selfie.network.SelfieService
import com.jalrador.sdk2.inquiry.selfie.network.SubmitVerificationWorker as SubmitSelfieVerificationWorker
import com.jalrador.sdk2.inquiry.ui.UiModule
import com.jalrador.sdk2.inquiry.ui.UiWorkflow
import com.squareup.workflow1.ui.ViewRegistry

/**
 * The inquiry's object graph, wired by hand from the modules and their factories: this build runs
 * no annotation processor. One graph serves one host activity, whose launchers the two
 * permission modules hold.
 */
internal class InquiryComponent(
    context: Context,
    permissionsModule: PermissionsModule,
    documentPermissionsModule: DocumentPermissionsModule
) {
    /**
     * Every service below is created from this one Retrofit, so all calls share its base URL and
     * Moshi converter.
     */
    private val retrofit = NetworkModule.retrofit(NetworkModule.moshi())

    /**
     * The same worker instance goes to the document, government ID and selfie workflows, and all
     * of them ask through the activity's permission launcher.
     */
    private val cameraPermissionWorker = CameraPermissionWorker(
        PermissionsModule_RequestPermissionResultLauncherFactory.create(permissionsModule).get(),
        context
    )

    /**
     * Used by both the create and the upload worker factories of the document step.
     */
    private val documentService = retrofit.create(DocumentService::class.java)

    /**
     * The document step reaches the open-document and take-picture launchers through its own
     * select and camera workers.
     */
    private val documentWorkflow = DocumentWorkflow(
        DocumentSelectWorker(
            context,
            DocumentPermissionsModule_OpenDocumentResultLauncherFactory.create(documentPermissionsModule).get()
        ),
        DocumentCameraWorker(
            context,
            DocumentPermissionsModule_TakePictureResultLauncherFactory.create(documentPermissionsModule).get()
        ),
        cameraPermissionWorker,
        DocumentCreateWorker.Factory(documentService),
        DocumentFileUploadWorker.Factory(documentService)
    )

    /**
     * cameraModule.context() is passed to the government ID preview, the analyzer factory, the
     * selfie preview and the selfie workflow.
     */
    private val cameraModule = CameraModule(context)

    /**
     * One processor serves both the analyze worker factory and the front-or-back feed factory, so
     * both work with the same instance.
     */
    private val governmentIdProcessor = GovernmentIdProcessor()

    /**
     * Passed both to SelfieAnalyzeWorker.Factory and directly to the selfie workflow, so they
     * share one face detector client.
     */
    private val selfieDetectWorker = SelfieDetectWorker(FaceDetection.getClient())

    /**
     * Held in a field so that the selfie screen factory and SelfieAnalyzeWorker.Factory get the
     * same preview. The government ID preview is built inline, without a camera selector.
     */
    private val selfieCameraPreview = CameraPreview(cameraModule.context(), CameraSelector.DEFAULT_FRONT_CAMERA)

    /**
     * CustomModalViewContainer comes first, then each module's bindings are spread in. The
     * activity hands this registry to WorkflowLayout to show the inquiry workflow's renderings.
     */
    val viewRegistry = ViewRegistry(
        CustomModalViewContainer,
        *UiModule.provideViewBindings().toTypedArray(),
        *DocumentModule.provideViewBindings().toTypedArray(),
        *GovernmentIdModule.provideViewBindings(
            GovernmentIdCameraScreenViewFactory(CameraPreview(cameraModule.context()))
        ).toTypedArray(),
        *SelfieModule.provideViewBindings(SelfieCameraScreenViewFactory(selfieCameraPreview)).toTypedArray()
    )

    /**
     * The root workflow, which the activity renders with the Inquiry as props. The government ID
     * and selfie children are built through their _Factory classes' newInstance rather than
     * through constructors.
     */
    val inquiryWorkflow = InquiryWorkflow(
        NetworkModule.inquiryService(retrofit),
        UiWorkflow(),
        documentWorkflow,
        GovernmentIdWorkflow_Factory.newInstance(
            cameraPermissionWorker,
            SubmitVerificationWorker.Factory(retrofit.create(GovernmentIdService::class.java)),
            GovernmentIdAnalyzeWorker.Factory(
                cameraModule.context(),
                governmentIdProcessor,
                cameraModule.parsedIdSideChannel(),
                GovernmentIdDetectedFrontOrBackFeed.Factory(governmentIdProcessor)
            )
        ),
        SelfieWorkflow_Factory.newInstance(
            cameraModule.context(),
            cameraPermissionWorker,
            SubmitSelfieVerificationWorker.Factory(retrofit.create(SelfieService::class.java)),
            SelfieAnalyzeWorker.Factory(cameraModule.context(), selfieCameraPreview, selfieDetectWorker),
            selfieDetectWorker
        )
    )
}
