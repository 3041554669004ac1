/* Stand-in for the AndroidAnnotations background task API under obfuscated names; a task that a_2 runs. */
package c.a.a;

/**
 * A task for a_2: its work is a(), started after delay milliseconds, after the earlier tasks of the
 * same non-empty serial. The id is taken as callers pass it; nothing cancels by id.
 */
public abstract class c_2 implements Runnable {

    final long delay;
    final String serial;

    public c_2(String id, long delay, String serial) {
        this.delay = delay;
        this.serial = serial;
    }

    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
