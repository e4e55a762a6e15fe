package com.jalrador.sdk2.inquiry.selfie

/**
 * Why a frame could not be used; the camera screen tells the user what to change.
 */
enum class SelfieError {
    /** No face in the frame. */
    NO_FACE,

    /** More than one face in the frame. */
    MULTIPLE_FACES,

    /** The frame could not be saved as a picture. */
    CAPTURE_FAILED
}
