/* Stand-in for the AndroidAnnotations OnViewChangedNotifier under obfuscated names; tells its listeners when views are set. */
package c.a.a.c;

import java.util.LinkedHashSet;
import java.util.Set;

public final class c_2 {

    private static c_2 current;

    private final Set<b_2> listeners = new LinkedHashSet<>();

    /** Makes replacement (may be null) the current notifier and returns the previous one. */
    public static c_2 a(c_2 replacement) {
        c_2 previous = current;
        current = replacement;
        return previous;
    }

    /** Registers the listener on the current notifier; does nothing when there is none. */
    public static void a(b_2 listener) {
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    public void a(a_2 hasViews) {
        for (b_2 listener : listeners) {
            listener.a(hasViews);
        }
    }
}
