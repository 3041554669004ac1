/*
 * Checks the saved-videos screen end to end from the camera screen. Two empty files with set
 * modification times are laid in the videos directory, then a click on the camera screen must
 * start MyStudioActivity. That activity is built from the intent it received. Its list must show
 * the newer file first. Each row's play, share and delete controls are clicked in turn. The delete
 * click removes only the newer file and its row.
 */
package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.decem.mixpanel.R;
import com.taltator.camcorder.homevideos.media.MediaFiles;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {

  @Test
  public void storeButtonOpensSavedVideosToPlayShareAndDelete() throws Exception {
    // Modification times of 1,000,000 and 2,000,000 ms make VHS_2 the newer file, so it is
    // expected in row 0 and VHS_1 in row 1.
    File older = video("VHS_1.mp4", 1000000L);
    File newer = video("VHS_2.mp4", 2000000L);
    // Only resets the microphone source and the nulled singletons; unlike Screens.start, it adds
    // no camera info and grants no permissions.
    Screens.freshProcess();
    RecordingActivity_ camera = Robolectric.buildActivity(RecordingActivity_.class).setup().get();
    camera.findViewById(R.style.Base_Widget_AppCompat_PopupMenu).performClick();
    Intent open = shadowOf(camera).getNextStartedActivity();
    assertEquals(MyStudioActivity.class.getName(), open.getComponent().getClassName());

    // Building from the started intent passes whatever the camera screen put in it on to the
    // studio screen.
    MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, open).setup().get();
    ListView list = studio.findViewById(com.taltator.camcorder.homevideos.R.id.videos);
    assertEquals(2, list.getChildCount());
    assertEquals("VHS_2.mp4", text(list.getChildAt(0)));
    assertEquals("VHS_1.mp4", text(list.getChildAt(1)));

    View row = list.getChildAt(0);
    row.findViewById(R.style.Base_Widget_AppCompat_SearchView).performClick();
    Intent play = shadowOf(studio).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, play.getAction());
    assertEquals(newer.getAbsolutePath(), play.getData().getPath());
    assertEquals("video/mp4", play.getType());
    row.findViewById(R.style.Base_Widget_AppCompat_SearchView_ActionBar).performClick();
    // The share intent sits inside the started intent under EXTRA_INTENT, the key a chooser intent
    // uses, and carries the file Uri as EXTRA_STREAM.
    Intent share = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

    row.findViewById(R.style.Base_Widget_AppCompat_SeekBar).performClick();
    // Work the delete click posts to the main looper runs only when the looper idles, so it is
    // idled before the file and list checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(newer.exists());
    assertTrue(older.exists());
    assertEquals(1, list.getChildCount());
    assertEquals("VHS_1.mp4", text(list.getChildAt(0)));
  }

  /**
   * Creates an empty file named name in MediaFiles.getVideosDir() and sets its modification time,
   * given in ms, which decides the list order.
   */
  private static File video(String name, long modified) throws Exception {
    File file = new File(MediaFiles.getVideosDir(), name);
    new FileOutputStream(file).close();
    file.setLastModified(modified);
    return file;
  }

  /**
   * The row's file name label.
   */
  private static String text(View row) {
    return ((TextView) row.findViewById(R.style.Base_Widget_AppCompat_RatingBar_Small)).getText().toString();
  }
}
