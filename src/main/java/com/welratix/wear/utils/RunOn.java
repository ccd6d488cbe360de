package com.welratix.wear.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on the main thread or on the shared task threads.
 */
public class RunOn {

    /**
     * Called on the main thread once a task given to {@link #taskThread(Runnable, TaskListener)} has run.
     */
    public interface TaskListener {
        void onPostExecute();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService TASKS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RunOn-task");
        thread.setDaemon(true);
        return thread;
    });
    private static final Scheduler TASK_SCHEDULER = Schedulers.from(TASKS);

    private RunOn() { }

    public static void mainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void mainThreadDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /**
     * Runs first after the delay, then runs then right after it.
     */
    public static void mainThreadDelayed(Runnable first, Runnable then, long delayMs) {
        MAIN.postDelayed(() -> {
            first.run();
            then.run();
        }, delayMs);
    }

    public static void taskThread(Runnable runnable) {
        TASKS.execute(runnable);
    }

    public static void taskThread(Runnable runnable, TaskListener listener) {
        TASKS.execute(() -> {
            runnable.run();
            MAIN.post(listener::onPostExecute);
        });
    }

    public static Scheduler taskThread() {
        return TASK_SCHEDULER;
    }
}
