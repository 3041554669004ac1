/*
 * Runs a camera capture screen as a state machine over CameraState: live preview, recording,
 * finished, processing, gallery playback of a file, and downloading of a picked remote file. The
 * lifecycle callbacks open and release the camera through CameraController, check runtime
 * permissions and rebuild the UI for the current state, while updateRecordingUi maps that state
 * onto the shutter icon, status text and progress bar. On Jelly Bean MR2 and later, recording goes
 * through FilterSession plus a separate audio encoder and muxer, and two CountDownLatch fields
 * order the stop, merge and share steps; older versions use the controller's own recorder. Static
 * dispatch methods let listener and handler classes reach private methods.
 */
package com.taltator.camcorder.homevideos.camera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltator.camcorder.homevideos.ActivityUpdateChecker;
import com.taltator.camcorder.homevideos.AlertDialogFragment;
import com.taltator.camcorder.homevideos.BaseActivity;
import com.taltator.camcorder.homevideos.SdkVersion;
import com.taltator.camcorder.homevideos.TypefaceLoader;
import com.taltator.camcorder.homevideos.VHSApplication;
import com.taltator.camcorder.homevideos.e.a.AudioEncoder;
import com.taltator.camcorder.homevideos.e.a.Muxer;
import com.taltator.camcorder.homevideos.filter.FilterOptions;
import com.taltator.camcorder.homevideos.filter.FilterSession;
import com.taltator.camcorder.homevideos.media.CameraRenderer;
import com.taltator.camcorder.homevideos.media.MediaFiles;
import com.taltator.camcorder.homevideos.media.MediaItem;
import com.taltator.camcorder.homevideos.media.VideoSaver;
import com.taltator.camcorder.homevideos.model.CaptureResult;
import com.taltator.camcorder.homevideos.d.UiPrefs;
import com.taltator.camcorder.homevideos.ui.FlashOverlay;
import com.taltator.camcorder.homevideos.util.DeviceSettings;
import com.taltator.camcorder.homevideos.util.LatchUtils;
import com.taltator.camcorder.homevideos.util.UriPathResolver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingCameraActivity extends BaseActivity implements SurfaceTexture.OnFrameAvailableListener {

  public static String TAG = "ShotCaptureActivity";

  /**
   * Runtime permissions checked by checkPermissions; showPermissionDenied has a message for each
   * of these three and throws for any other string.
   */
  private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
      "android.permission.WRITE_EXTERNAL_STORAGE"};

  ImageButton captureButton;
  View loadingView;
  CameraController cameraController;
  Camera.ErrorCallback errorCallback;
  VideoSaver videoSaver;
  protected MediaCache downloader;
  WindowManager windowManager;
  /**
   * Current screen state; most UI methods branch on it. onCreate sets it to camera only on a fresh
   * start, when there is no saved bundle.
   */
  CameraState state;
  /**
   * Flash flags are kept per camera: the back flag drives the torch, the front flag drives the
   * on-screen flashOverlay, and toggleFlash flips only the one for the active camera.
   */
  protected boolean frontFlashOn;
  protected boolean backFlashOn;
  protected boolean backCamera;
  /**
   * Zoom saved per camera by setZoom and restored by startCamera, so each camera keeps its own
   * level across switches.
   */
  int savedZoomBack;
  int savedZoomFront;
  String outputPath;
  Uri outputUri;
  UiPrefs uiPrefs;
  VideoPreferences videoPrefs;
  ActivityUpdateChecker updateChecker;
  ShotsController shotsController;
  /**
   * While set, onDeviceRotation ignores sensor readings; lockRotation sets it for recording and
   * downloading, unlockRotation clears it.
   */
  protected boolean rotationLocked;
  protected MediaItem mediaFile;
  protected Uri downloadUri;
  FlashOverlay flashOverlay;
  /**
   * Stays false until the first window focus; after that, focus changes and onResume hide the
   * system bars directly.
   */
  boolean focusHandled;
  /**
   * While true, dispatchTouchEvent consumes every touch before any view sees it.
   */
  boolean touchLocked;
  ProgressBar progressBar;
  private FilterSession cameraSession;

  //Recording
  long recordStartTime;
  long timerOffset;
  private DeviceSettings deviceSettings;
  private CountDownLatch recordDone;
  private CountDownLatch saveDone;
  private Muxer muxer;
  private AudioEncoder audioEncoder;

  //Config
  private boolean shotsAvailable;

  //Interfaces, Listeners
  private DeviceOrientationListener orientationListener;
  private PreviewMessageHandler sessionListener;
  private CameraMessageHandler processingListener;
  private CameraRenderer renderer;

  private ProgressDialog progressDialog;
  /**
   * Set by attachPreviewTexture and cleared by the first onFrameAvailable, so the preview is
   * revealed and controls enabled once per attached texture.
   */
  private boolean awaitingFirstFrame;

  //previews
  View placeholderView;
  View rootView;
  ViewGroup previewContainer;
  GLSurfaceView previewSurface;
  GLSurfaceView videoSurface;
  View previewFrame;
  LinearLayout leftPanel;

  //Bottom Panel
  ImageButton flashButton;
  ImageButton modeButton;
  ImageButton shutterButton;
  TextView statusText;
  LinearLayout sidePanel;
  View previewsPanel;

  //Zoom
  SeekBar zoomSeekBar;
  View zoomInButton;
  View zoomOutButton;

  View timerView;
  View hintView;
  TextView timerText;

  //Notifications
  View notificationView;
  TextView notificationText;

  ImageButton shotsButton;
  View portraitOverlay;
  protected boolean hasMultipleCameras = true;
  protected boolean flashAvailable = true;
  protected int currentRotation = -1;
  private boolean permissionsRequested = false;
  /**
   * Holds only the latest message dialog, weakly, so onPause can dismiss it without the activity
   * keeping it alive.
   */
  private WeakReference<AlertDialog> activeDialog = new WeakReference<>(null);
  /**
   * Starts at -1 so the first switch passes the 100 ms check in onCameraSwitchButtonClick.
   */
  long lastSwitchTime = -1L;
  ScaleGestureDetector.OnScaleGestureListener scaleListener = new ZoomGestureListener(this);
  /**
   * Message 0 is sent by startRecording and removed by hideTimer.
   */
  Handler uiHandler = new RecordTimerHandler(this);
  /**
   * Stays -1 until startCamera copies the saved zoom of the active camera into it.
   */
  int currentZoom = -1;
  SeekBar.OnSeekBarChangeListener zoomChangeListener = new ZoomSeekBarListener(this);

  /**
   * Sizes previewFrame and videoSurface to the media file's video width and height; mediaFile must
   * be non-null.
   */
  private void applyPreviewSize() {
    previewFrame.getLayoutParams().width = videoSurface.getLayoutParams().width =
        mediaFile.getVideoSize().width;
    previewFrame.getLayoutParams().height = videoSurface.getLayoutParams().height =
        mediaFile.getVideoSize().height;
    previewFrame.requestLayout();
    videoSurface.requestLayout();
  }

  /**
   * Passing backCamera as the front argument toggles cameras: with backCamera true,
   * switchCamera(true) sets backCamera to false and reopens the front camera if the controller is
   * not already on it, then the icons are refreshed.
   */
  final void refreshButtons() {
    switchCamera(backCamera);
    modeButton.setImageResource(modeIconRes());
    flashButton.setImageResource(flashIconRes());
  }

  /**
   * The progress bar shows only in processing and gallery; the default branch covers camera and
   * downloading.
   */
  private void updateRecordingUi() {
    progressBar.setVisibility(
        state != CameraState.processing && state != CameraState.gallery ?
            View.GONE :
            View.VISIBLE);
    switch (state) {
      case gallery:
      case processing:
        shutterButton.setImageResource(R.attr.buttonStyle);
        statusText.setVisibility(View.GONE);
        break;
      case finished:
        shutterButton.setImageResource(R.attr.layout_constrainedHeight);
        statusText.setVisibility(View.GONE);
        break;
      case recording:
        shutterButton.setImageResource(R.attr.buttonPanelSideLayout);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.id.showHome);
        break;
      default:
        shutterButton.setImageResource(R.attr.buttonGravity);
        statusText.setText(R.id.showCustom);
        statusText.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * INVISIBLE rather than GONE keeps the button's space in the layout when shots are off.
   */
  private void updateShotsButton() {
    Log.d(TAG, "initShotsButton");
    shotsButton.setVisibility(shotsAvailable ? View.VISIBLE : View.INVISIBLE);
  }

  final void releaseCamera() {
    Log.d(TAG, "releaseCamera");
    cameraController.stopPreviewFor(previewSurface);
  }

  private void resetIfVisible() {
    if (notificationView.getHeight() != View.GONE) {
      resetToCamera();
    }
  }

  /**
   * State and mediaFile are cleared before showPreviewState so it takes the loading branch; the
   * camera is reopened only after waiting on saveDone, and rotation is unlocked last.
   */
  final void resetToCamera() {
    state = CameraState.camera;
    mediaFile = null;
    showPreviewState();
    notificationView.setVisibility(View.GONE);
    captureButton.setEnabled(true);
    // saveDone stays null until the first MR2+ recording; after that, this waits until
    // finalizeFile has counted the latest session's latch down.
    LatchUtils.awaitIfNotNull(saveDone);
    updateRecordingUi();
    restartCamera();
    unlockRotation();
  }

  /**
   * With a media file, the video surface replaces the camera preview; without one, the loading
   * view shows and PreviewShowTask is posted to run after the view's pending layout.
   */
  private void showPreviewState() {
    progressBar.setProgress(0);
    updateRecordingUi();
    if (mediaFile != null) {
      previewSurface.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);
      videoSurface.setVisibility(View.VISIBLE);
    } else {
      loadingView.setVisibility(View.VISIBLE);
      loadingView.post(new PreviewShowTask(this));
    }
  }

  private void showFinishedState() {
    notificationText.setText(R.id.search_badge);
    notificationView.setVisibility(View.VISIBLE);
  }

  private void applyFonts() {
    TypefaceLoader
        .applyToViews(
            findViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog_Alert),
            findViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog_FixedSize),
            notificationText);
  }

  /**
   * The latches must exist before stopRecording runs. recordDone is counted down in
   * finishEncoding and awaited by finalizeFile. saveDone is counted down after the merge, failed
   * or not, and awaited by resetToCamera and onShareClick.
   */
  private void startRecordingSession() {
    // Jelly Bean MR2 is API 18. The shared PresentationClock is reset here and marked at the end
    // by finishEncoding.
    if (SdkVersion.isJellyBeanMr2OrLater()) {
      PresentationClock.getInstance().reset();
      cameraSession.setRecording(true, null);
      startAudioRecording();
      // Both latches are created after audio starts and before stopRecording can run; older
      // versions never create them, so they stay null or keep the last MR2+ values.
      recordDone = new CountDownLatch(1);
      saveDone = new CountDownLatch(1);
    } else {
      // Older versions record with the controller's own recorder and pass StopRecordingListener to
      // it.
      cameraController.startRecording(new StopRecordingListener(this));
    }
  }

  private void lockRotation() {
    rotationLocked = true;
  }

  /**
   * Resetting currentRotation to -1 makes the next sensor reading count as a change, because
   * onDeviceRotation skips readings equal to currentRotation.
   */
  private void unlockRotation() {
    rotationLocked = false;
    currentRotation = -1;
  }

  private void updateFlashAvailability() {
    // The front camera always counts as having flash because it uses the overlay; the back camera
    // counts only when the controller reports the torch on.
    flashAvailable = !backCamera || cameraController.isTorchOn();
  }

  /**
   * An open failure logs a fresh Exception for its stack trace and shows an error dialog;
   * restartCamera and switchCamera still call startCamera afterwards.
   */
  final void prepareCamera() {
    Log.d(TAG, "prepareCamera");
    if (!cameraController.openCamera()) {
      Log.e(TAG, "Camera not available", new Exception());
      AlertDialogFragment.showError(this, R.id.search_go_btn);
    }
  }

  private void showTimer() {
    timerText.setText("00:00");
    timerView.setVisibility(View.VISIBLE);
  }

  private void hideTimer() {
    timerView.setVisibility(View.INVISIBLE);
    // Removing message 0 drops any pending tick from uiHandler once recording stops.
    uiHandler.removeMessages(0);
  }

  /**
   * The first icon is used when the active camera's flash is off, the second when it is on.
   */
  private int flashIconRes() {
    return (backCamera ? !backFlashOn : !frontFlashOn) ? R.attr.buttonBarNegativeButtonStyle
        : R.attr.buttonBarNeutralButtonStyle;
  }

  private int modeIconRes() {
    return backCamera ? R.attr.buttonBarStyle
        : R.attr.buttonBarPositiveButtonStyle;
  }

  /**
   * Does nothing while recording. Buttons stay disabled until onFrameAvailable sees the first
   * frame and calls enableControls. The torch is requested at start only for the back camera with
   * back flash on; the front camera instead shows or hides the overlay with animation.
   */
  final void startCamera() {
    if (state != CameraState.recording) {
      Log.d(TAG, "startCamera");
      setViewsEnabled(false, flashButton, modeButton, shutterButton);
      setZoomControlsEnabled(cameraController.isZoomSupported());
      int zoom;
      if (backCamera) {
        zoom = savedZoomBack;
      } else {
        zoom = savedZoomFront;
      }
      currentZoom = zoom;
      zoomSeekBar.setProgress(zoom);
      cameraController.startCamera(cameraSession, previewSurface, zoom, backCamera && backFlashOn);
      if (backCamera) {
        flashOverlay.reset();
      } else {
        applyFlash(true);
      }
      updateFlashAvailability();
    }
  }

  final void requestVideoRender() {
    videoSurface.requestRender();
  }

  /**
   * The processed file is registered only if mediaFile is still set; the temp video is deleted
   * either way.
   */
  final void onProcessingFinished() {
    state = CameraState.finished;
    updateRecordingUi();
    if (mediaFile != null) {
      outputUri = MediaFiles.registerInGallery(this, outputPath);
    }
    MediaFiles.getVideoTempFile().delete();
    setKeepScreenOn(false);
    showFinishedState();
  }

  final void restartCamera() {
    prepareCamera();
    startCamera();
  }

  /**
   * Gathers app version name and code, codename plus model, and SDK level into a JSONObject; a
   * failed package lookup leaves the object empty.
   */
  private void buildDeviceProperties() {
    PackageInfo info = null;
    try {
      info = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    JSONObject object = new JSONObject();
    if (info != null) {
      String versionName = info.versionName;
      String versionCode = String.valueOf(info.versionCode);
      String codename = Build.VERSION.CODENAME;
      String model = Build.MODEL;
      String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
      try {
        object.put("App Version Name", versionName);
        object.put("App Version Code", versionCode);
        object.put("Device Type", codename + model);
        object.put("OS Type", sdkVersion);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The flag is set before the listener is attached so the very first onFrameAvailable already
   * sees it.
   */
  private void attachPreviewTexture(SurfaceTexture texture) {
    awaitingFirstFrame = true;
    texture.setOnFrameAvailableListener(this);
    cameraController.startPreview(texture);
  }

  /**
   * The new output path is kept in outputPath so onProcessingFinished can register that file;
   * progress and results come back through processingListener.
   */
  private void processMedia(CaptureResult effect) {
    File file = MediaFiles.createOutputFile();
    outputPath = file.getAbsolutePath();
    state = CameraState.processing;
    shutterButton.setEnabled(true);
    setKeepScreenOn(true);
    videoSaver.process(mediaFile, file, effect, processingListener);
  }

  /**
   * These static bridges each forward to the private method with the matching purpose.
   */
  static void dispatchRotation(RecordingCameraActivity activity, int rotation) {
    activity.onDeviceRotation(rotation);
  }

  static void dispatchPreviewTexture(RecordingCameraActivity activity, SurfaceTexture texture) {
    activity.attachPreviewTexture(texture);
  }

  static void dispatchProcessMedia(RecordingCameraActivity activity, CaptureResult effect) {
    activity.processMedia(effect);
  }

  static void dispatchCameraError(RecordingCameraActivity activity, RuntimeException e) {
    activity.showCameraError(e);
  }

  /**
   * The dialog cannot be cancelled; its only button passes the exception to CrashDialogListener.
   */
  private void showCameraError(RuntimeException e) {
    new AlertDialog.Builder(this).setTitle(getString(R.id.lv_homes_videos))
        .setMessage(getString(R.id.list_item))
        .setPositiveButton(getString(R.id.search_mag_icon), new CrashDialogListener(this, e))
        .setCancelable(false).create()
        .show();
  }

  /**
   * Shows the text that an alert broadcast carries in Intent.EXTRA_TEXT.
   */
  void showAlertFromIntent(Intent intent) {
    showMessageDialog(intent.getStringExtra(Intent.EXTRA_TEXT), null);
  }

  /**
   * onRequestPermissionsResult passes only the first permanently denied permission, so one message
   * is shown at a time.
   */
  private void showPermissionDenied(String permission) {
    int messageId;
    switch (permission) {
      case "android.permission.CAMERA":
        messageId = R.id.notification_background;
        break;
      case "android.permission.WRITE_EXTERNAL_STORAGE":
        messageId = R.id.packed;
        break;
      case "android.permission.RECORD_AUDIO":
        messageId = R.id.notification_main_column;
        break;
      default:
        throw new IllegalArgumentException("Unknown permission " + permission);
    }
    showMessageDialog(getString(messageId), new PermissionDeniedClickListener(this));
  }

  /**
   * A null listener gives a button that only dismisses the dialog. Each call replaces
   * activeDialog, so onPause dismisses only the newest dialog.
   */
  private void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(getString(R.id.search_mag_icon), listener).setCancelable(false).create();
    activeDialog = new WeakReference<>(dialog);
    dialog.show();
  }

  /**
   * Skips a null array and null entries, which lets onResume pass null in place of the shutter
   * button.
   */
  private void setViewsEnabled(boolean enabled, View... views) {
    if (views != null) {
      for (View view : views) {
        if (view != null) {
          view.setEnabled(enabled);
        }
      }
    }
  }

  final void enableShutter() {
    shutterButton.setEnabled(true);
  }

  /**
   * Clamped to at least 1, so a reported 0 shows as 1.
   */
  private void updateProgress(int progress) {
    progressBar.setProgress(Math.max(1, progress));
  }

  /**
   * A resolved path that is not local leads to downloading with that path as the URI; a local
   * valid file leads to gallery; no path but non-image remote content leads to downloading with
   * the original URI; anything else shows an unsupported message and returns to camera. A null
   * intent or URI leaves state unchanged, and onResume, which runs after onActivityResult, then
   * acts on the new state.
   */
  private void handlePickedMedia(Intent intent) {
    boolean supported = true;
    Uri uri;
    if (intent == null) {
      uri = null;
    } else {
      uri = intent.getData();
    }
    if (uri != null) {
      String path = UriPathResolver.getPath(this, uri);
      if (!TextUtils.isEmpty(path)) {
        if (!UriPathResolver.isLocalFile(path)) {
          state = CameraState.downloading;
          downloadUri = Uri.parse(path);
        } else {
          mediaFile = new MediaItem(path);
          if (mediaFile.isValid()) {
            state = CameraState.gallery;
          } else {
            supported = false;
          }
        }
      } else if (UriPathResolver.isRemoteContent(uri)
          && !UriPathResolver.isImageMimeType(UriPathResolver.getMimeType(uri))) {
        state = CameraState.downloading;
        downloadUri = uri;
      } else {
        supported = false;
      }
      if (!supported) {
        state = CameraState.camera;
        mediaFile = null;
        AlertDialogFragment.showMessage(this, R.id.line3, false);
      }
    }
  }

  static void dispatchProgress(RecordingCameraActivity activity, int progress) {
    activity.updateProgress(progress);
  }

  /**
   * Only readings that differ from the display angle by a multiple of 180 are used. With display
   * index 1, so 90 degrees: 270 passes and equals (360 - 90) % 360, so nothing flips; 90 also
   * passes but differs, so the requested landscape orientation flips and RotationTask runs on the
   * GL thread with the recording rotation.
   */
  private void onDeviceRotation(int rotation) {
    if (currentRotation != rotation && !rotationLocked) {
      int displayRotation = windowManager.getDefaultDisplay().getRotation() * 90;
      if (Math.abs(displayRotation - rotation) % 180 == 0) {
        cameraController.setRotation(rotation);
        currentRotation = rotation;
        if (rotation != (360 - displayRotation) % 360) {
          setRequestedOrientation(
              getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                  ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                  : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          int textureRotation = cameraController.getRecordingRotation(rotation);
          previewSurface.queueEvent(new RotationTask(this, textureRotation));
        }
      }
    }
  }

  /**
   * backCamera is updated even when no reopen is needed; the camera is released before the
   * controller switches and is reopened only when the requested facing differs from the current
   * one.
   */
  private void switchCamera(boolean front) {
    backCamera = !front;
    if (front != cameraController.isFrontCamera()) {
      releaseCamera();
      cameraController.setFrontCamera(front);
      prepareCamera();
      startCamera();
      modeButton.setImageResource(modeIconRes());
      flashButton.setImageResource(flashIconRes());
    }
  }

  /**
   * For the back camera the overlay is hidden at once and the torch follows backFlashOn; for the
   * front camera the overlay follows frontFlashOn, animated when asked.
   */
  private void applyFlash(boolean animate) {
    if (backCamera) {
      flashOverlay.hide(true);
      cameraController.setTorch(backFlashOn);
    } else if (frontFlashOn) {
      flashOverlay.show(animate);
    } else {
      flashOverlay.hide(animate);
    }
  }

  /**
   * On success the camera is released, and on MR2+ the finished notification is shown; on failure
   * the screen returns to camera state with rotation unlocked and controls enabled.
   */
  final void onCaptureCompleted(boolean success) {
    if (success) {
      releaseCamera();
      if (SdkVersion.isJellyBeanMr2OrLater()) {
        flashOverlay.reset();
        showFinishedState();
      }
    } else {
      notificationView.setVisibility(View.GONE);
      state = CameraState.camera;
      unlockRotation();
      enableControls();
    }
  }

  /**
   * processingListener is replaced here, so the renderer and later processMedia calls share this
   * instance. The video surface uses OpenGL ES 2 and draws only on requestRender, as called by
   * requestVideoRender, openMediaFile and checkPermissions.
   */
  void setupRenderers() {
    cameraSession = new FilterSession(getApplicationContext(),
        new FilterOptions(true, true, null), sessionListener);
    cameraSession.attachSurface(previewSurface);
    processingListener = new CameraMessageHandler(this);
    renderer = new CameraRenderer(processingListener);
    videoSurface.setEGLContextClientVersion(2);
    videoSurface.setRenderer(renderer);
    videoSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  /**
   * The preview is 4:3 of the screen height and the panels take the rest, but never less than two
   * dimensions added together; 39% goes left. For 1920x1080: preview 1440, remainder 480 (if
   * larger than that minimum), left int(187.2) = 187, side 293, and the preview is shifted 187 px
   * right.
   */
  void layoutPanels() {
    int screenWidth = (int) deviceSettings.getScreenWidth();
    int screenHeight = (int) deviceSettings.getScreenHeight();
    int previewWidth = screenHeight * 4 / 3;
    int panelsWidth = Math.max(getResources().getDimensionPixelSize(com.decem.mixpanel.R.id.image)
        + getResources().getDimensionPixelSize(com.decem.mixpanel.R.id.message), screenWidth - previewWidth);
    int leftWidth = (int) (panelsWidth * 0.39);
    sidePanel.getLayoutParams().width = panelsWidth - leftWidth;
    leftPanel.getLayoutParams().width = leftWidth;
    previewContainer.getLayoutParams().height = screenHeight;
    previewContainer.getLayoutParams().width = screenHeight * 4 / 3;
    previewContainer.setTranslationX(leftWidth);
  }

  /**
   * Saving per camera lets startCamera restore this level after a switch.
   */
  void setZoom(int zoom) {
    cameraController.setZoom(zoom);
    if (backCamera) {
      savedZoomBack = zoom;
    } else {
      savedZoomFront = zoom;
    }
  }

  /**
   * Pads each part to two digits: 3 and 7 give "03:07"; 100 or more minutes print all their
   * digits.
   */
  void updateTimerText(long minutes, long seconds) {
    timerText.setText((minutes < 10L ? "0" + minutes : String.valueOf(minutes)) + ":"
        + (seconds < 10L ? "0" + seconds : String.valueOf(seconds)));
  }

  void onFileReady(File file) {
    openMediaFile(file);
  }

  /**
   * resetToCamera also unlocks the rotation lock that onResume sets for a download.
   */
  void onCameraError(Exception e) {
    dismissProgressDialog();
    resetToCamera();
    AlertDialogFragment.showMessage(this, R.id.left, false);
  }

  void setKeepScreenOn(boolean keepOn) {
    videoSurface.setKeepScreenOn(keepOn);
    previewSurface.setKeepScreenOn(keepOn);
  }

  @Override
  protected String getScreenName() {
    return "RecordingActivity";
  }

  /**
   * A valid file switches to gallery, sizes the views, resets playback and requests one render; an
   * invalid one shows the unsupported message and returns to the camera.
   */
  void openMediaFile(File file) {
    dismissProgressDialog();
    mediaFile = new MediaItem(file.getAbsolutePath());
    if (mediaFile.isValid()) {
      state = CameraState.gallery;
      applyPreviewSize();
      showPreviewState();
      renderer.resetPlayback();
      videoSurface.requestRender();
    } else {
      AlertDialogFragment.showMessage(this, R.id.line3, false);
      state = CameraState.camera;
      mediaFile = null;
      resetToCamera();
    }
  }

  boolean isCaptureInProgress(boolean ignoreRecording) {
    // && binds tighter than ||, so this is (!ignoreRecording && recording) || finished: with true
    // it is true only in finished, with false in recording or finished.
    return !ignoreRecording && state == CameraState.recording || state == CameraState.finished;
  }

  void refreshShotsAvailability() {
    shotsAvailable = uiPrefs.shotsButtonEnabled().get();
    updateShotsButton();
  }

  /**
   * Hiding the bars adds View.SYSTEM_UI_FLAG_FULLSCREEN to the base, and also
   * View.SYSTEM_UI_FLAG_HIDE_NAVIGATION when navigation is on screen.
   */
  protected void updateSystemUi(boolean hideBars) {
    // The base flags keep content laid out as if the bars were hidden, so showing or hiding them
    // does not move the views; IMMERSIVE_STICKY only matters once a hide flag is added.
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    if (hideBars) {
      flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      if (hasSoftNavigationKeys()) {
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
    }
    rootView.setSystemUiVisibility(flags);
  }

  /**
   * The step is a tenth of the maximum using integer division: with max 30 and progress 28 the
   * step is 3, and 31 is clamped to 30. A maximum below 10 gives step 0, so nothing changes.
   * setProgress notifies zoomChangeListener when the value changes.
   */
  void zoomIn() {
    if (zoomSeekBar.getProgress() < zoomSeekBar.getMax()) {
      int progress = zoomSeekBar.getMax() / 10 + zoomSeekBar.getProgress();
      zoomSeekBar.setProgress(progress > zoomSeekBar.getMax() ? zoomSeekBar.getMax() : progress);
    }
  }

  void setZoomControlsEnabled(boolean enabled) {
    zoomSeekBar.setEnabled(enabled);
    zoomInButton.setEnabled(enabled);
    zoomOutButton.setEnabled(enabled);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return touchLocked ? true : super.dispatchTouchEvent(event);
  }

  /**
   * Same step as zoomIn, clamped at 0; with max 30 and progress 2, -1 becomes 0.
   */
  void zoomOut() {
    if (zoomSeekBar.getProgress() > 0) {
      int step = zoomSeekBar.getMax() / 10;
      int progress = zoomSeekBar.getProgress() - step;
      zoomSeekBar.setProgress(progress < 0 ? 0 : progress);
    }
  }

  /**
   * Flash is enabled only when flashAvailable, and mode only on devices with more than one camera.
   */
  void enableControls() {
    shutterButton.setEnabled(true);
    flashButton.setEnabled(flashAvailable);
    modeButton.setEnabled(hasMultipleCameras);
    previewsPanel.setVisibility(View.VISIBLE);
  }

  void toggleFlash() {
    if (backCamera) {
      backFlashOn = !backFlashOn;
    } else {
      frontFlashOn = !frontFlashOn;
    }
    applyFlash(false);
    flashButton.setImageResource(flashIconRes());
  }

  /**
   * Acts only in camera state; controls are disabled before CaptureButtonTask is posted, so
   * further taps are ignored until they are re-enabled.
   */
  void onCaptureButtonClick() {
    if (state == CameraState.camera) {
      setViewsEnabled(false, shutterButton, modeButton, flashButton, captureButton);
      captureButton.post(new CaptureButtonTask(this));
    }
  }

  void onCameraSwitchButtonClick() {
    Log.d(TAG, "onCameraSwitchButtonClick");
    // isCaptureInProgress(true) blocks only the finished state; a recording in progress does not
    // stop a switch.
    if (System.currentTimeMillis() - lastSwitchTime >= 100L && !isCaptureInProgress(true)) {
      lastSwitchTime = System.currentTimeMillis() * 2L;
      previewsPanel.setVisibility(View.INVISIBLE);
      setViewsEnabled(false, modeButton, shutterButton, flashButton);
      rootView.post(new RecordingToggleTask(this));
    }
  }

  void openPromoLink() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://bnc.lt/m/80ych3AeAm"));
    startActivity(intent);
  }

  /**
   * Each call creates a new dialog in the field; both the negative button and cancelling are
   * routed to their own listeners, and onPause dismisses it and clears the field.
   */
  void showProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.id.line1));
    progressDialog.setIndeterminate(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(true);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.id.search_button),
        new ConfirmClickListener(this));
    progressDialog.setOnCancelListener(new ConfirmCancelListener(this));
    progressDialog.show();
  }

  /**
   * The field is not cleared here, unlike in onPause.
   */
  void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Below Android M everything counts as granted. On the first pass, missing permissions are
   * requested with code 1 and nothing starts; once onRequestPermissionsResult has set
   * permissionsRequested, the grants are only re-checked. onPause clears the flag. When granted,
   * camera state resumes the preview and gallery state restarts playback.
   */
  void checkPermissions() {
    boolean granted = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (permissionsRequested) {
        granted = true;
        for (String permission : PERMISSIONS) {
          granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
      } else {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
          if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
          }
        }
        if (missing.size() != 0) {
          String[] requested = new String[missing.size()];
          missing.toArray(requested);
          requestPermissions(requested, 1);
          granted = false;
        }
      }
    }
    if (granted) {
      if (state == CameraState.camera) {
        previewSurface.post(new ResumeCameraRunnable(this));
      } else if (state == CameraState.gallery) {
        renderer.resetPlayback();
        videoSurface.requestRender();
      }
    }
  }

  /**
   * Panels are sized and renderers built before the touch and zoom listeners that use them are
   * attached.
   */
  void initViews() {
    layoutPanels();
    applyFonts();
    setupRenderers();
    flashButton.setImageResource(flashIconRes());
    modeButton.setImageResource(modeIconRes());
    updateRecordingUi();
    TapFocusListener gestureHandler = new TapFocusListener(this);
    ScaleGestureDetector detector = new ScaleGestureDetector(this, scaleListener);
    previewSurface.setOnTouchListener(new CameraTouchListener(this, detector, gestureHandler));
    zoomSeekBar.setOnSeekBarChangeListener(zoomChangeListener);
    zoomInButton.setOnTouchListener(new PanelShowListener(this));
    zoomOutButton.setOnTouchListener(new PanelHideListener(this));
    TypefaceLoader.applyToViews(statusText, timerText,
        findViewById(com.decem.mixpanel.R.style.Base_TextAppearance_Widget_AppCompat_Toolbar_Title));
  }

  /**
   * finished and downloading fall to default and ignore the shutter.
   */
  void onShutterClick() {
    switch (state) {
      case camera:
        startRecording();
        break;
      case gallery:
      case processing:
        videoSaver.cancel();
        setKeepScreenOn(false);
        resetToCamera();
        break;
      case recording:
        stopRecording();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
      // Only successful results for request code 78 that carry an intent are handled.
      case 78:
        if (resultCode == RESULT_OK && intent != null) {
          handlePickedMedia(intent);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // A visible notification takes priority over the state-based handling.
    if (notificationView.getVisibility() == View.VISIBLE) {
      resetIfVisible();
    } else {
      switch (state) {
        case gallery:
        case processing:
          videoSaver.cancel();
          setKeepScreenOn(false);
          resetToCamera();
          break;
        case recording:
          stopRecording();
          break;
        default:
          super.onBackPressed();
          break;
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    // Reads the resources' current configuration and shows the overlay whenever the screen is not
    // landscape.
    boolean notLandscape =
        getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    portraitOverlay.setVisibility(notLandscape ? View.VISIBLE : View.GONE);
  }

  /**
   * Handlers are created before the layout is set. Camera count, default camera and state are set
   * only on a fresh start. The initial controller rotation is 360 minus the display angle: index 1
   * gives 270, index 0 gives 360, not reduced to 0.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    deviceSettings = DeviceSettings.getInstance(getApplicationContext());
    sessionListener = new PreviewMessageHandler(this);
    processingListener = new CameraMessageHandler(this);
    orientationListener = new DeviceOrientationListener(this);
    if (bundle == null) {
      hasMultipleCameras = Camera.getNumberOfCameras() > 1;
      backCamera = deviceSettings.isBackCameraDefault();
      state = CameraState.camera;
    }
    setContentView(R.bool.abc_action_bar_embed_tabs);
    shotsAvailable = uiPrefs.shotsButtonEnabled().get();
    VHSApplication.inject(this);
    updateSystemUi(false);
    cameraController.setRotation(360 - windowManager.getDefaultDisplay().getRotation() * 90);
  }

  /**
   * The first frame after attachPreviewTexture hides the placeholder and loading views and enables
   * controls; every frame asks the session to draw.
   */
  @Override
  public void onFrameAvailable(SurfaceTexture texture) {
    if (awaitingFirstFrame) {
      awaitingFirstFrame = false;
      placeholderView.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);
      previewsPanel.setVisibility(View.VISIBLE);
      enableControls();
    }
    cameraSession.requestDraw();
  }

  /**
   * A recording is stopped before the camera is released. Processing is cancelled and state is set
   * to gallery, so onResume shows the source media again. Dialogs are dismissed and
   * permissionsRequested is cleared, so the next resume asks again.
   */
  @Override
  protected void onPause() {
    super.onPause();
    orientationListener.disable();
    flashOverlay.reset();
    cameraController.setErrorCallback((Camera.ErrorCallback) null);
    if (state == CameraState.recording) {
      stopRecording();
    }
    if (state == CameraState.processing) {
      setKeepScreenOn(false);
      videoSaver.cancel();
      unlockRotation();
      state = CameraState.gallery;
    }
    releaseCamera();
    AlertDialog dialog = activeDialog.get();
    if (dialog != null) {
      dialog.dismiss();
      activeDialog.clear();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    permissionsRequested = false;
  }

  /**
   * Denials with a rationale are requested again at once with code 1, and permanent denials are
   * not reported in that pass; without retries, only the first permanent denial is shown.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 1:
        {
          permissionsRequested = true;
          List<String> retry = new ArrayList<>();
          List<String> denied = new ArrayList<>();
          for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              if (shouldShowRequestPermissionRationale(permissions[i])) {
                retry.add(permissions[i]);
              } else {
                denied.add(permissions[i]);
              }
            }
          }
          if (retry.size() != 0) {
            String[] requested = new String[retry.size()];
            retry.toArray(requested);
            requestPermissions(requested, 1);
            break;
          }
          if (denied.size() != 0) {
            showPermissionDenied(denied.get(0));
          }
          break;
        }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // In camera state the shutter is disabled too; in other states it keeps its current enabled
    // state.
    setViewsEnabled(false, modeButton, flashButton, state == CameraState.camera ? shutterButton : null);
    // Capture is blocked in gallery, finished and downloading.
    captureButton.setEnabled(state != CameraState.gallery && state != CameraState.finished
        && state != CameraState.downloading);
    setZoomControlsEnabled(false);
    switch (state) {
      case camera:
        showPreviewState();
        break;
      case gallery:
        showPreviewState();
        applyPreviewSize();
        previewsPanel.setVisibility(View.GONE);
        break;
      case downloading:
        previewsPanel.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        showProgressDialog();
        lockRotation();
        // Rotation stays locked for the download; onFileReady or onCameraError end it.
        downloader.scheduleDownload(downloadUri, new CameraCallbackAdapter(this));
        break;
      case finished:
        showFinishedState();
        break;
      default:
        break;
    }
    updateRecordingUi();
    orientationListener.enable();
    // The callback is kept in errorCallback as well as set on the controller; onPause sets it back
    // to null.
    cameraController.setErrorCallback(errorCallback = new CameraErrorCallback(this));
    cameraController.setFrontCamera(!backCamera);
    modeButton.setImageResource(modeIconRes());
    updateShotsButton();
    // Runs last so the preview or playback restarts only after the views and controller have been
    // prepared for the current state.
    checkPermissions();
    if (focusHandled) {
      updateSystemUi(true);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      if (focusHandled) {
        updateSystemUi(true);
      } else {
        focusHandled = true;
        // The first focus only marks focusHandled and schedules DelayedStartTask 2000 ms later;
        // later focus gains hide the system bars right away.
        getWindow().getDecorView().postDelayed(new DelayedStartTask(this), 2000L);
      }
    }
  }

  protected void onSecondaryAction() {}

  protected void onNotificationDismiss() {
    resetIfVisible();
  }

  /**
   * Waiting on saveDone first lets finalizeFile set outputUri before the share intent is built.
   */
  protected void onShareClick() {
    LatchUtils.awaitIfNotNull(saveDone);
    shareVideo();
  }

  void startRecording() {
    state = CameraState.recording;
    lockRotation();
    outputPath = MediaFiles.createOutputFile().getAbsolutePath();
    captureButton.setEnabled(false);
    // On MR2+ the camera can be switched during recording and the shutter starts disabled; older
    // versions keep the camera fixed and the shutter enabled.
    modeButton.setEnabled(hasMultipleCameras && SdkVersion.isJellyBeanMr2OrLater());
    shutterButton.setEnabled(!SdkVersion.isJellyBeanMr2OrLater());
    setKeepScreenOn(true);
    startRecordingSession();
    // The start time is taken after startRecordingSession, so setup time is not counted on the
    // timer.
    recordStartTime = System.currentTimeMillis();
    timerOffset = 0L;
    showTimer();
    uiHandler.sendEmptyMessage(0);
    updateRecordingUi();
  }

  void stopRecording() {
    shutterButton.setEnabled(false);
    state = CameraState.finished;
    hideTimer();
    // Jelly Bean MR2 and later record through the filter session plus a separate audio muxer.
    // Stopping counts down recordDone, which finalizeFile waits on. Older versions use the
    // camera's own recorder and open the temp file directly.
    if (SdkVersion.isJellyBeanMr2OrLater()) {
      cameraSession.setRecording(false, new ResetViewTask(this));
      finishEncoding();
      updateRecordingUi();
    } else {
      boolean stopped = cameraController.stopRecording();
      shutterButton.setEnabled(true);
      // If the recorder fails to stop, the screen goes back to camera state without opening any
      // file.
      if (!stopped) {
        state = CameraState.camera;
        updateRecordingUi();
      } else {
        previewsPanel.setVisibility(View.GONE);
        setViewsEnabled(false, flashButton, modeButton);
        flashOverlay.reset();
        releaseCamera();
        setKeepScreenOn(true);
        // In the background the file is only checked and state set to gallery, so onResume shows
        // it; in the foreground it opens at once.
        if (isInBackground()) {
          mediaFile = new MediaItem(MediaFiles.getVideoTempFile().getAbsolutePath());
          if (!mediaFile.isValid()) {
            mediaFile = null;
            state = CameraState.camera;
            resetToCamera();
          } else {
            state = CameraState.gallery;
          }
        } else {
          openMediaFile(MediaFiles.getVideoTempFile());
        }
      }
    }
    setKeepScreenOn(false);
  }

  /**
   * recordDone must have been created by startRecordingSession; otherwise countDown throws
   * NullPointerException.
   */
  void finishEncoding() {
    PresentationClock.getInstance().markEnd();
    stopAudioRecording();
    recordDone.countDown();
  }

  void finalizeFile() {
    // Merging may start only after finishEncoding has stopped the audio encoder and counted
    // down recordDone.
    LatchUtils.awaitIfNotNull(recordDone);
    // On failure the temp files stay on disk and outputUri keeps its earlier value; saveDone is
    // counted down in finally, so waiters are released whether the merge works or throws.
    try {
      File audioFile = MediaFiles.getAudioTempFile();
      File videoFile = MediaFiles.getVideoTempFile();
      MediaFiles.mergeTracks(audioFile, videoFile, new File(outputPath));
      outputUri = MediaFiles.registerInGallery(this, outputPath);
      audioFile.delete();
      videoFile.delete();
    } catch (Exception e) {
      Log.e(TAG, "Merging the tracks failed", e);
    } finally {
      saveDone.countDown();
    }
  }

  void shareVideo() {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    // Falls back to a file URI for outputPath when gallery registration gave no URI.
    intent.putExtra(Intent.EXTRA_STREAM, outputUri == null ? Uri.fromFile(new File(outputPath)) : outputUri);
    intent.setType("video/mp4");
    startActivity(intent);
  }

  /**
   * Encoder and muxer are linked both ways before start; audio goes to the audio temp file, which
   * finalizeFile later merges with the video.
   */
  void startAudioRecording() {
    muxer = new Muxer(MediaFiles.getAudioTempFile());
    audioEncoder = new AudioEncoder();
    audioEncoder.setListener(muxer);
    muxer.setEncoder(audioEncoder);
    audioEncoder.start();
  }

  /**
   * Guarded by muxer; the encoder is stopped before the muxer is released.
   */
  void stopAudioRecording() {
    if (muxer != null) {
      audioEncoder.stop();
      muxer.release();
    }
  }

  boolean hasSoftNavigationKeys() {
    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    // A missing hardware back or home key counts as on-screen navigation.
    return !hasBackKey || !hasHomeKey;
  }
}
