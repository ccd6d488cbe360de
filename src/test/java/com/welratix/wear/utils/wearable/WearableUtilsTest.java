/*
 * Exercises WearableUtils against a watch from WatchLink: merged updates, reading an item that is
 * not there, a channel to an unpaired watch, and reading the devices the watches publish. setUp
 * connects a client built by WearableUtils, and each test runs its blocking calls on a worker
 * thread through offMain before checking what the watch has stored.
 */
package com.welratix.wear.utils.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.services.authentication.api.auth.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wearable utilities against the stand-in watch link; blocking calls run off the main thread, as in the app. */
@RunWith(RobolectricTestRunner.class)
public class WearableUtilsTest {
    /**
     * The data path these tests read and write.
     */
    private static final String SETTINGS = "/com.welratix.wear/settings";

    private GoogleApiClient client;
    private StandInWatch watch;

    @Before
    public void setUp() {
        client = WearableUtils.createGoogleApiClient(RuntimeEnvironment.getApplication());
        client.connect();
        // The watch whose node id the blocking calls address.
        watch = WatchLink.watch("SCA1000001");
    }

    /**
     * Each call gets its own single-thread executor and waits on the future, so an exception
     * thrown by the call reaches the test wrapped in an ExecutionException.
     */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void updateMergesIntoTheStoredMapWithOriginatorAndTimestamp() throws Exception {
        offMain(() -> {
            WearableUtils.Blocking.update(client, SETTINGS, watch.getNodeId(), map -> map.putBoolean("a", true));
            // The second update adds b and tries to set the originator and timestamp itself; the
            // asserts below show a is kept from the first update and those two fields are written
            // by WearableUtils.
            WearableUtils.Blocking.update(client, SETTINGS, watch.getNodeId(), map -> {
                map.putInt("b", 2);
                map.putString(WearableUtils.ORIGINATOR, "someone else");
                map.putLong("configUpdateTimestamp", 0L);
            });
            return null;
        });
        DataMap stored = watch.read(SETTINGS);
        assertTrue(stored.getBoolean("a"));
        assertEquals(2, stored.getInt("b"));
        // The originator the test put is replaced by the phone's node id.
        assertEquals(WatchLink.PHONE_NODE_ID, stored.getString(WearableUtils.ORIGINATOR));
        // The 0 the test put is replaced by a positive timestamp.
        assertTrue(stored.getLong("configUpdateTimestamp") > 0);
    }

    @Test
    public void getOneOfAMissingItemWritesAnEmptyDecoratedItem() throws Exception {
        // Nothing has been written at SETTINGS before this read.
        DataMap read = offMain(() -> WearableUtils.Blocking.getOne(client, SETTINGS, watch.getNodeId()));
        assertTrue(read.isEmpty());
        DataMap stored = watch.read(SETTINGS);
        assertEquals(WatchLink.PHONE_NODE_ID, stored.getString(WearableUtils.ORIGINATOR));
        // The stored item holds the originator and one other entry, yet the map handed back to the
        // caller is empty.
        assertEquals(2, stored.size());
    }

    @Test
    public void aChannelToAWatchThatIsNotPairedGivesNoChannel() {
        // ANB2000002 is not paired in this test, so openChannelBlocking returns null rather than a
        // channel.
        assertNull(WearableUtils.Channel.openChannelBlocking(client, "/com.welratix.wear/bespoke/create",
                WatchLink.watch("ANB2000002").getNodeId()));
    }

    @Test
    public void publishedDevicesAreReadWithDefaultsAndSortedOldestFirst() throws Exception {
        DataMap partial = new DataMap();
        partial.putString("serial", "ANB2000002");
        // Pairing adds ANB2000002 as a second node, and it publishes only its serial, so its other
        // fields fall back to defaults.
        WatchLink.watch("ANB2000002").pair();
        WatchLink.watch("ANB2000002").putItem("/com.welratix.wear/deviceInfo", partial);
        List<Device> devices = offMain(() -> Device.getPublishedAndSortedNodes(client));
        // One device for each paired watch: SCA1000001 and ANB2000002.
        assertEquals(2, devices.size());
        // Index 0 is the partially published device, whose node id is node-second.
        Device partialDevice = devices.get(0);
        assertEquals("node-second", partialDevice.getNodeId());
        // The defaults for fields it did not publish: empty hardware, hardware version 2 and
        // analytics opt-in true.
        assertEquals("", partialDevice.getHardware());
        assertEquals(2, partialDevice.getHardwareVersion());
        assertTrue(partialDevice.getAnalyticsOptIn());
        Device full = devices.get(1);
        assertEquals("SCA1000001", full.getSerialNumber());
        assertEquals(3, full.getHardwareVersion());
        assertEquals("3.1.0", full.getVersionName());
        // The edition read from the fingerprint of SCA1000001 is something other than CHINA.
        assertFalse(full.getEditionFromFingerprint().name().equals("CHINA"));
    }
}
