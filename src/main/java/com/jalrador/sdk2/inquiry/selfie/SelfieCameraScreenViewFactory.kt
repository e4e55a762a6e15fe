package com.jalrador.sdk2.inquiry.selfie

import com.jalrador.sdk2.camera.CameraPreview
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen.CameraScreen
import com.jalrador.sdk2.inquiry.selfie.databinding.Pi2SelfieCameraBinding
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewFactory
import javax.inject.Inject

/**
 * Shows [CameraScreen]; its pictures by hand are taken with cameraPreview.
 */
internal class SelfieCameraScreenViewFactory @Inject constructor(
    cameraPreview: CameraPreview
) : ViewFactory<CameraScreen> by LayoutRunner.bind(
    Pi2SelfieCameraBinding::inflate,
    { binding -> SelfieCameraScreenRunner(binding, cameraPreview) }
)
