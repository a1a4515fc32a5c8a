/*
 * One lazily created, process-wide worker thread that runs submitted tasks one at a time in
 * submission order. LocationHelper uses it to dispatch location results.
 */
package com.android.carfriend.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SingleThreadExecutor {
    private Executor executor;

    private SingleThreadExecutor() {
        // Its thread is not a daemon, and nothing here shuts it down.
        executor = Executors.newSingleThreadExecutor();
    }

    private static SingleThreadExecutor instance;

    public static SingleThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (SingleThreadExecutor.class) {
                if (instance == null) {
                    instance = new SingleThreadExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

}
