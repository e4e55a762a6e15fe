/*
 * Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection, not served here): what finds
 * the faces in a frame. FaceDetection.getClient() gives the stand-in's detector.
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Lacks ML Kit's close().
 */
public interface FaceDetector {

    /** The faces in the frame, largest first. */
    Task<List<Face>> process(InputImage image);
}
