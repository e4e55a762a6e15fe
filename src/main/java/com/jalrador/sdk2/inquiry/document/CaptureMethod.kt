package com.jalrador.sdk2.inquiry.document

/**
 * How a local document file was made: a photo taken with the camera, or a file the user picked.
 */
enum class CaptureMethod {
  MANUAL,
  UPLOAD
}
