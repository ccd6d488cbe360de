/*
 * Unit tests for the version logic behind update checks. They cover the ordering in
 * SimpleSemanticVersion and the flags UpdateStatus derives from a current and an offered version
 * string. They also cover the outcome codes of UpgradeUtils.checkVersion and whether
 * MessageDisplayer.handleDisplay shows each outcome.
 */
package com.welratix.wear.services.updates;

import com.welratix.wear.exception.TagConnectedException;
import com.welratix.wear.services.upgrade.MessageDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The version rules the update checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class VersionRulesTest {

    /**
     * Parsing helper; SimpleSemanticVersion.of throws TagConnectedException for strings without
     * three parts, as the test at the bottom expects.
     */
    private static SimpleSemanticVersion v(String s) throws TagConnectedException {
        return SimpleSemanticVersion.of(s);
    }

    @Test
    public void greaterThanComparesMajorThenMinorThenPatch() throws Exception {
        // Major is compared first: 2.0.0 beats 1.5.5 although its minor and patch are lower.
        assertTrue(v("2.0.0").greaterThan(v("1.5.5")));
        assertTrue(v("1.2.0").greaterThan(v("1.1.5")));
        assertTrue(v("1.1.6").greaterThan(v("1.1.5")));
        assertFalse(v("1.1.6").greaterThan(v("1.2.5")));
        assertFalse(v("1.9.9").greaterThan(v("2.0.0")));
        // greaterThan is strict, so equal versions pass only equalOrGreater.
        assertFalse(v("3.1.0").greaterThan(v("3.1.0")));
        assertTrue(v("3.1.0").equalOrGreater(v("3.1.0")));
    }

    @Test
    public void onlyAMajorOrMinorRiseIsMandatory() throws Exception {
        // 3.1.9 to 3.2.0 raises the minor part, so it is mandatory; 3.1.0 to 3.1.1 raises only the
        // patch, so it is not.
        assertTrue(v("3.2.0").mandatoryGreater(v("3.1.9")));
        assertFalse(v("3.1.1").mandatoryGreater(v("3.1.0")));
    }

    @Test(expected = TagConnectedException.class)
    public void aVersionWithoutThreePartsIsRefused() throws Exception {
        v("3.1");
    }

    @Test
    public void updateStatusFromFetchedVersions() {
        // The first argument is the current version and the second the offered one: 3.1.1 offered
        // against 3.1.0 needs an update.
        UpdateStatus optional = UpdateStatus.of("3.1.0", "3.1.1");
        assertTrue(optional.needUpdate(false));
        assertFalse(optional.isMandatory());

        UpdateStatus mandatory = UpdateStatus.of("3.1.0", "4.0.0");
        assertTrue(mandatory.needUpdate(false));
        assertTrue(mandatory.isMandatory());

        assertFalse(UpdateStatus.of("3.1.0", "3.1.0").needUpdate(false));
        // An offered version lower than the current one needs no update, even with the flag true.
        assertFalse(UpdateStatus.of("3.1.0", "3.0.9").needUpdate(true));
    }

    @Test
    public void unreadableVersionsNeverAskForAnUpdate() {
        // An unparsable offered version, like a null one below, yields no update and not mandatory
        // rather than an exception.
        UpdateStatus broken = UpdateStatus.of("3.1.0", "three");
        assertFalse(broken.needUpdate(true));
        assertFalse(broken.isMandatory());
        assertFalse(UpdateStatus.of("3.1.0", null).needUpdate(false));
    }

    @Test
    public void watchSoftwareBeforeTheLastV1EVersionIsV1E() {
        // 1.8.x counts as V1E software and 1.9.9 does not, so the cutoff lies between them.
        assertTrue(UpdateStatus.of("1.8.0", "1.8.1").isV1ESoftware());
        assertFalse(UpdateStatus.of("1.9.9", "2.0.0").isV1ESoftware());
    }

    @Test
    public void updateCheckResults() {
        assertEquals(UpgradeUtils.NO_UPDATE, UpgradeUtils.checkVersion(UpdateStatus.of("3.1.0", "3.1.0"), false));
        assertEquals(UpgradeUtils.OPTIONAL_UPDATE, UpgradeUtils.checkVersion(UpdateStatus.of("3.1.0", "3.1.1"), false));
        assertEquals(UpgradeUtils.MANDATORY_UPDATE, UpgradeUtils.checkVersion(UpdateStatus.of("3.1.0", "3.2.0"), false));
        // With the flag true on V1E software, a patch rise gives the OTA optional result, while a
        // minor rise stays mandatory.
        assertEquals(UpgradeUtils.OPTIONAL_UPDATE_OTA, UpgradeUtils.checkVersion(UpdateStatus.of("1.8.0", "1.8.1"), true));
        assertEquals(UpgradeUtils.MANDATORY_UPDATE, UpgradeUtils.checkVersion(UpdateStatus.of("1.8.0", "1.9.0"), true));
    }

    @Test
    public void onlyUpdatesAreShownAndOnlyAMandatoryOneIsForced() {
        StringBuilder shown = new StringBuilder();
        MessageDisplayer.Callback callback = new MessageDisplayer.Callback() {
            // Records each call: a shown state, followed by "!" when forced, or a state that is
            // not shown, in parentheses.
            @Override public void onDisplayMessage(boolean isForce, int state) { shown.append(state).append(isForce ? "!" : "").append(' '); }
            @Override public void onNoDisplayMessage(int state) { shown.append('(').append(state).append(") "); }
        };
        for (int state : new int[]{UpgradeUtils.NO_UPDATE, UpgradeUtils.NO_CONNECTION, UpgradeUtils.NETWORK_ERROR,
                UpgradeUtils.OPTIONAL_UPDATE, UpgradeUtils.MANDATORY_UPDATE, UpgradeUtils.OPTIONAL_UPDATE_OTA}) {
            MessageDisplayer.handleDisplay(state, callback);
        }
        // Decoded: 0, -1 and -2 are not shown; 1 is shown unforced; 2 is forced; 3 is shown
        // unforced.
        assertEquals("(0) (-1) (-2) 1 2! 3 ", shown.toString());
    }
}
