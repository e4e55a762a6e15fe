package com.jalrador.sdk2.inquiry.selfie

/**
 * Where the selfie step stands. [selfies] are the pictures taken so far; the states before the
 * capture hold none.
 *
 * resetTimeout marks a capture that has started over: after a face was lost, after its time ran
 * out, or after the capture before it. The camera screen then offers to take the picture by hand.
 */
sealed class SelfieState {
    /**
     * Only the capture states and Submit hold pictures. The camera's progress divides this count
     * by 3 for ThreePhoto, else by 1: two selfies show 2/3.
     */
    open val selfies: List<Selfie>
        get() = emptyList()

    object ShowInstructions : SelfieState()

    object RequestPermissions : SelfieState()

    /**
     * The picture is taken by hand; the step is canceled if none comes in time.
     */
    object WaitForAutoCapture : SelfieState()

    /**
     * A face was found; it is held a moment before the countdown starts.
     */
    object StartCaptureFaceDetected : SelfieState()

    data class StartCapture(
        val faceDetected: Boolean = false,
        val selfieError: SelfieError? = null
    ) : SelfieState()

    /**
     * countDown is the number shown; both ways into this state start it at 3.
     */
    data class CountdownToCapture(
        val countDown: Int,
        val selfieError: SelfieError? = null
    ) : SelfieState()

    /**
     * When both are set, submitError is the hint shown, not selfieError.
     */
    data class CaptureCenter(
        override val selfies: List<Selfie> = emptyList(),
        val resetTimeout: Boolean = false,
        val selfieError: SelfieError? = null,
        val submitError: SelfieError? = null
    ) : SelfieState()

    data class CaptureLeft(
        override val selfies: List<Selfie>,
        val resetTimeout: Boolean = false
    ) : SelfieState()

    data class CaptureRight(
        override val selfies: List<Selfie>,
        val resetTimeout: Boolean = false
    ) : SelfieState()

    data class CenterOnly(
        override val selfies: List<Selfie> = emptyList(),
        val resetTimeout: Boolean = false
    ) : SelfieState()

    /**
     * A picture was just taken: the screen flashes (when flash is set) before nextState.
     */
    data class CaptureTransition(
        val nextState: SelfieState,
        val flash: Boolean
    ) : SelfieState() {
        // Delegating keeps the picture just taken in the progress while the flash shows.
        override val selfies: List<Selfie>
            get() = nextState.selfies
    }

    data class Submit(
        override val selfies: List<Selfie>
    ) : SelfieState()
}
