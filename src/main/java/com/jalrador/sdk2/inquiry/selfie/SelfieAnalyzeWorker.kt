package com.jalrador.sdk2.inquiry.selfie

import android.content.Context
import androidx.camera.core.ImageCaptureException
import com.google.mlkit.vision.face.Face
import com.jalrador.sdk2.camera.CameraPreview
import com.squareup.workflow1.Worker
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformWhile

/**
 * Waits for the face to be turned to direction, then takes the picture and ends with [Output.Captured].
 * A face lost after it was seen is told once as [Output.Aborted]; a picture that can't be taken as
 * [Output.Error], and the wait goes on.
 */
class SelfieAnalyzeWorker internal constructor(
    private val context: Context,
    private val cameraPreview: CameraPreview,
    private val faces: Flow<List<Face>>,
    private val direction: Selfie.Direction
) : Worker<SelfieAnalyzeWorker.Output> {

    /**
     * Captured ends the flow, while Aborted and Error leave it running.
     */
    sealed class Output {
        class Captured(val selfie: Selfie) : Output()
        object Aborted : Output()
        class Error(val error: SelfieError) : Output()
    }

    override fun run(): Flow<Output> = flow {
        var faceSeen = false
        emitAll(faces.transformWhile { found ->
            val face = found.singleOrNull()
            when {
                // singleOrNull returns null both for no face and for more than one face, so both
                // count as no face.
                face == null -> {
                    // Aborted is sent only on the change from seen to lost, not on every empty
                    // frame.
                    if (faceSeen) {
                        faceSeen = false
                        emit(Output.Aborted)
                    }
                    true
                }
                // A face that is in view but not yet turned arms the Aborted report for when it
                // leaves.
                !face.isTurned(direction) -> {
                    faceSeen = true
                    true
                }
                else -> try {
                    val picture = cameraPreview.takePicture(context)
                    emit(Output.Captured(Selfie(picture.absolutePath, direction, Selfie.CaptureMethod.AUTO)))
                    // Returning false stops transformWhile after Captured is emitted, so the
                    // worker finishes.
                    false
                } catch (e: ImageCaptureException) {
                    emit(Output.Error(SelfieError.CAPTURE_FAILED))
                    // Returning true keeps waiting, so the next turned frame tries the picture
                    // again.
                    true
                } catch (e: IOException) {
                    emit(Output.Error(SelfieError.CAPTURE_FAILED))
                    true
                }
            }
        })
    }

    /**
     * Workers with the same direction count as the same work, so a re-render keeps the running
     * worker instead of restarting it.
     */
    override fun doesSameWorkAs(otherWorker: Worker<*>): Boolean =
        otherWorker is SelfieAnalyzeWorker && otherWorker.direction == direction

    /**
     * The head's turn about the frame's vertical axis: toward the frame's right side is the
     * person's left on the front camera.
     */
    private fun Face.isTurned(direction: Selfie.Direction) = when (direction) {
        // The band is ±10°; for example, 8° counts as center but 12° does not.
        Selfie.Direction.CENTER -> headEulerAngleY in -CENTER_DEGREES..CENTER_DEGREES
        // For example, 30° counts as LEFT, while 20° is neither left nor center.
        Selfie.Direction.LEFT -> headEulerAngleY >= PROFILE_DEGREES
        Selfie.Direction.RIGHT -> headEulerAngleY <= -PROFILE_DEGREES
    }

    class Factory @Inject internal constructor(
        private val context: Context,
        private val cameraPreview: CameraPreview,
        private val selfieDetectWorker: SelfieDetectWorker
    ) {
        /**
         * Every worker created here reads the same faces flow from the one injected detect worker.
         */
        fun create(direction: Selfie.Direction) =
            SelfieAnalyzeWorker(context, cameraPreview, selfieDetectWorker.faces, direction)
    }

    private companion object {
        const val CENTER_DEGREES = 10f
        const val PROFILE_DEGREES = 25f
    }
}
