/*
 * Converts CameraX frames for ML Kit and into upright bitmaps: the frame becomes an InputImage
 * with its rotation, whose YUV planes are packed to NV21, compressed to JPEG, decoded and rotated.
 * Missing data and caught exceptions give null.
 */
package com.jalrador.sdk2.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

fun ImageProxy.inputImage(): InputImage? {
    return try {
        val mediaImage = image ?: return null

        InputImage.fromMediaImage(mediaImage, imageInfo.rotationDegrees)
    } catch (e: IllegalStateException) {
        null
    } catch (e: NullPointerException) {
        null
    }
}

fun InputImage.toBitmap(): Bitmap? {
    val metadata = FrameMetadata(
        width = width,
        height = height,
        rotation = rotationDegrees
    )
    val planes = planes ?: return null

    return getBitmap(BitmapUtils.yuv420ThreePlanesToNV21(planes, width, height), metadata)
}

private fun getBitmap(data: ByteBuffer, metadata: FrameMetadata): Bitmap?{
    // Rewinding makes the copy start at position zero, so the whole buffer up to its limit is
    // read.
    data.rewind()
    val imageInBuffer = data.limit()
    val bytes = ByteArray(imageInBuffer)
    data.get(bytes, 0, imageInBuffer)
    try {
        val image =
            YuvImage(
                bytes, ImageFormat.NV21, metadata.width, metadata.height, null
            )
        val stream = ByteArrayOutputStream()
        // The JPEG round trip at quality 80 is what turns the NV21 bytes into a decodable Bitmap.
        image.compressToJpeg(Rect(0, 0, metadata.width, metadata.height), 80, stream)
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size()).apply {
            stream.close()
        }.rotateBitmap(metadata.rotation)
    }catch (e : Exception){
        return null
    }
}

private fun Bitmap.rotateBitmap(rotationDegrees: Int): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(rotationDegrees.toFloat())
    val rotatedBitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // createBitmap may return the same instance when the matrix changes nothing, as with a
    // rotation of 0, so the source is recycled only when a new bitmap was made.
    if (rotatedBitmap != this) {
        recycle()
    }
    return rotatedBitmap
}
