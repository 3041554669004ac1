package com.taltator.camcorder.homevideos.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.media.MediaFormat;

import com.taltator.camcorder.homevideos.media.MediaFiles;
import com.taltator.camcorder.homevideos.util.DeviceSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Starts the camera screen as the app does, on a fresh process. */
public final class Screens {

  /** A microphone giving the bytes 0, 1, 2, ... at a device's rate, 44.1 kHz mono 16-bit: 88.2 KB/s. */
  static class Microphone implements ShadowAudioRecord.AudioRecordSource {
    volatile int next;
    volatile int reads;

    @Override
    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
      for (int i = 0; i < size; i++) {
        buffer[offset + i] = (byte) next++;
      }
      reads++;
      try {
        Thread.sleep(size * 10L / 882);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      return size;
    }
  }

  /** The microphone of the screen last started. */
  static Microphone microphone;

  private Screens() {}

  /**
   * Robolectric keeps one class loader for all tests: the app's singletons would outlive a test.
   * The screen to come gets its own microphone.
   */
  public static void freshProcess() {
    ShadowAudioRecord.setSource(microphone = new Microphone());
    for (Class<?> c : new Class<?>[] {RecordingController.class, PersistentMediaCache.class, DeviceSettings.class}) {
      ReflectionHelpers.setStaticField(c, "instance", null);
    }
  }

  /** The screen, not yet created, with cameras 0 (back) to count - 1 (front) and the permissions granted. */
  public static ActivityController<RecordingActivity_> build(int cameras) {
    freshProcess();
    for (int id = 0; id < cameras; id++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
      ShadowCamera.addCameraInfo(id, info);
    }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return Robolectric.buildActivity(RecordingActivity_.class);
  }

  /** One back camera, the permissions granted, the screen started. */
  public static RecordingActivity_ start() {
    return build(1).setup().get();
  }

  /**
   * What the two encoders leave on a device: a video and an audio temp track that can be merged.
   * Here the video encoder writes nothing and the muxer writes raw samples, so the test lays them.
   */
  public static void recordedTracks(byte[] pictures, byte[] sound) throws IOException {
    File video = MediaFiles.getVideoTempFile();
    Files.write(video.toPath(), pictures);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
        MediaFormat.createVideoFormat("video/avc", 640, 480), pictures);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(MediaFiles.getAudioTempFile().getPath()),
        MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), sound);
  }
}
