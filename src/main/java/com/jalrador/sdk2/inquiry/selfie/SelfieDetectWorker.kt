package com.jalrador.sdk2.inquiry.selfie

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import com.jalrador.sdk2.camera.inputImage
import com.squareup.workflow1.Worker
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The selfie camera's analyzer: looks for faces in each frame and hands them to [faces]. As a
 * worker it tells whether the frames show one face, emitting only when that changes.
 */
internal class SelfieDetectWorker @Inject constructor(
    private val faceDetector: FaceDetector
) : Worker<SelfieDetectWorker.Output>, ImageAnalysis.Analyzer {

    /**
     * Found means exactly one face in the frame; Error carries NO_FACE or MULTIPLE_FACES.
     */
    sealed class Output {
        object Found : Output()
        data class Error(val error: SelfieError) : Output()
    }

    /**
     * The faces found in each frame; a reader that falls behind gets the latest frame's.
     */
    val faces = MutableSharedFlow<List<Face>>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Tasks.await blocks the analyzer thread until detection ends; use closes the frame on every
     * path, the early return included.
     */
    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.use {
            val image = it.inputImage() ?: return
            // A frame the detector fails on is skipped.
            try {
                faces.tryEmit(Tasks.await(faceDetector.process(image)))
            } catch (e: ExecutionException) {
            }
        }
    }

    /**
     * Found is an object and Error a data class, so equal results compare equal. Frames with 0, 0,
     * 2 and 1 faces emit NO_FACE, MULTIPLE_FACES, Found.
     */
    override fun run(): Flow<Output> = faces
        .map { found ->
            when (found.size) {
                0 -> Output.Error(SelfieError.NO_FACE)
                1 -> Output.Found
                else -> Output.Error(SelfieError.MULTIPLE_FACES)
            }
        }
        .distinctUntilChanged()
}
