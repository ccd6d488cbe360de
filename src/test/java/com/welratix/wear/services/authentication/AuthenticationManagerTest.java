package com.welratix.wear.services.authentication;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.services.authentication.api.auth.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: find the paired watch and authenticate, through AuthenticationManager and the watch link stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {
    private static final String FIRST = "SCA1000001";
    private static final String SECOND = "ANB2000002";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "sInstance", null);
        WatchLink.attach(app);
        PackageInfo wearOsApp = new PackageInfo();
        wearOsApp.packageName = app.getString(R.string.android_wear_app_package);
        wearOsApp.applicationInfo = new ApplicationInfo();
        wearOsApp.applicationInfo.packageName = wearOsApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(wearOsApp);
    }

    /** Authenticates from a started activity and waits for the result on the main thread: the status, 150 on success. */
    private int authenticate(AtomicReference<Device> device) throws InterruptedException {
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Integer> status = new AtomicReference<>();
        AuthenticationManager.getInstance(app).with(origin)
                .onSuccess((user, chosen) -> {
                    device.set(chosen);
                    status.set(AuthenticationManager.STAGE_SHOW_MUST_GO_ON);
                })
                .onError(status::set)
                .authenticate();
        for (int i = 0; i < 1000 && status.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return status.get();
    }

    @Test
    public void theOnePairedRegisteredWatchIsFoundAndAuthenticated() throws Exception {
        PreferencesUtil.registerDevice(FIRST);
        AtomicReference<Device> device = new AtomicReference<>();
        assertEquals(AuthenticationManager.STAGE_SHOW_MUST_GO_ON, authenticate(device));
        assertEquals(FIRST, device.get().getSerialNumber());
        assertEquals("node-first", device.get().getNodeId());
        assertTrue(AuthenticationManager.getInstance(app).isSuccess());
        assertEquals(FIRST, PreferencesUtil.getChosenOneSerial());
    }

    @Test
    public void anUnregisteredWatchAsksForRegistrationThenAuthenticates() throws Exception {
        AtomicReference<Device> device = new AtomicReference<>();
        assertEquals(AuthenticationManager.STATUS_NO_REGISTERED_DEVICES, authenticate(device));
        assertEquals(AuthenticationManager.STAGE_FOUND_CHOSEN_DEVICE, AuthenticationManager.getInstance(app).lookupForTagDevices());
        PreferencesUtil.registerDevice(AuthenticationManager.getInstance(app).selectedDevice().getSerialNumber());
        assertEquals(AuthenticationManager.STAGE_SHOW_MUST_GO_ON, authenticate(device));
    }

    @Test
    public void withNoWatchPairedTheLookupSaysSo() throws Exception {
        PreferencesUtil.registerDevice(FIRST);
        WatchLink.watch(FIRST).unpair();
        assertEquals(AuthenticationManager.STATUS_NO_PAIRED_DEVICES, authenticate(new AtomicReference<>()));
    }

    @Test
    public void withTwoWatchesPairedOneMustBeChosen() throws Exception {
        PreferencesUtil.registerDevice(FIRST);
        WatchLink.watch(SECOND).pair();
        assertEquals(AuthenticationManager.STATUS_NEED_TO_CHOOSE_DEVICE, authenticate(new AtomicReference<>()));
        assertEquals(2, AuthenticationManager.getInstance(app).getPairedTagDevices().size());
    }

    @Test
    public void withoutTheWearOsAppTheApiIsUnavailable() throws Exception {
        shadowOf(app.getPackageManager()).deletePackage(app.getString(R.string.android_wear_app_package));
        assertEquals(AuthenticationManager.STATUS_GOOGLE_API_UNAVAILABLE, AuthenticationManager.getInstance(app).lookupForTagDevices());
    }
}
