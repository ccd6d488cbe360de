/*
 * Robolectric tests that pair a StandInWatch and check how the phone side reacts to what the watch
 * sends: a changed app version in the watch's device-info item, and a bare message. setUp pairs
 * and chooses the watch before each test. Each test then makes the watch put an item or send a
 * message and calls delivered() before asserting. The first test listens on the
 * LocalBroadcastManager for a refresh. The second reads the broadcasts recorded by the shadow
 * application.
 */
package com.welratix.wear.services;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the watch publishes or says reaches the app through CompanionDataListenerService. */
@RunWith(RobolectricTestRunner.class)
public class CompanionDataListenerServiceTest {
    private Application app;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        watch = WatchHome.pairAndChoose(app);
    }

    /**
     * Waits for WatchLink to hand over what the watch sent, then runs everything queued on the
     * main looper. Both steps are needed: assertions checked after only the first could miss work
     * that delivery posted to the main thread.
     */
    private void delivered() {
        WatchLink.awaitDelivery();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewAppVersionOnTheWatchUpdatesTheDeviceAndItsRefreshArrives() {
        List<Intent> refreshes = new ArrayList<>();
        // the filter BaseNavigationActivity registers
        IntentFilter filter = new IntentFilter(OnBoardingUtils.ACTION_REFRESH_AUTH);
        filter.addCategory(OnBoardingUtils.DEVICE_REFRESH_CATEGORY);
        // Registered before the watch writes its item, so a refresh sent during delivery is
        // counted; the receiver only collects intents.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, filter);
        // Starts from the watch's current device info, so only appVersion changes and every other
        // key keeps its value.
        DataMap info = watch.read("/com.welratix.wear/deviceInfo");
        info.putString("appVersion", "3.2.0");
        watch.putItem("/com.welratix.wear/deviceInfo", info);
        delivered();
        assertEquals("3.2.0", AuthenticationManager.getInstance(app).selectedDevice().getVersionName());
        // Exactly one refresh: none or a repeated broadcast both fail here.
        assertEquals(1, refreshes.size());
    }

    @Test
    public void theWatchSayingItsStandaloneFacesChangedClosesTheirScreens() {
        // Empty payload: only the path carries meaning for this message.
        watch.sendMessage("/com.welratix.wear/standalone_updated", new byte[0]);
        delivered();
        // Reads global broadcasts recorded by the shadow application, not the local broadcast
        // manager used in the other test.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.welratix.wear.close".equals(intent.getAction())));
    }
}
