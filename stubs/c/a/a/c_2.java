/* Stand-in for the AndroidAnnotations background task API under obfuscated names; a task that a_2 runs. */
package c.a.a;

/**
 * A task for a_2: its work is a(), started after delay milliseconds. The id and serial are taken
 * as callers pass them; nothing cancels by id or orders by serial.
 */
public abstract class c_2 implements Runnable {
    final long delay;

    public c_2(String id, long delay, String serial) {
        this.delay = delay;
    }

    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
