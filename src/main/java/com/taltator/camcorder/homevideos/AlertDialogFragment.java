package com.taltator.camcorder.homevideos;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * One-button message dialogs. OK either only closes the dialog or also finishes the activity.
 */
public final class AlertDialogFragment {

  private AlertDialogFragment() {}

  /**
   * An error the screen cannot go on from: OK finishes the activity.
   */
  public static void showError(Activity activity, int messageRes) {
    showMessage(activity, messageRes, true);
  }

  public static void showMessage(final Activity activity, int messageRes, final boolean finishOnOk) {
    new AlertDialog.Builder(activity).setMessage(activity.getString(messageRes))
        .setPositiveButton(activity.getString(R.id.search_mag_icon), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (finishOnOk) {
              activity.finish();
            }
          }
        })
        .setCancelable(false).create().show();
  }
}
