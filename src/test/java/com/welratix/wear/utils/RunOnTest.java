/*
 * Checks that RunOn.taskThread runs its task on another thread and only then runs the listener on
 * the main looper.
 */
package com.welratix.wear.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunOnTest {

    @Test
    public void taskListenerRunsOnTheMainThreadAfterTheTask() throws Exception {
        // The task writes to this list from a worker thread, so its add is synchronized.
        List<String> order = new ArrayList<>();
        CountDownLatch taskDone = new CountDownLatch(1);
        Thread main = Thread.currentThread();
        RunOn.taskThread(() -> {
            synchronized (order) { order.add(Thread.currentThread() == main ? "task on main" : "task"); }
            taskDone.countDown();
        }, () -> order.add(Looper.myLooper() == Looper.getMainLooper() ? "after, on main" : "after"));
        assertTrue(taskDone.await(5, TimeUnit.SECONDS));
        // The listener is posted to the main looper, which Robolectric runs only when idled; up to
        // 100 rounds of 10 ms give it about a second.
        for (int i = 0; i < 100 && order.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("task", "after, on main"), order);
    }
}
