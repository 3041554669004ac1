package com.taltator.camcorder.homevideos.camera;

import android.os.Bundle;
import android.widget.ListView;

import com.taltator.camcorder.homevideos.BaseActivity;
import com.taltator.camcorder.homevideos.camera.adapter.AdapterHomeVideos;
import com.taltator.camcorder.homevideos.camera.objects.ObjectHomeVideos;
import com.taltator.camcorder.homevideos.media.MediaFiles;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My Studio: the videos in the app's videos folder, newest first, each with play, share and delete.
 * A row holds the file name and the absolute path, which share, delete and the thumbnail read as a
 * file path.
 */
public class MyStudioActivity extends BaseActivity implements AdapterHomeVideos.CallbackAdapterHomeVideo {

  private final ArrayList<ObjectHomeVideos> videos = new ArrayList<ObjectHomeVideos>();
  private AdapterHomeVideos adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_studio);
    File[] files = MediaFiles.getVideosDir().listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".mp4");
      }
    });
    if (files != null) {
      Arrays.sort(files, new Comparator<File>() {
        public int compare(File a, File b) {
          return Long.compare(b.lastModified(), a.lastModified());
        }
      });
      for (File file : files) {
        videos.add(new ObjectHomeVideos(file.getName(), file.getAbsolutePath()));
      }
    }
    adapter = new AdapterHomeVideos(this, R.layout.item_home_video, videos);
    adapter.setListener(this);
    ((ListView) findViewById(R.id.videos)).setAdapter(adapter);
  }

  /**
   * The row goes only when its file is gone, so the list never hides a video still on disk.
   */
  @Override
  public void clickDelete(String path, int pos) {
    if (new File(path).delete()) {
      videos.remove(pos);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected String getScreenName() {
    return "MyStudioActivity";
  }
}
