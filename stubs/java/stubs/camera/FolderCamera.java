/*
 * Stand-in for a camera device and its camera2 driver (part of the camera backend stand-in, see
 * FolderCameraConfig). Its sensor is a folder of image files: the back camera ("0") sees the first
 * image file, by name, of <folder>/back, the front camera ("1") that of <folder>/front, where
 * <folder> is the system property sdk2.camera.folder, or else the app's files dir + "/camera". An
 * empty folder is a dark scene. While use cases are attached, ten times a second it hands the
 * scene, scaled to the stream's size, as a YUV frame to every repeating stream that reads from a
 * FolderImageReader (ImageAnalysis); a still capture request hands it as a JPEG to the request's
 * streams (ImageCapture). Preview streams get no frames. The torch, focus, zoom and exposure
 * controls answer at once; the torch state is kept.
 */
package stubs.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.internal.ImmutableZoomState;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class FolderCamera implements CameraInternal {

    public static final String SETTING = "sdk2.camera.folder";

    private final Context context;
    private final String id;
    private final int lensFacing;
    private final Set<UseCase> attached = new LinkedHashSet<>();
    private final LiveDataObservable<State> state = new LiveDataObservable<>();
    private final Info info = new Info();
    private final Control control = new Control();
    private final ScheduledExecutorService sensor;
    private ScheduledFuture<?> streaming;
    private File sceneFile;
    private long sceneStamp;
    private Bitmap scene;

    FolderCamera(Context context, String id, int lensFacing) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.lensFacing = lensFacing;
        this.sensor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "folder-camera-" + id);
            thread.setDaemon(true);
            return thread;
        });
        state.postValue(State.CLOSED);
    }

    private File folder() {
        String folder = System.getProperty(SETTING);
        File root = folder != null ? new File(folder) : new File(context.getFilesDir(), "camera");
        return new File(root, lensFacing == CameraSelector.LENS_FACING_FRONT ? "front" : "back");
    }

    /** What the sensor sees now: the folder's first image file, decoded again when it changes. */
    private synchronized Bitmap scene() {
        File[] files = folder().listFiles(File::isFile);
        if (files == null || files.length == 0) {
            sceneFile = null;
            scene = null;
            return null;
        }
        Arrays.sort(files);
        File file = files[0];
        long stamp = file.lastModified() ^ file.length();
        if (!file.equals(sceneFile) || stamp != sceneStamp || scene == null) {
            sceneFile = file;
            sceneStamp = stamp;
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                scene = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                scene = null;
            }
        }
        return scene;
    }

    private Bitmap picture(int width, int height) {
        Bitmap scene = scene();
        if (scene == null) {
            Bitmap dark = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            dark.eraseColor(Color.rgb(16, 16, 16));
            return dark;
        }
        return Bitmap.createScaledBitmap(scene, width, height, true);
    }

    private static FolderImageReader readerOf(DeferrableSurface surface) {
        try {
            ListenableFuture<Surface> future = surface.getSurface();
            return future.isDone() ? FolderImageReader.of(future.get()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** One frame to every repeating stream; a frame that fails is lost, and the sensor goes on. */
    private void frame() {
        try {
            stream();
        } catch (RuntimeException e) {
            Log.w("FolderCamera", "Frame lost", e);
        }
    }

    private void stream() {
        List<UseCase> useCases;
        synchronized (attached) {
            useCases = new ArrayList<>(attached);
        }
        for (UseCase useCase : useCases) {
            for (DeferrableSurface surface : useCase.getSessionConfig().getRepeatingCaptureConfig().getSurfaces()) {
                FolderImageReader reader = readerOf(surface);
                if (reader != null && reader.getImageFormat() == ImageFormat.YUV_420_888) {
                    reader.offer(FolderFrame.yuv(picture(reader.getWidth(), reader.getHeight()), TagBundle.emptyBundle()));
                }
            }
        }
    }

    private void capture(List<CaptureConfig> captureConfigs) {
        for (CaptureConfig captureConfig : captureConfigs) {
            for (DeferrableSurface surface : captureConfig.getSurfaces()) {
                FolderImageReader reader = readerOf(surface);
                if (reader != null) {
                    Bitmap picture = picture(reader.getWidth(), reader.getHeight());
                    reader.offer(reader.getImageFormat() == ImageFormat.JPEG
                            ? FolderFrame.jpeg(picture, captureConfig.getTagBundle())
                            : FolderFrame.yuv(picture, captureConfig.getTagBundle()));
                }
            }
        }
    }

    @Override
    public void open() {
        state.postValue(State.OPEN);
    }

    @Override
    public void close() {
        state.postValue(State.CLOSED);
    }

    /**
     * Closes and completes at once, so the sensor thread and its frame task keep running after
     * release.
     */
    @Override
    public ListenableFuture<Void> release() {
        close();
        return Futures.immediateFuture(null);
    }

    @Override
    public androidx.camera.core.impl.Observable<State> getCameraState() {
        return state;
    }

    @Override
    public void attachUseCases(Collection<UseCase> useCases) {
        synchronized (attached) {
            attached.addAll(useCases);
            if (streaming == null && !attached.isEmpty()) {
                streaming = sensor.scheduleWithFixedDelay(this::frame, 100, 100, TimeUnit.MILLISECONDS);
            }
        }
        open();
        for (UseCase useCase : useCases) {
            useCase.onSessionStart();
        }
    }

    @Override
    public void detachUseCases(Collection<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            useCase.onSessionStop();
        }
        synchronized (attached) {
            attached.removeAll(useCases);
            if (streaming != null && attached.isEmpty()) {
                streaming.cancel(false);
                streaming = null;
            }
        }
    }

    @Override
    public CameraControlInternal getCameraControlInternal() {
        return control;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }

    /**
     * Does nothing, so activating a use case starts no repeating request here; camera-camera2
     * updates its capture session at this point. Frames flow only from the fixed-delay task that
     * attachUseCases starts.
     */
    @Override
    public void onUseCaseActive(UseCase useCase) {
    }

    @Override
    public void onUseCaseInactive(UseCase useCase) {
    }

    @Override
    public void onUseCaseUpdated(UseCase useCase) {
    }

    @Override
    public void onUseCaseReset(UseCase useCase) {
    }

    private class Control implements CameraControlInternal {
        private int flashMode;

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            // Sets the torch state at once and never fails; camera-camera2 reports the new state
            // only after the device applies it, and fails the future when the camera is not
            // active.
            info.torch.postValue(torch ? TorchState.ON : TorchState.OFF);
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            // Reports a successful focus at once and meters nothing; camera-camera2 runs the
            // action on the device and may report that focus failed.
            return Futures.immediateFuture(FocusMeteringResult.create(true));
        }

        @Override
        public ListenableFuture<Void> cancelFocusAndMetering() {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            // Ignores the ratio, so getZoomState stays at ratio 1 with range 1 to 1;
            // camera-camera2 applies the ratio, updates the zoom state and fails for a ratio
            // outside its range.
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Integer> setExposureCompensationIndex(int value) {
            // Ignores the index and completes with 0, even though getExposureState reports
            // compensation as unsupported; camera-camera2 fails the future in that case.
            return Futures.immediateFuture(0);
        }

        @Override
        public int getFlashMode() {
            return flashMode;
        }

        @Override
        public void setFlashMode(int flashMode) {
            this.flashMode = flashMode;
        }

        @Override
        public void addZslConfig(SessionConfig.Builder sessionConfigBuilder) {
        }

        @Override
        public void clearZslConfig() {
        }

        @Override
        public void setZslDisabledByUserCaseConfig(boolean disabled) {
        }

        @Override
        public boolean isZslDisabledByByUserCaseConfig() {
            // Always true, whatever setZslDisabledByUserCaseConfig last set; camera-camera2
            // returns the flag that setter stored.
            return true;
        }

        @Override
        public ListenableFuture<List<Void>> submitStillCaptureRequests(List<CaptureConfig> captureConfigs, int captureMode, int flashType) {
            // The returned future is complete before this capture task runs on the sensor thread,
            // so it succeeds even when no frame reaches a reader; camera-camera2 completes each
            // entry only after its capture finishes.
            sensor.execute(() -> capture(captureConfigs));
            return Futures.immediateFuture(new ArrayList<>(Collections.nCopies(captureConfigs.size(), null)));
        }

        @Override
        public SessionConfig getSessionConfig() {
            return SessionConfig.defaultEmptySessionConfig();
        }

        @Override
        public void addInteropConfig(Config config) {
        }

        @Override
        public void clearInteropConfig() {
        }

        @Override
        public Config getInteropConfig() {
            return OptionsBundle.emptyBundle();
        }
    }

    private class Info implements CameraInfoInternal {
        final MutableLiveData<Integer> torch = new MutableLiveData<>(TorchState.OFF);
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(ImmutableZoomState.create(1f, 1f, 1f, 0f));
        /**
         * Stays OPEN for good, even after close() posts CLOSED to the internal state;
         * camera-camera2 updates this LiveData as the camera opens and closes.
         */
        private final MutableLiveData<CameraState> cameraState = new MutableLiveData<>(CameraState.create(CameraState.Type.OPEN));

        @Override
        public String getCameraId() {
            return id;
        }

        @Override
        public int getLensFacing() {
            return lensFacing;
        }

        @Override
        public CameraSelector getCameraSelector() {
            return new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        }

        @Override
        public Object getCameraCharacteristics() {
            // Null, where camera-camera2 returns the device's CameraCharacteristics.
            return null;
        }

        @Override
        public Object getPhysicalCameraCharacteristics(String physicalCameraId) {
            return null;
        }

        @Override
        public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) {
        }

        @Override
        public void removeSessionCaptureCallback(CameraCaptureCallback callback) {
        }

        @Override
        public Quirks getCameraQuirks() {
            return new Quirks(new ArrayList<>());
        }

        @Override
        public EncoderProfilesProvider getEncoderProfilesProvider() {
            return EncoderProfilesProvider.EMPTY;
        }

        @Override
        public Timebase getTimebase() {
            return Timebase.UPTIME;
        }

        @Override
        public Set<Integer> getSupportedOutputFormats() {
            return Set.of(ImageFormat.YUV_420_888, ImageFormat.JPEG, ImageFormat.PRIVATE);
        }

        @Override
        public List<Size> getSupportedResolutions(int format) {
            return List.of(FolderCameraConfig.SIZE);
        }

        @Override
        public List<Size> getSupportedHighResolutions(int format) {
            return Collections.emptyList();
        }

        @Override
        public Set<DynamicRange> getSupportedDynamicRanges() {
            return Set.of(DynamicRange.SDR);
        }

        @Override
        public boolean isHighSpeedSupported() {
            return false;
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() {
            return Collections.emptySet();
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) {
            return Collections.emptySet();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutions() {
            return Collections.emptyList();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> fpsRange) {
            return Collections.emptyList();
        }

        @Override
        public Rect getSensorRect() {
            return new Rect(0, 0, FolderCameraConfig.SIZE.getWidth(), FolderCameraConfig.SIZE.getHeight());
        }

        @Override
        public boolean isPreviewStabilizationSupported() {
            return false;
        }

        @Override
        public boolean isVideoStabilizationSupported() {
            return false;
        }

        @Override
        public int getSensorRotationDegrees() {
            return 0;
        }

        @Override
        public int getSensorRotationDegrees(int relativeRotation) {
            // Always 0, whatever the relative rotation; camera-camera2 combines the sensor
            // orientation with it.
            return 0;
        }

        @Override
        public boolean hasFlashUnit() {
            return true;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torch;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoom;
        }

        @Override
        public ExposureState getExposureState() {
            return new ExposureState() {
                @Override
                public int getExposureCompensationIndex() {
                    return 0;
                }

                @Override
                public Range<Integer> getExposureCompensationRange() {
                    return new Range<>(0, 0);
                }

                @Override
                public Rational getExposureCompensationStep() {
                    return Rational.ZERO;
                }

                @Override
                public boolean isExposureCompensationSupported() {
                    return false;
                }
            };
        }

        @Override
        public LiveData<CameraState> getCameraState() {
            return cameraState;
        }

        @Override
        public String getImplementationType() {
            return CameraInfo.IMPLEMENTATION_TYPE_FAKE;
        }
    }
}
