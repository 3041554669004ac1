/* Stand-in for the AndroidAnnotations shared-preference helper base under obfuscated names; hands on to SharedPreferences. */
package c.a.a.b;

import android.content.SharedPreferences;

public abstract class i {

    private final SharedPreferences sharedPreferences;

    public i(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public SharedPreferences c() {
        return sharedPreferences;
    }

    protected d a(String key, boolean defaultValue) {
        return new d(sharedPreferences, key, defaultValue);
    }

    protected f a(String key, int defaultValue) {
        return new f(sharedPreferences, key, defaultValue);
    }

    protected g a(String key, long defaultValue) {
        return new g(sharedPreferences, key, defaultValue);
    }
}
