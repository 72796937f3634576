/*
 * Runs named background tasks on one daemon thread, either immediately or after a delay. Because
 * there is a single thread, tasks run one at a time and a slow task holds up later and scheduled
 * ones. The daemon flag keeps this thread from blocking JVM exit.
 */
package com.peldenix.buildpaste.util;

import com.peldenix.buildpaste.debug.DebugLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(
        r -> {
            Thread t = new Thread(r, "buildpaste-worker");
            t.setDaemon(true);
            return t;
        }
    );

    public static void runAsync(String name, Runnable task) {
        EXECUTOR.execute(wrap(name, task));
    }

    public static void schedule(String name, long delayMs, Runnable task) {
        EXECUTOR.schedule(wrap(name, task), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Catches Exception and logs it under the task name, which matters because the futures
     * returned by execute and schedule are discarded; Errors still propagate.
     */
    private static Runnable wrap(String name, Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Exception e) {
                DebugLog.error(DebugLog.Category.TASK, "Uncaught exception in background task '" + name + "'", e);
            }
        };
    }
}
