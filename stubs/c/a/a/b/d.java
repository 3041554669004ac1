/* Stand-in for the AndroidAnnotations boolean preference field under obfuscated names; hands on to SharedPreferences. */
package c.a.a.b;

import android.content.SharedPreferences;

public final class d {

    private final SharedPreferences sharedPreferences;
    private final String key;
    private final boolean defaultValue;

    d(SharedPreferences sharedPreferences, String key, boolean defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The stored value, or the default when nothing is stored. */
    public boolean a() {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void b(boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
