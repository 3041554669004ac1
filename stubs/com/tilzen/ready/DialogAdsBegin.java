/* Stand-in for the ad library's loading dialog: a plain dialog showing a spinning ProgressBar. */
package com.tilzen.ready;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogAdsBegin extends Dialog {

    public DialogAdsBegin(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
