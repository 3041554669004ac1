/* Stand-in for the AndroidAnnotations shared-preference editor base under obfuscated names; hands on to SharedPreferences.Editor. */
package c.a.a.b;

import android.content.SharedPreferences;

public abstract class e {

    private final SharedPreferences.Editor editor;

    public e(SharedPreferences sharedPreferences) {
        this.editor = sharedPreferences.edit();
    }

    protected c_2 a(String key) {
        return new c_2(editor, key);
    }
}
