/* Stand-in for the AndroidAnnotations long preference field under obfuscated names; nothing reads or writes it yet. */
package c.a.a.b;

import android.content.SharedPreferences;

public final class g {

    g(SharedPreferences sharedPreferences, String key, long defaultValue) {
    }
}
