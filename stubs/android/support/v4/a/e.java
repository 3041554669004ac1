/* Stand-in for the support library's LocalBroadcastManager under obfuscated names; hands on to Context.registerReceiver/unregisterReceiver (not exported). */
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class e {

    private static e instance;

    private final Context context;

    private e(Context context) {
        this.context = context;
    }

    /** One instance over the application context, so any caller unregisters what another registered. */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e(context.getApplicationContext());
        }
        return instance;
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void a(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
