/* Stand-in for the AndroidAnnotations int preference field under obfuscated names; hands on to SharedPreferences. */
package c.a.a.b;

import android.content.SharedPreferences;

public final class f {

    private final SharedPreferences sharedPreferences;
    private final String key;

    /** The default is taken as callers pass it; nothing reads this field back. */
    f(SharedPreferences sharedPreferences, String key, int defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
    }

    public void a(int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
