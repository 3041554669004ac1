/* Stand-in for the AndroidAnnotations background executor API under obfuscated names; hands on to a thread pool. */
package c.a.a;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the UI thread after their delay. Tasks sharing a non-empty serial run one after
 * another in submission order; the others run at once on the pool.
 */
public final class a_2 {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(a_2::newThread);
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(a_2::newThread);
    /** Waiting tasks by serial; a serial is present while one of its tasks is running. */
    private static final Map<String, ArrayDeque<c_2>> SERIAL_QUEUES = new HashMap<>();

    private a_2() {
    }

    public static void a(c_2 task) {
        if (task.delay > 0) {
            TIMER.schedule(() -> start(task), task.delay, TimeUnit.MILLISECONDS);
        } else {
            start(task);
        }
    }

    private static void start(c_2 task) {
        if (task.serial == null || task.serial.isEmpty()) {
            POOL.execute(task);
            return;
        }
        synchronized (SERIAL_QUEUES) {
            ArrayDeque<c_2> queue = SERIAL_QUEUES.get(task.serial);
            if (queue != null) {
                queue.add(task);
                return;
            }
            SERIAL_QUEUES.put(task.serial, new ArrayDeque<>());
        }
        POOL.execute(() -> runSerial(task));
    }

    private static void runSerial(c_2 task) {
        try {
            task.run();
        } finally {
            c_2 next;
            synchronized (SERIAL_QUEUES) {
                next = SERIAL_QUEUES.get(task.serial).poll();
                if (next == null) {
                    SERIAL_QUEUES.remove(task.serial);
                }
            }
            if (next != null) {
                final c_2 following = next;
                POOL.execute(() -> runSerial(following));
            }
        }
    }

    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    }
}
