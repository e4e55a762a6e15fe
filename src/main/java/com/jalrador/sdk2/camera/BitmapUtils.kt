package com.jalrador.sdk2.camera

import android.media.Image
import java.nio.ByteBuffer

internal object BitmapUtils {
  /**
   * Packs the three planes of a YUV_420_888 frame into one NV21 buffer: the full Y plane, then V
   * and U interleaved at half width and half height. Row and pixel strides of the planes are
   * honoured, so padded rows are left out.
   */
  fun yuv420ThreePlanesToNV21(
    yuv420888planes: Array<Image.Plane>,
    width: Int,
    height: Int
  ): ByteBuffer {
    val imageSize = width * height
    // NV21 holds a full-size Y plane and two quarter-size chroma planes, so a 640 x 480 frame
    // needs 307200 + 2 x 76800 = 460800 bytes.
    val out = ByteArray(imageSize + 2 * (imageSize / 4))
    unpackPlane(yuv420888planes[0], width, height, out, 0, 1)
    // NV21 puts V before U, so V (plane 2) fills the even offsets after Y and U (plane 1) fills
    // the odd ones.
    unpackPlane(yuv420888planes[2], width / 2, height / 2, out, imageSize, 2)
    unpackPlane(yuv420888planes[1], width / 2, height / 2, out, imageSize + 1, 2)
    return ByteBuffer.wrap(out)
  }

  private fun unpackPlane(
    plane: Image.Plane,
    width: Int,
    height: Int,
    out: ByteArray,
    offset: Int,
    pixelStride: Int
  ) {
    val buffer = plane.buffer
    buffer.rewind()
    for (row in 0 until height) {
      for (col in 0 until width) {
        // The source index uses the plane's own strides, so row padding and the source's own
        // interleaving are skipped.
        out[offset + (row * width + col) * pixelStride] =
          buffer.get(row * plane.rowStride + col * plane.pixelStride)
      }
    }
  }
}
