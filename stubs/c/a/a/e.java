/* Stand-in for the AndroidAnnotations SDK version helper under obfuscated names; hands on to Build.VERSION. */
package c.a.a;

import android.os.Build;

public final class e {

    private e() {
    }

    public static int a() {
        return Build.VERSION.SDK_INT;
    }
}
