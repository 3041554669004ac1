/* Stand-in for the support library's LocalBroadcastManager under obfuscated names; hands on to Context.registerReceiver/unregisterReceiver (not exported). */
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class e {

    private final Context context;

    private e(Context context) {
        this.context = context;
    }

    /** Each one hands on to the application context, so any of them unregisters what another registered. */
    public static e a(Context context) {
        return new e(context.getApplicationContext());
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
