/*
 * Stand-in for ML Kit's face detection (com.google.mlkit:face-detection, a trained model that this
 * machine's registries don't serve and that can't run on the JVM). getClient() gives a detector that
 * takes a YUV_420_888 camera frame (InputImage.fromMediaImage) and finds faces by colour instead: a
 * face is a patch of skin tone (chroma Cb 77..127 and Cr 133..173, the usual YCbCr skin range), each
 * connected patch of at least 1% of the frame being one face. The turn of the head comes from where
 * the face's dark features (eyes, brows, nose, mouth: samples in the middle half of its height,
 * between its skin on their row, that are not skin and darker than 60% of the skin's mean
 * brightness) sit: in the middle of the face for 0 degrees, at its right edge for 90 (toward the
 * frame's right side), at its left edge for -90. The frame's rotation is not applied.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FaceDetection {

    public static FaceDetector getClient() {
        return image -> {
            Image.Plane[] planes = image.getPlanes();
            // Bitmap frames fail here; ML Kit also reads bitmaps.
            if (planes == null || planes.length < 3) {
                return Tasks.forException(new IllegalArgumentException("Only YUV_420_888 frames are read"));
            }
            return Tasks.forResult(Frame.faces(image.getWidth(), image.getHeight(), planes));
        };
    }

    /** The colour work on one frame, on its chroma grid (half the frame's width and height). */
    private static final class Frame {
        private final int width;
        private final int height;
        private final Image.Plane[] planes;

        private Frame(int width, int height, Image.Plane[] planes) {
            this.width = width / 2;
            this.height = height / 2;
            this.planes = planes;
        }

        static List<Face> faces(int width, int height, Image.Plane[] planes) {
            return new Frame(width, height, planes).find();
        }

        private int sample(int plane, int x, int y) {
            ByteBuffer buffer = planes[plane].getBuffer();
            return buffer.get(y * planes[plane].getRowStride() + x * planes[plane].getPixelStride()) & 0xff;
        }

        private int luma(int x, int y) {
            return sample(0, 2 * x, 2 * y);
        }

        private boolean skin(int x, int y) {
            int cb = sample(1, x, y);
            int cr = sample(2, x, y);
            return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
        }

        private List<Face> find() {
            boolean[] seen = new boolean[width * height];
            List<int[]> patches = new ArrayList<>();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (!seen[y * width + x] && skin(x, y)) {
                        int[] patch = fill(x, y, seen);
                        if (patch[4] >= width * height / 100) {
                            patches.add(patch);
                        }
                    }
                }
            }
            patches.sort((a, b) -> b[4] - a[4]);
            List<Face> faces = new ArrayList<>();
            for (int[] p : patches) {
                faces.add(new Face(new Rect(2 * p[0], 2 * p[1], 2 * (p[2] + 1), 2 * (p[3] + 1)), turn(p)));
            }
            return faces;
        }

        /** The skin patch around (x, y) as {left, top, right, bottom, samples, summed luma}. */
        private int[] fill(int startX, int startY, boolean[] seen) {
            int[] patch = {startX, startY, startX, startY, 0, 0};
            ArrayDeque<Integer> open = new ArrayDeque<>();
            open.push(startY * width + startX);
            seen[startY * width + startX] = true;
            while (!open.isEmpty()) {
                int at = open.pop();
                int x = at % width;
                int y = at / width;
                patch[0] = Math.min(patch[0], x);
                patch[1] = Math.min(patch[1], y);
                patch[2] = Math.max(patch[2], x);
                patch[3] = Math.max(patch[3], y);
                patch[4]++;
                patch[5] += luma(x, y);
                int[][] next = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                for (int[] n : next) {
                    if (n[0] >= 0 && n[1] >= 0 && n[0] < width && n[1] < height
                            && !seen[n[1] * width + n[0]] && skin(n[0], n[1])) {
                        seen[n[1] * width + n[0]] = true;
                        open.push(n[1] * width + n[0]);
                    }
                }
            }
            return patch;
        }

        private float turn(int[] patch) {
            int dark = patch[5] / patch[4] * 6 / 10;
            int top = patch[1] + (patch[3] - patch[1]) / 4;
            int bottom = patch[3] - (patch[3] - patch[1]) / 4;
            long sumX = 0;
            int count = 0;
            for (int y = top; y <= bottom; y++) {
                int left = patch[0];
                int right = patch[2];
                while (left < right && !skin(left, y)) {
                    left++;
                }
                while (right > left && !skin(right, y)) {
                    right--;
                }
                for (int x = left + 1; x < right; x++) {
                    if (!skin(x, y) && luma(x, y) < dark) {
                        sumX += x;
                        count++;
                    }
                }
            }
            if (count == 0) {
                return 0;
            }
            float middle = (patch[0] + patch[2]) / 2f;
            float halfWidth = Math.max(1, (patch[2] - patch[0]) / 2f);
            return Math.max(-90, Math.min(90, ((float) sumX / count - middle) / halfWidth * 90));
        }
    }
}
