/* Stand-in for the AndroidAnnotations background executor API under obfuscated names; hands on to a thread pool. */
package c.a.a;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the UI thread after their delay. The app's tasks name no serial, so none is
 * ordered after another.
 */
public final class a_2 {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    private a_2() {
    }

    public static void a(c_2 task) {
        POOL.schedule(task, task.delay, TimeUnit.MILLISECONDS);
    }
}
