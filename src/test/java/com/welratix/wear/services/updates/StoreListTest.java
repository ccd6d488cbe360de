/*
 * Tests StoreUtils.getForStoreUpdates against a StaticWebServer serving the files under stubs/web,
 * and against a server that was started and then stopped. fetch turns the asynchronous callback
 * into a three-element list of store packages, store link and error flag, waiting on a latch.
 * tearDown stops any running server and clears the URL property, so no later test points at a dead
 * server.
 */
package com.welratix.wear.services.updates;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.web.StaticWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The store list read from the web stand-in, and its error path. */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

    private StaticWebServer server;

    @After
    public void tearDown() {
        // Null when the test has already stopped the server and cleared the field itself.
        if (server != null) server.stop();
        System.clearProperty(StaticWebServer.URL_PROPERTY);
    }

    private List<Object> fetch(String type) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        // A latch of one: the callback is awaited once, and the await below fails the test after
        // 10 seconds instead of hanging.
        CountDownLatch done = new CountDownLatch(1);
        StoreUtils.getForStoreUpdates(type, (stores, ota, error) -> {
            got.add(stores);
            got.add(ota);
            got.add(error);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got;
    }

    @Test
    public void storesAndLinkComeFromTheServedList() throws Exception {
        server = StaticWebServer.startAndPoint(new File("stubs/web"));
        List<Object> got = fetch(StoreUtils.JSON_TAG);
        assertEquals(List.of("com.android.vending", "com.mobvoi.appstore"), got.get(0));
        assertEquals("https://play.google.com/store/apps/details?id=com.welratix.wear", got.get(1));
        assertEquals(false, got.get(2));
    }

    @Test
    public void anUnreachableHostGivesAnEmptyListAndTheErrorFlag() throws Exception {
        // Started and stopped at once, so the URL it set points to nothing listening. The field is
        // set to null so tearDown does not stop it a second time.
        server = StaticWebServer.startAndPoint(new File("stubs/web"));
        server.stop();
        server = null;
        List<Object> got = fetch(StoreUtils.JSON_TAG);
        // Error path: an empty store list, a null link and an error flag of true, in place of an
        // exception.
        assertEquals(List.of(), got.get(0));
        assertNull(got.get(1));
        assertEquals(true, got.get(2));
    }
}
