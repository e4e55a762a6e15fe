/*
 * Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition, not served here; its
 * model is native and doesn't run on the JVM). It reads the text that a frame shows as QR codes
 * (with zxing): each QR code found in the picture is one block of text, its lines separated by
 * newlines. A frame with no QR code has no text.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                // Decodes on the calling thread and gives an already completed task; ML Kit works
                // in the background.
                return Tasks.forResult(read(image));
            }

            @Override
            public void close() {
            }
        };
    }

    private static Text read(InputImage image) {
        List<String> blocks = new ArrayList<>();
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance(image))))) {
                blocks.add(result.getText());
            }
        } catch (NotFoundException e) {
            // No QR code: no text.
        }
        return new Text(String.join("\n", blocks));
    }

    /** The picture's brightness: the Y plane of a YUV frame, or the pixels of a bitmap. */
    private static LuminanceSource luminance(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (image.getPlanes() != null) {
            android.media.Image.Plane y = image.getPlanes()[0];
            ByteBuffer buffer = y.getBuffer();
            byte[] rows = new byte[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    rows[row * width + col] = buffer.get(row * y.getRowStride() + col * y.getPixelStride());
                }
            }
            return new PlanarYUVLuminanceSource(rows, width, height, 0, 0, width, height, false);
        }
        Bitmap bitmap = image.getBitmapInternal();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }
}
