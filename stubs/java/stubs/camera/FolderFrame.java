/*
 * Stand-in for a frame of a camera device (part of the camera backend stand-in, see
 * FolderCameraConfig): the picture a FolderCamera's sensor sees, as the android.media.Image and the
 * ImageProxy that an ImageReader hands on, in YUV_420_888 (three planes, 4:2:0, BT.601) for
 * ImageAnalysis or JPEG for ImageCapture.
 */
package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

class FolderFrame implements ImageProxy {

    private final int width;
    private final int height;
    private final int format;
    private final Plane[] planes;
    private final ImageInfo imageInfo;
    private final long timestamp;
    private Rect cropRect;
    private Runnable onClose;
    private boolean closed;

    private FolderFrame(int width, int height, int format, Plane[] planes, TagBundle tags) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.planes = planes;
        this.cropRect = new Rect(0, 0, width, height);
        this.timestamp = System.nanoTime();
        this.imageInfo = new Info(tags, timestamp);
    }

    /** The picture as a YUV_420_888 frame of its own size. */
    static FolderFrame yuv(Bitmap picture, TagBundle tags) {
        int w = picture.getWidth() & ~1;
        int h = picture.getHeight() & ~1;
        int[] argb = new int[w * h];
        picture.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h];
        byte[] u = new byte[w * h / 4];
        byte[] v = new byte[w * h / 4];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = argb[row * w + col];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                y[row * w + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (row % 2 == 0 && col % 2 == 0) {
                    int at = (row / 2) * (w / 2) + col / 2;
                    u[at] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[at] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return new FolderFrame(w, h, ImageFormat.YUV_420_888,
                new Plane[] {new Plane(y, w), new Plane(u, w / 2), new Plane(v, w / 2)}, tags);
    }

    /** The picture as a JPEG still. */
    static FolderFrame jpeg(Bitmap picture, TagBundle tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return new FolderFrame(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG,
                new Plane[] {new Plane(out.toByteArray(), 0)}, tags);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    void onClose(Runnable onClose) {
        this.onClose = onClose;
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            if (onClose != null) {
                onClose.run();
            }
        }
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public void setCropRect(Rect rect) {
        cropRect = rect == null ? new Rect(0, 0, width, height) : new Rect(rect);
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public Image getImage() {
        // Each call wraps this frame in a new Image over the same planes, and closing any of them
        // closes this frame; CameraX's usual proxy returns the one Image it wraps.
        return new MediaImage();
    }

    /** A plane with pixel stride 1: rows of rowStride bytes (a JPEG's bytes in one row of stride 0). */
    static class Plane extends Image.Plane implements PlaneProxy {
        private final byte[] bytes;
        private final int rowStride;

        Plane(byte[] bytes, int rowStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            // Returns a fresh buffer at position 0 on every call, whereas an android.media.Image
            // plane hands back the same buffer each time, so a read that advances the position
            // here is not seen by the next call.
            return ByteBuffer.wrap(bytes);
        }
    }

    private class MediaImage extends Image {
        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Image.Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            FolderFrame.this.close();
        }
    }

    private static class Info implements ImageInfo {
        private final TagBundle tags;
        private final long timestamp;

        Info(TagBundle tags, long timestamp) {
            this.tags = tags;
            this.timestamp = timestamp;
        }

        @Override
        public TagBundle getTagBundle() {
            return tags;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getRotationDegrees() {
            // Always 0, so analyzers never get a rotation to undo; on a device, CameraX reports
            // the sensor orientation relative to the target rotation here.
            return 0;
        }

        @Override
        public void populateExifData(ExifData.Builder builder) {
            builder.setOrientationDegrees(0);
        }
    }
}
