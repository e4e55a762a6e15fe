/*
 * Stand-in for CameraX's camera backend (androidx.camera:camera-camera2, which drives a real camera
 * device; this machine has none): the CameraXConfig that CameraX reads from the manifest's
 * MetadataHolderService entry, as camera-camera2 plugs in. It offers two cameras whose sensor is a
 * folder of image files (FolderCamera): "0" facing back, "1" facing front. Everything above it,
 * ProcessCameraProvider, Preview, ImageAnalysis, ImageCapture and their analyzers, runs as CameraX
 * runs it. Every stream gets one size, 640x480.
 */
package stubs.camera;

import android.content.Context;
import android.util.Size;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.impl.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderCameraConfig implements CameraXConfig.Provider {

    static final Size SIZE = new Size(640, 480);

    @Override
    public CameraXConfig getCameraXConfig() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, limiter, timeout, config, calculator) -> new Factory(context))
                .setDeviceSurfaceManagerProvider((context, manager, ids) -> new SurfaceManager())
                .setUseCaseConfigFactoryProvider(context -> new ConfigFactory())
                .build();
    }

    static class Factory implements CameraFactory {
        private final Map<String, FolderCamera> cameras = new HashMap<>();

        Factory(Context context) {
            cameras.put("0", new FolderCamera(context, "0", CameraSelector.LENS_FACING_BACK));
            cameras.put("1", new FolderCamera(context, "1", CameraSelector.LENS_FACING_FRONT));
        }

        @Override
        public CameraInternal getCamera(String cameraId) {
            return cameras.get(cameraId);
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return new LinkedHashSet<>(List.of("0", "1"));
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return new Coordinator();
        }

        @Override
        public Object getCameraManager() {
            // Null, where camera-camera2 returns its wrapper around the system camera manager.
            return null;
        }

        @Override
        public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
            return ConstantObservable.withValue(List.of(CameraIdentifier.create("0"), CameraIdentifier.create("1")));
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }
    }

    /** One camera at a time: no concurrent mode. */
    static class Coordinator implements CameraCoordinator {
        private int mode = CAMERA_OPERATING_MODE_UNSPECIFIED;

        @Override
        public void init(CameraRepository repository) {
        }

        @Override
        public List<List<CameraSelector>> getConcurrentCameraSelectors() {
            return Collections.emptyList();
        }

        @Override
        public List<CameraInfo> getActiveConcurrentCameraInfos() {
            return Collections.emptyList();
        }

        @Override
        public void setActiveConcurrentCameraInfos(List<CameraInfo> cameraInfos) {
        }

        @Override
        public String getPairedConcurrentCameraId(String cameraId) {
            return null;
        }

        @Override
        public int getCameraOperatingMode() {
            return mode;
        }

        @Override
        public void setCameraOperatingMode(int cameraOperatingMode) {
            // Stores the mode without telling any listener, because addListener keeps none;
            // camera-camera2's coordinator notifies its listeners when the mode changes.
            mode = cameraOperatingMode;
        }

        @Override
        public void addListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void removeListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }

    static class SurfaceManager implements CameraDeviceSurfaceManager {
        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }

        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size, StreamUseCase streamUseCase) {
            return SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.VGA);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId,
                List<AttachedSurfaceInfo> existingSurfaces, Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigsSupportedSizeMap,
                boolean isPreviewStabilizationOn, boolean hasVideoCapture, boolean isFeatureComboInvocation, boolean findMaxSupportedFrameRate) {
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (UseCaseConfig<?> config : newUseCaseConfigsSupportedSizeMap.keySet()) {
                // Every new use case gets 640x480, whatever sizes it lists, and no combination is
                // ever rejected; camera-camera2 picks sizes from the device's supported stream
                // combinations and throws when none fits.
                specs.put(config, StreamSpec.builder(SIZE).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED.getUpper());
        }
    }

    /**
     * What camera-camera2 adds to every use case's settings: how its session and capture settings
     * unpack, and here also that ImageAnalysis and ImageCapture read their frames from FolderImageReader.
     */
    static class ConfigFactory implements UseCaseConfigFactory {
        @Override
        public androidx.camera.core.impl.Config getConfig(CaptureType captureType, int captureMode) {
            MutableOptionsBundle options = MutableOptionsBundle.create();
            options.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, captureType);
            options.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, new SessionConfig.Builder().build());
            // Copies only the template type into the builder; camera-camera2's unpacker also
            // copies the default config's callbacks and implementation options.
            options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (resolution, config, builder) -> {
                SessionConfig defaults = config.getDefaultSessionConfig(null);
                if (defaults != null) {
                    builder.setTemplateType(defaults.getTemplateType());
                }
            });
            options.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, new CaptureConfig.Builder().build());
            options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (config, builder) -> {
                CaptureConfig defaults = config.getDefaultCaptureConfig(null);
                if (defaults != null) {
                    builder.setTemplateType(defaults.getTemplateType());
                }
            });
            if (captureType == CaptureType.IMAGE_ANALYSIS) {
                options.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, FolderImageReader::new);
            } else if (captureType == CaptureType.IMAGE_CAPTURE) {
                options.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, FolderImageReader::new);
            }
            return OptionsBundle.from(options);
        }
    }
}
