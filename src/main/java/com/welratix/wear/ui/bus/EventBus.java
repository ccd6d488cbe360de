package com.welratix.wear.ui.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Event bus that delivers posted events on the main thread.
 */
public class EventBus {

    /**
     * Created on the first get(); every later caller shares the same Bus.
     */
    private static EventBus sInstance;

    private Bus bus;

    private EventBus() {
        bus = new MainThreadBus();
    }

    /**
     * Return a bus on which you can post and register (unregister) listeners. Those listeners
     * are not sticky (you will not receive data previously sent on the bus).
     */
    public static Bus get() {
        if (sInstance == null) {
            sInstance = new EventBus();
        }
        return sInstance.bus;
    }

    /**
     * Otto's Bus checks by default that it is used on the main thread, so posts from other threads
     * are re-queued on the main looper and subscribers always run there.
     */
    private static class MainThreadBus extends Bus {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            // On the main thread, delivery is synchronous; from any other thread, the event
            // arrives later, after post() has returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                handler.post(new Runnable() {
                    @Override public void run() {
                        postToBus(event);
                    }
                });
            }
        }

        /**
         * Lets the Runnable reach Bus.post directly; calling post() there would go through this
         * override again.
         */
        private void postToBus(Object event) {
            super.post(event);
        }
    }
}
