/*
 * Drives one android.hardware.Camera and one MediaRecorder for video capture. openCamera acquires
 * the front or back camera, and startCamera applies preview size, picture size, focus, zoom and
 * torch in a single parameter update, then attaches the camera to a PreviewFilter. startPreview
 * binds a SurfaceTexture and starts frames. startRecording unlocks the camera, prepares the
 * recorder and runs a MediaStartTask with the ringer stream muted; stopRecording runs a
 * MediaStopTask the same way, releases the recorder and relocks the camera. The previewing and
 * focusing flags gate zoom and auto-focus calls.
 */
package com.taltator.camcorder.homevideos.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taltator.camcorder.homevideos.filter.PreviewFilter;
import com.taltator.camcorder.homevideos.media.MediaFiles;
import com.taltator.camcorder.homevideos.util.CameraManager;
import com.taltator.camcorder.homevideos.util.CameraUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraController implements Camera.AutoFocusCallback {
    public static String TAG = "ShotsCamera";
    AudioManager audioManager;
    VideoPreferences orientationHelper;
    WeakReference<Camera.ErrorCallback> callbackRef;
    Camera camera;
    /**
     * Refreshed by every configureCamera from the supported flash modes; isTorchOn and setTorch
     * read this capability, not whether the torch is lit.
     */
    private boolean torchAvailable;
    /**
     * True from a successful startPreview until stopPreviewFor or configureCamera clears it;
     * setZoom and the auto-focus methods do nothing while it is false.
     */
    boolean previewing;
    /**
     * True while an autoFocus request is outstanding, so triggerAutoFocus never issues a second
     * one before onAutoFocus or cancelAutoFocus clears it.
     */
    boolean focusing;
    private boolean hdPreview;
    MediaRecorder recorder;
    LimitReachedListener recordingListener;
    /**
     * -1 until openCamera or setFrontCamera resolves it; it drives the CamcorderProfile lookup and
     * the orientation math.
     */
    private int cameraId = -1;
    /**
     * A device zoom step, not a percentage.
     */
    private int currentZoom = 0;
    /**
     * Starts empty, so stopPreviewFor accepts any view until startCamera has recorded one.
     */
    WeakReference<View> surfaceRef = new WeakReference<>(null);
    /**
     * -1 means no user rotation; any other value overrides the device rotation and sets the
     * recorder's orientation hint.
     */
    private int userRotation = -1;
    private File outputFile = MediaFiles.getVideoTempFile();
    /**
     * Preference order: chooseCamcorderProfile takes the first quality the camera has, so 480P
     * wins over 720P when both exist.
     */
    final int[] profileQualities = {CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P,
        CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_CIF,
        CamcorderProfile.QUALITY_QCIF, CamcorderProfile.QUALITY_LOW};
    /**
     * runWithFocusLock mutes the ringer through this main-looper handler and posts its message 1
     * one second after each task.
     */
    private VolumeMuteHandler handler = new VolumeMuteHandler(this, Looper.getMainLooper());
    private final MediaRecorder.OnInfoListener infoListener = new RecorderInfoListener(this);
    private final Context appContext;
    private CameraManager cameraProvider;
    /**
     * Its message 0 is posted 2000 ms after each auto-focus finishes and removed whenever focus
     * starts or is cancelled.
     */
    private FocusResetHandler autoFocusHandler;
    private boolean frontCamera;

    CameraController(Context context) {
        appContext = context.getApplicationContext();
        cameraProvider = CameraManager.getInstance(context);
        autoFocusHandler = new FocusResetHandler(this);
        frontCamera = true;
    }

    /**
     * Truncating integer math, for example a maximum of 60 at 33% gives 1980 / 100 = 19. Returns 0
     * for null parameters or no zoom support; percentages outside 0 to 100 pass through unclamped.
     */
    private int zoomForPercent(Camera.Parameters parameters, int percent) {
        if (parameters == null || !parameters.isZoomSupported()) {
            return 0;
        }
        return parameters.getMaxZoom() * percent / 100;
    }

    private void configureCamera(int zoomPct, boolean torchOn) {
        // The preview is stopped first because Android expects preview-size changes only while no
        // preview is running.
        if (previewing) {
            previewing = false;
            camera.stopPreview();
        }
        Camera.Parameters params = camera.getParameters();
        // hdPreview reflects video support alone; a 960x720 preview is chosen only when the
        // preview sizes list it too, otherwise 640x480.
        hdPreview = supportsVideoSize960(params);
        if (hdPreview && supportsPreviewSize960(params)) {
            params.setPreviewSize(960, 720);
            chooseBestPictureSize(params, 960, 720);
        } else {
            params.setPreviewSize(640, 480);
            chooseBestPictureSize(params, 640, 480);
        }
        applyFocusMode(params);
        if (params.isZoomSupported()) {
            currentZoom = zoomForPercent(params, zoomPct);
            params.setZoom(currentZoom);
        }
        List<String> flashModes = params.getSupportedFlashModes();
        torchAvailable = flashModes != null && flashModes.contains("torch");
        // A false torchOn writes nothing, so the flash keeps the mode the camera reported.
        if (torchOn && torchAvailable) {
            params.setFlashMode("torch");
        }
        camera.setParameters(params);
    }

    // exact match, else the narrowest size with the same aspect ratio
    private void chooseBestPictureSize(Camera.Parameters params, int targetW, int targetH) {
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        // Preview sizes stand in when the camera reports no picture sizes.
        if (sizes == null) {
            sizes = params.getSupportedPreviewSizes();
        }
        for (Camera.Size size : sizes) {
            if (size.width == targetW && size.height == targetH) {
                best = size;
                break;
            } else if (size.width * targetH == size.height * targetW) {
                if (best == null || best.width > size.width) {
                    best = size;
                }
            }
        }
        // With neither an exact nor a same-aspect size, the picture size stays as it was.
        if (best != null) {
            params.setPictureSize(best.width, best.height);
        }
    }

    /**
     * Removing message 1 first stops an earlier call's pending message from firing mid-task, and
     * the finally block posts a fresh one 1000 ms later even when the task throws.
     */
    private void runWithFocusLock(Runnable task) {
        handler.removeMessages(1);
        handler.muteRingerStream();
        try {
            task.run();
        } finally {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Returns false with no side effects when no camera is open. The camera is unlocked before the
     * recorder takes it, as MediaRecorder requires. A failing prepare releases the recorder, which
     * relocks the camera, and yields false; the listener is stored either way.
     */
    private boolean prepareRecorder(LimitReachedListener listener, int maxDurationMs) {
        boolean success = false;
        if (camera != null) {
            success = true;
            camera.unlock();
            configureRecorder(640, 480, 1843200, maxDurationMs);
            recordingListener = listener;
            try {
                recorder.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                releaseRecorder();
                success = false;
            }
        }
        return success;
    }

    /**
     * Keeps a range only if its minimum is not lower and its maximum is higher than the current
     * pick, so list order matters: [15000,15000], [15000,30000], [7000,30000] yields
     * [15000,30000]. Returns null for an empty list.
     */
    private int[] pickFpsRange(Camera.Parameters params) {
        int[] best = null;
        for (int[] range : params.getSupportedPreviewFpsRange()) {
            if (best == null || (range[0] >= best[0] && range[1] > best[1])) {
                best = range;
            }
        }
        return best;
    }

    private boolean supportsVideoSize960(Camera.Parameters params) {
        List<Camera.Size> sizes = params.getSupportedVideoSizes();
        // Preview sizes stand in when the camera reports no separate video sizes.
        if (sizes == null) {
            sizes = params.getSupportedPreviewSizes();
        }
        for (Camera.Size size : sizes) {
            if (size.width == 960 && size.height == 720) {
                return true;
            }
        }
        return false;
    }

    private boolean supportsPreviewSize960(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (size.width == 960 && size.height == 720) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers continuous-picture focus; otherwise uses the CameraUtils default mode, and leaves
     * the focus mode untouched when that is empty.
     */
    final void applyFocusMode(Camera.Parameters params) {
        if (CameraUtils.supportsFocusMode(params, "continuous-picture")) {
            params.setFocusMode("continuous-picture");
        } else {
            String mode = CameraUtils.getDefaultFocusMode(params);
            if (!TextUtils.isEmpty(mode)) {
                params.setFocusMode(mode);
            }
        }
    }

    private Camera.ErrorCallback createErrorCallback() {
        return new ControllerErrorCallback(this);
    }

    final void releaseCamera() {
        if (camera != null) {
            // The error callback is detached before release and the field is nulled, so later
            // calls see no camera and openCamera can open a fresh one.
            camera.setErrorCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Sets focusing before autoFocus and resets it if autoFocus throws, so one failed attempt does
     * not block later taps; any pending message 0 is removed first.
     */
    private void triggerAutoFocus() {
        if (!focusing && previewing && camera != null) {
            try {
                autoFocusHandler.removeMessages(0);
                focusing = true;
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                focusing = false;
            }
        }
    }

    private void cancelAutoFocus() {
        autoFocusHandler.removeMessages(0);
        if (focusing && previewing && camera != null) {
            camera.cancelAutoFocus();
            focusing = false;
        }
    }

    /**
     * The success flag is ignored: message 0 is scheduled after 2000 ms either way, and focusing
     * is cleared.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        autoFocusHandler.sendEmptyMessageDelayed(0, 2000);
        focusing = false;
    }

    /**
     * Turns the display rotation into its counter-rotation, so 90 becomes 270 and 0 stays 0
     * through the modulo. userRotation replaces it when set, and the camera's preview orientation
     * is then added.
     */
    private int getDisplayRotation() {
        int rotation = CameraUtils.getDisplayRotation(appContext);
        int deviceRotation = (360 - rotation) % 360;
        int effectiveRotation = userRotation != -1 ? userRotation : deviceRotation;
        return getRecordingRotation(effectiveRotation);
    }

    private CamcorderProfile chooseCamcorderProfile() {
        CamcorderProfile profile = null;
        for (int quality : profileQualities) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                profile = CamcorderProfile.get(cameraId, quality);
                break;
            }
        }
        return profile;
    }

    /**
     * Relocking returns the camera to this process after prepareRecorder unlocked it; nothing
     * happens when no recorder exists.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    /**
     * Acts only while previewing. Targets that map to the same step skip the write: with a maximum
     * of 30, 50% and 51% both give 15.
     */
    public void setZoom(int percent) {
        if (camera != null && previewing) {
            Camera.Parameters params = camera.getParameters();
            int target = zoomForPercent(params, percent);
            if (params.isZoomSupported() && currentZoom != target) {
                params.setZoom(target);
                camera.setParameters(params);
                currentZoom = target;
            }
        }
    }

    void configureRecorder(int width, int height, int bitRate, int maxDurationMs) {
        // The recorder is built only once. Sources are set before the profile, and video size and
        // bit rate after it so they override the profile's values, following MediaRecorder's
        // required order.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = chooseCamcorderProfile();
            recorder.setProfile(profile);
            recorder.setMaxDuration(maxDurationMs);
            recorder.setOnInfoListener(infoListener);
            recorder.setVideoSize(width, height);
            recorder.setVideoEncodingBitRate(bitRate);
        }
        // The output file and orientation hint are reapplied on every call, and any failure here
        // is logged rather than thrown.
        try {
            orientationHelper.getFrontVideo().put(frontCamera);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            // The hint starts from userRotation, or 0, rather than from the current display
            // rotation.
            int baseRotation = userRotation == -1 ? 0 : userRotation;
            int orientationHint = CameraUtils.getPictureOrientation(baseRotation, cameraId);
            orientationHelper.getOrientation().put(orientationHint);
            recorder.setOrientationHint(orientationHint);
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
        }
    }

    public void setFocusArea(int x, int y, Activity activity, View touchView) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            boolean autoSupported = focusModes != null && focusModes.contains("auto");
            // Tap focus needs both focus-area support and the auto mode; the mode stays auto until
            // configureCamera applies its own focus choice again.
            if (params.getMaxNumFocusAreas() > 0 && autoSupported) {
                int focusSize = appContext.getResources().getDimensionPixelSize(com.decem.mixpanel.R.id.info);
                int displayRotation = CameraUtils.getDisplayRotation(activity);
                int previewOrientation = CameraUtils.getPreviewOrientation(displayRotation, cameraId);
                Camera.Area area = CameraUtils.getTapArea(x, y, touchView, previewOrientation, focusSize);
                List<Camera.Area> areas = Collections.singletonList(area);
                params.setFocusMode("auto");
                params.setFocusAreas(areas);
                if (camera != null) {
                    camera.setParameters(params);
                    triggerAutoFocus();
                }
            }
        }
    }

    /**
     * Tries the highest frame-rate range first. If anything in that attempt throws, it retries
     * without touching the frame rate; a second failure is only logged, and previewing stays
     * false.
     */
    public void startPreview(SurfaceTexture surfaceTexture) {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                int[] range = pickFpsRange(params);
                if (range != null) {
                    params.setPreviewFpsRange(range[0], range[1]);
                    camera.setParameters(params);
                }
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                previewing = true;
            } catch (Exception ex1) {
                try {
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                    previewing = true;
                } catch (Exception ex2) {
                    Log.e(TAG, ex2.getMessage());
                }
            }
        }
    }

    public void setErrorCallback(Camera.ErrorCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void stopPreviewFor(View view) {
        View current = surfaceRef.get();
        Log.d(TAG, "release; camera: " + (camera == null ? "null" : "not null") + "; surfaces equality: " + (current == view || current == null));
        // A view other than the stored one cannot tear down the camera.
        if (camera != null && (current == view || current == null)) {
            // cancelAutoFocus must run before previewing is cleared, because it checks that flag.
            cancelAutoFocus();
            previewing = false;
            camera.stopPreview();
            camera.setPreviewCallback(null);
            releaseCamera();
        }
    }

    /**
     * Does nothing until openCamera has succeeded. Zoom is reset before configureCamera recomputes
     * it.
     */
    public synchronized void startCamera(PreviewFilter filter, View view, int zoomPercent, boolean torchOn) {
        currentZoom = 0;
        if (camera != null) {
            surfaceRef = new WeakReference<>(view);
            configureCamera(zoomPercent, torchOn);
            if (filter != null) {
                int displayRotation = getDisplayRotation();
                filter.attach(camera, displayRotation, frontCamera, false);
            }
        }
    }

    public void setTorch(boolean torchOn) {
        // Gated on torch support, not on the torch's current state; false writes off.
        if (camera != null && isTorchOn()) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(torchOn ? "torch" : "off");
            camera.setParameters(params);
        }
    }

    /**
     * Returns true at once when a camera is already open; the id is looked up only after a
     * successful open.
     */
    public boolean openCamera() {
        if (camera == null) {
            camera = cameraProvider.openCamera(frontCamera);
            if (camera == null) {
                return false;
            }
            camera.setErrorCallback(createErrorCallback());
            cameraId = cameraProvider.findCameraId(frontCamera);
        }
        return true;
    }

    boolean startRecording(LimitReachedListener listener) {
        // Math.max here always yields 180000, a three-minute limit.
        int maxDurationMs = Math.max(300, 180000);
        boolean success = prepareRecorder(listener, maxDurationMs);
        if (success) {
            runWithFocusLock(new MediaStartTask(this));
        } else {
            releaseRecorder();
        }
        return success;
    }

    public void setRotation(int degrees) {
        // Java's remainder keeps the sign: 450 becomes 90, while -90 stays -90.
        userRotation = degrees % 360;
    }

    public void setFrontCamera(boolean front) {
        // Only the id changes; an already open camera stays in use until it is released and
        // reopened.
        frontCamera = front;
        cameraId = cameraProvider.findCameraId(front);
    }

    public boolean isTorchOn() {
        return torchAvailable;
    }

    public int getRecordingRotation(int rotation) {
        // For example, rotation 270 with a camera orientation of 90 gives 360 % 360 = 0.
        int orientation = CameraUtils.getPreviewOrientation(0, cameraId);
        return (rotation + orientation) % 360;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    boolean stopRecording() {
        // Returns true when no recorder exists. A RuntimeException from the stop task makes the
        // result false, yet the recorder is still released and the camera relocked.
        AtomicBoolean success = new AtomicBoolean(true);
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                runWithFocusLock(new MediaStopTask(this));
            } catch (RuntimeException ex) {
                success.set(false);
            }
            releaseRecorder();
        }
        return success.get();
    }
}
