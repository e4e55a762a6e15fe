package com.jalrador.sdk2.inquiry.selfie

/**
 * A picture taken during the step: the file at absolutePath shows the face turned to direction.
 */
data class Selfie(
    val absolutePath: String,
    val direction: Direction,
    val captureMethod: CaptureMethod
) {
    /**
     * The server takes each picture in the part named by its direction in lower case.
     */
    enum class Direction {
        /**
         * Renaming a constant changes the name of the part the server receives that picture in.
         */
        CENTER, LEFT, RIGHT
    }

    enum class CaptureMethod {
        /**
         * SelfieAnalyzeWorker always records AUTO.
         */
        MANUAL, AUTO
    }
}
