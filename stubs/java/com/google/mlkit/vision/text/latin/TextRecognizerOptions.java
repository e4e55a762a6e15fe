/*
 * Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition, not served here): the
 * options for Latin script, the only ones. See com.google.mlkit.vision.text.TextRecognition.
 */
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
