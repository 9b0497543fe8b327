package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Stand-in for the host platform: runs queued work on one background thread; the host's part can
 * wait until all of it, work queued by work included, is done.
 */
public final class ThreadPools {
    private static final Log log = LogFactory.getLog(ThreadPools.class);
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "background");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPools() {
    }

    public static void executeOnce(String name, Runnable task) {
        PENDING.incrementAndGet();
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException exception) {
                log.error(name + ": " + exception);
            } finally {
                synchronized (PENDING) {
                    PENDING.decrementAndGet();
                    PENDING.notifyAll();
                }
            }
        });
    }

    public static void awaitAll() throws InterruptedException {
        synchronized (PENDING) {
            while (PENDING.get() > 0) {
                PENDING.wait();
            }
        }
    }
}
