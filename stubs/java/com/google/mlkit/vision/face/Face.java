/*
 * Stand-in for ML Kit's Face (com.google.mlkit:face-detection, not served here): a face that the
 * stand-in FaceDetector found, its bounds in the frame and how far the head is turned.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;
    private final float headEulerAngleY;

    Face(Rect boundingBox, float headEulerAngleY) {
        this.boundingBox = boundingBox;
        this.headEulerAngleY = headEulerAngleY;
    }

    /** The face's bounds, in the frame's pixels. */
    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Degrees the head is turned about the frame's vertical axis, positive toward the frame's right side. */
    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }
}
