/* Stand-in for the AndroidAnnotations boolean editor field under obfuscated names; nothing writes through it yet. */
package c.a.a.b;

import android.content.SharedPreferences;

public final class c_2 {

    c_2(SharedPreferences.Editor editor, String key) {
    }
}
