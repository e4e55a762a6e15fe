package com.jalrador.sdk2.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.pdf417.PDF417Reader
import javax.inject.Inject

/**
 * Looks for a side of an ID in a camera frame: its text (a front), its machine-readable zone
 * (a passport's data page, or the back of an ID card) or its PDF417 barcode (the back of a
 * driver's licence). Each call reads one frame on the caller's thread and gives the frame back as
 * an upright bitmap with what it found, or [ParsedIdSide.None].
 */
class GovernmentIdProcessor @Inject constructor() {

  /**
   * None carries no bitmap. Every other side carries the upright frame it was found in.
   */
  sealed class ParsedIdSide {
    object None : ParsedIdSide()
    class Front(val bitmap: Bitmap) : ParsedIdSide()
    class Back(val bitmap: Bitmap) : ParsedIdSide()
    class Mrz(val bitmap: Bitmap) : ParsedIdSide()
  }

  private val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

  /**
   * Front when the frame shows text that is not a machine-readable zone.
   */
  fun processFront(imageProxy: ImageProxy): ParsedIdSide {
    val frame = read(imageProxy) ?: return ParsedIdSide.None
    val lines = frame.textLines()
    // Any text counts as a front unless two of its lines form a machine-readable zone.
    return if (lines.isNotEmpty() && !hasMrz(lines)) ParsedIdSide.Front(frame.bitmap()) else ParsedIdSide.None
  }

  /**
   * Back when the frame shows a PDF417 barcode or a machine-readable zone, else front when it
   * shows text.
   */
  fun classifyFrontBack(imageProxy: ImageProxy): ParsedIdSide {
    val frame = read(imageProxy) ?: return ParsedIdSide.None
    val lines = frame.textLines()
    return when {
      // Barcode and zone are checked before plain text, so a back that also shows text is still
      // Back.
      frame.hasPdf417() || hasMrz(lines) -> ParsedIdSide.Back(frame.bitmap())
      lines.isNotEmpty() -> ParsedIdSide.Front(frame.bitmap())
      else -> ParsedIdSide.None
    }
  }

  fun parseBarcodePdf417(imageProxy: ImageProxy): ParsedIdSide {
    val frame = read(imageProxy) ?: return ParsedIdSide.None
    return if (frame.hasPdf417()) ParsedIdSide.Back(frame.bitmap()) else ParsedIdSide.None
  }

  fun parseMrz(imageProxy: ImageProxy): ParsedIdSide {
    val frame = read(imageProxy) ?: return ParsedIdSide.None
    return if (hasMrz(frame.textLines())) ParsedIdSide.Mrz(frame.bitmap()) else ParsedIdSide.None
  }

  private fun read(imageProxy: ImageProxy): Frame? {
    // A proxy with no image or no planes yields no frame, so every public call returns None.
    val inputImage = imageProxy.inputImage() ?: return null
    val planes = inputImage.planes ?: return null
    val metadata = FrameMetadata(inputImage.width, inputImage.height, inputImage.rotationDegrees)
    // Width and height are the buffer's, before rotation; only bitmap() turns the frame upright.
    val nv21 = BitmapUtils.yuv420ThreePlanesToNV21(planes, metadata.width, metadata.height)
    return Frame(inputImage, nv21.array(), metadata)
  }

  /**
   * Two or more lines of 30 to 44 capitals, digits and fillers, as the zones of ID cards (3 x 30),
   * visas (2 x 36) and passports (2 x 44) are.
   */
  private fun hasMrz(lines: List<String>): Boolean =
    lines.count { MRZ_LINE.matches(it) && '<' in it } >= 2

  private inner class Frame(
    val inputImage: InputImage,
    val nv21: ByteArray,
    val metadata: FrameMetadata
  ) {
    /**
     * The lines of text the recognizer reads in the frame; waits for it on this thread.
     */
    fun textLines(): List<String> =
      Tasks.await(textRecognizer.process(inputImage)).text.lines().map { it.trim() }.filter { it.isNotEmpty() }

    fun hasPdf417(): Boolean {
      // This reads only the first width x height bytes of NV21, the Y plane, uncropped and
      // unrotated.
      val luminance = PlanarYUVLuminanceSource(
        nv21, metadata.width, metadata.height, 0, 0, metadata.width, metadata.height, false
      )
      return try {
        // The decoded text is discarded. A frame without a readable barcode throws
        // ReaderException.
        PDF417Reader().decode(BinaryBitmap(HybridBinarizer(luminance)))
        true
      } catch (e: ReaderException) {
        false
      }
    }

    /**
     * The frame in colour (BT.601), turned upright.
     */
    fun bitmap(): Bitmap {
      val width = metadata.width
      val height = metadata.height
      val pixels = IntArray(width * height)
      for (row in 0 until height) {
        for (col in 0 until width) {
          // Kotlin bytes are signed, so each is masked to 0..255 before the offset of 16 is taken
          // off.
          val y = (nv21[row * width + col].toInt() and 0xff) - 16
          // One V,U pair serves each 2 x 2 block. In a 640 x 480 frame, row 3, column 5 reads V at
          // 307200 + 1 x 640 + 2 x 2 = 307844, with U right after.
          val at = width * height + (row / 2) * width + (col / 2) * 2
          val v = (nv21[at].toInt() and 0xff) - 128
          val u = (nv21[at + 1].toInt() and 0xff) - 128
          // The coefficients are fixed-point, scaled by 256 (298 / 256 is about 1.164). The +128
          // rounds before the shift, and each channel is clamped to 0..255.
          pixels[row * width + col] = Color.rgb(
            ((298 * y + 409 * v + 128) shr 8).coerceIn(0, 255),
            ((298 * y - 100 * u - 208 * v + 128) shr 8).coerceIn(0, 255),
            ((298 * y + 516 * u + 128) shr 8).coerceIn(0, 255)
          )
        }
      }
      val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
      // A zero rotation returns the bitmap as built, without a second copy.
      if (metadata.rotation == 0) return bitmap
      val matrix = Matrix().apply { postRotate(metadata.rotation.toFloat()) }
      // For 90 or 270 degrees, the result has width and height swapped.
      return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
  }

  private companion object {
    /**
     * matches() needs the whole trimmed line to fit, 30 to 44 characters. hasMrz also demands a
     * '<'.
     */
    val MRZ_LINE = Regex("[A-Z0-9<]{30,44}")
  }
}
