/*
 * Checks the collections WatchFaceController loads and which one it marks selected for the face
 * the watch reports. setUp gives each test a freshly paired and chosen watch and the controller.
 * Tests write watch-face data as the watch would, then call WatchHome.load, which waits on the
 * main looper for the result. The types and selected helpers reduce a result to its collection
 * types: all of them, or only those whose face is selected. The last test checks that a face comes
 * back from a Parcel with its watch type.
 */
package com.welratix.wear.watchfaces.controller;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The collections WatchFaceListLoader builds from the stand-in watch's data, and which one it marks current. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceListLoaderTest {
    private Application app;
    private StandInWatch watch;
    private WatchFaceController controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // pairAndChoose first drops the singletons, so getInstance below returns a controller
        // created for this test.
        watch = WatchHome.pairAndChoose(app);
        controller = WatchFaceController.getInstance(app);
    }

    private static List<CollectionType> types(List<WatchFaceCollection> collections) {
        List<CollectionType> types = new ArrayList<>();
        for (WatchFaceCollection collection : collections) {
            types.add(collection.type);
        }
        return types;
    }

    private static List<CollectionType> selected(List<WatchFaceCollection> collections) {
        List<CollectionType> types = new ArrayList<>();
        for (WatchFaceCollection collection : collections) {
            if (collection.watchFace.isSelected()) types.add(collection.type);
        }
        return types;
    }

    @Test
    public void withoutAFaceOnTheWatchEveryCollectionIsBuiltInTypeOrderAndTheThreeHandIsCurrent() throws Exception {
        List<WatchFaceCollection> collections = WatchHome.load(controller);

        // The full list in build order; BESPOKE_NEW stands in the bespoke place because no design
        // is stored on the watch.
        assertEquals(List.of(CollectionType.HELIOS, CollectionType.ECLIPSE, CollectionType.PORSCHE,
                CollectionType.TIMEKEEPING, CollectionType.ORBITAL, CollectionType.BESPOKE_NEW,
                CollectionType.NEW_CLASSIC_3HANDS, CollectionType.NEW_CLASSIC_2COMPLICATIONS,
                CollectionType.NEW_CLASSIC_3COMPLICATIONS, CollectionType.CLASSIC_HEUER_01,
                CollectionType.CLASSIC_HEUER_02, CollectionType.CLASSIC_THREE_HAND, CollectionType.CLASSIC_GMT,
                CollectionType.CLASSIC_CHRONOGRAPH, CollectionType.CLASSIC_CHRONO2, CollectionType.CLASSIC_CHRONO1, CollectionType.STANDALONE,
                CollectionType.COMPLICATIONS), types(collections));
        // With no current face written, exactly one collection is selected, the classic
        // three-hand.
        assertEquals(List.of(CollectionType.CLASSIC_THREE_HAND), selected(collections));
        // The list handed to the subscriber equals the one the controller keeps.
        assertEquals(controller.getCollections(), collections);
    }

    @Test
    public void theFaceAndThemeOnTheWatchMarkTheirCollectionAndTheme() throws Exception {
        DataMap face = WatchHome.fromWatch(watch);
        // The current face is written as package/class, and the GMT face class selects
        // CLASSIC_GMT.
        face.putString(WearableUtils.WatchFace.CURRENT_WATCH_FACE, "com.welratix.wear/com.welratix.wear.faces.GMTWatchFace");
        watch.putItem(WatchHome.WATCH_FACE, face);
        DataMap gmt = WatchHome.fromWatch(watch);
        // Theme 1 written under the gmt path becomes that collection's selected theme.
        gmt.putInt("selectedColorTheme", 1);
        watch.putItem("/com.welratix.wear/gmt", gmt);

        List<WatchFaceCollection> collections = WatchHome.load(controller);

        assertEquals(List.of(CollectionType.CLASSIC_GMT), selected(collections));
        // The active collection is the one just marked, CLASSIC_GMT.
        WatchFaceCollection current = controller.getActiveCollection();
        assertEquals(1, current.getSelectedTheme().getId());
    }

    @Test
    public void aStandaloneFaceOnTheWatchMarksTheAmbassadorCollection() throws Exception {
        DataMap face = WatchHome.fromWatch(watch);
        // A face from another package whose class lies under the standalone package selects
        // STANDALONE.
        face.putString(WearableUtils.WatchFace.CURRENT_WATCH_FACE, "com.example.ambassadors.summit/com.welratix.wear.standalone.SummitFace");
        watch.putItem(WatchHome.WATCH_FACE, face);

        List<WatchFaceCollection> collections = WatchHome.load(controller);

        assertEquals(List.of(CollectionType.STANDALONE), selected(collections));
    }

    /** A card keeps its collection's face in its saved state: the face comes back with its watch type. */
    @Test
    public void aFaceKeepsItsWatchTypeThroughTheSavedState() throws Exception {
        // Index 12 is CLASSIC_GMT in the order asserted in the first test.
        WatchFace gmt = WatchHome.load(controller).get(12).watchFace;
        Parcel parcel = Parcel.obtain();
        gmt.writeToParcel(parcel, 0);
        // Rewinds so the face is read from the start of what was just written.
        parcel.setDataPosition(0);

        // The read-back face is compared on its watch type only.
        assertEquals(WatchType.GMT, WatchFace.CREATOR.createFromParcel(parcel).getWatchType());
    }
}
