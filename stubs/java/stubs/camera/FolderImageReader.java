/*
 * Stand-in for the ImageReader that a camera device writes its frames into (part of the camera
 * backend stand-in, see FolderCameraConfig): ImageAnalysis and ImageCapture read their frames from
 * it, and FolderCamera finds it by its Surface and hands it frames. Like a real ImageReader, it
 * holds at most maxImages frames that are queued or acquired and not yet closed; a frame beyond
 * that is dropped.
 */
package stubs.camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class FolderImageReader implements ImageReaderProxy {

    private static final Map<Surface, FolderImageReader> READERS = new ConcurrentHashMap<>();

    private final int width;
    private final int height;
    private final int format;
    private final int maxImages;
    private final Surface surface = new Surface(new SurfaceTexture(false));
    private final ArrayDeque<ImageProxy> queued = new ArrayDeque<>();
    private int open;
    private OnImageAvailableListener listener;
    private Executor executor;

    FolderImageReader(int width, int height, int format, int maxImages, long usage) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.maxImages = maxImages;
        READERS.put(surface, this);
    }

    static FolderImageReader of(Surface surface) {
        return surface == null ? null : READERS.get(surface);
    }

    /** Queues a frame from the camera and tells the listener; a frame the reader has no room for is dropped. */
    void offer(FolderFrame frame) {
        OnImageAvailableListener toTell;
        Executor on;
        synchronized (this) {
            // A frame that comes while no listener is set is dropped here; a real ImageReader
            // still queues it for acquire.
            if (listener == null || open >= maxImages) {
                return;
            }
            open++;
            frame.onClose(this::closed);
            queued.add(frame);
            toTell = listener;
            on = executor;
        }
        on.execute(() -> toTell.onImageAvailable(this));
    }

    private synchronized void closed() {
        open--;
    }

    @Override
    public synchronized ImageProxy acquireLatestImage() {
        ImageProxy latest = null;
        while (!queued.isEmpty()) {
            if (latest != null) {
                latest.close();
            }
            latest = queued.poll();
        }
        return latest;
    }

    @Override
    public synchronized ImageProxy acquireNextImage() {
        return queued.poll();
    }

    @Override
    public void close() {
        READERS.remove(surface);
        clearOnImageAvailableListener();
        synchronized (this) {
            while (!queued.isEmpty()) {
                queued.poll().close();
            }
        }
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
    public int getImageFormat() {
        return format;
    }

    @Override
    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public synchronized void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public synchronized void clearOnImageAvailableListener() {
        listener = null;
        executor = null;
    }
}
