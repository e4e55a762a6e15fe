package com.jalrador.sdk2.camera

/**
 * Size of a camera frame as its buffer holds it, and how far it must turn to stand upright.
 */
internal data class FrameMetadata(
  val width: Int,
  val height: Int,
  val rotation: Int
)
