/*
 * Robolectric tests, with native graphics and the MediaStoreImages shadow, for the
 * custom-background flow of a bespoke watch design. setUp registers an in-process Gallery provider
 * under the authority "gallery" and serves a solid blue PNG for PHOTO. The helpers open the home
 * screen with one design pushed from the watch, then turn its card to the settings side. From
 * there the tests follow the permission prompt, the picker's dialog, the chooser and the crop
 * screen. Each activity is built separately, so every result is handed back by hand with
 * receiveResult. Outcomes are read from the card's pixels, the theme item on the watch and
 * PopUpManager.
 */
package com.welratix.wear.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.squareup.picasso.PicassoProvider;
import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.host.MediaStoreImages;
import com.welratix.wear.permission.PermissionRequestActivity;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.ui.configurator.hardware.HardwareConfiguratorActivity;
import com.welratix.wear.ui.fragments.watchface.WatchFaceCollectionsFragment;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.views.CollectionCardLayout;
import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsAdapter;
import com.welratix.wear.ui.views.ViewPort;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom background of a bespoke design: from its card through the permission, the picker and the crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreImages.class)
public class ImagePickerTest {

    /** Plays the gallery app's store: tells the type of its files from their name. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The type comes only from the path suffix: ".png" gives image/png and anything else gives
         * text/plain. This is how notes.txt reaches the picker's error path.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".png") ? "image/png" : "text/plain"; }
        /**
         * The remaining operations return empty values; the tests only need getType.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The permission the tests grant or refuse before the picker may open the gallery.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Data path of the saved design with id 7, the same id that pickerForADesign passes as
     * extra_bespoke_id.
     */
    private static final String THEME = "/com.welratix.wear/bespoke/theme/7";
    /**
     * Its authority, "gallery", matches the provider registered in setUp.
     */
    private static final Uri PHOTO = Uri.parse("content://gallery/photo.png");
    private Application app;
    private StandInWatch watch;
    /**
     * The front face of the card, captured before it turns and later compared by pixel.
     */
    private ImageView card;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Gallery gallery = new Gallery();
        // attachInfo initialises the provider with the application context before it is
        // registered.
        gallery.attachInfo(app, null);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("gallery", gallery);
        // Solid blue, so any sampled pixel of a result made from this photo is blue.
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The supplier opens a new stream on each call, so the photo can be read more than once,
        // for example for its type check and again for the crop.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(PHOTO, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // Wrapped unchecked because the supplier cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Home with one saved design on the watch, its collection opened and the design card turned to its settings. */
    private NavigationActivity bespokeCardSettings() throws Exception {
        // The design is written to the watch and delivered before the activity is built, so home
        // already finds it.
        watch = WatchHome.pairAndChoose(app);
        DataMap design = new DataMap();
        design.putInt("id", 7);
        design.putString("fileName", "7.json");
        // The contents are a default three-hand watch configuration serialised to JSON.
        design.putString("contents", ConfigWatchFactory.getWatch(app, ThreeHandWatch.class.getName()).toJSON());
        watch.putItem(THEME, design);
        WatchLink.awaitDelivery();
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Polls for up to 10 s until at least one collection card exists.
        WatchHome.settleUntil(() -> home.findViewById(R.id.collection_cards) != null
                && ((CollectionCardLayout) home.findViewById(R.id.collection_cards)).getChildCount() > 0, 10000);
        // Selects only the bespoke collection, in every collections fragment that is present.
        for (WatchFaceCollection c : WatchFaceController.getInstance(home).getCollections()) {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (c.type == WatchFaceCollection.CollectionType.BESPOKE && f instanceof WatchFaceCollectionsFragment) {
                    ((WatchFaceCollectionsFragment) f).onCollectionSelected(c);
                }
            }
        }
        // Waits up to 15 s for the design's settings button to be shown.
        WatchHome.settleUntil(() -> WatchHome.shown(R.id.settings_button) != null, 15000);
        card = (ImageView) WatchHome.shown(R.id.watch_face);
        WatchHome.shown(R.id.settings_button).performClick();
        WatchHome.settle(2000); // the card turns
        return home;
    }

    /** The next activity the app started with this class, skipping others (such as the system's permission prompt). */
    private Intent started(Class<? extends Activity> type) {
        // Drains the started-activity queue, and intents of other classes are consumed on the way.
        // Calls must therefore ask for activities in the order the app starts them.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        return null;
    }

    /** The picker as the card starts it, with the gallery chosen and the photo picked there: the crop screen it opens. */
    private Intent pickPhoto(ImagePickerRouterActivity picker, Uri photo) throws Exception {
        picker.findViewById(R.id.cancelBtn).performClick(); // the dialog's bottom button: gallery
        WatchHome.settle(300);
        // The gallery is requested through a chooser; the answer given back to the picker carries
        // the chosen uri.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // Null when the picker starts no crop screen, as happens for a file that is not an image.
        return started(CropImageActivity.class);
    }

    /** The picker the card started, the photo picked in the gallery and its crop confirmed: the crop's result handed back to the picker. */
    private ImagePickerRouterActivity pickAndCrop(Intent pick) throws Exception {
        ImagePickerRouterActivity picker = picker(pick);
        Intent cropIntent = pickPhoto(picker, PHOTO);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ViewPort viewPort = crop.findViewById(R.id.crop_view_port);
        // Waits up to 3 s for the viewport to hold the image; confirming before that would leave
        // nothing to crop.
        WatchHome.settleUntil(viewPort::hasImage, 3000);
        crop.findViewById(R.id.crop_confirm).performClick();
        // The crop's result code and intent go back to the picker as if the crop had returned.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return picker;
    }

    private static int cardPixel(ImageView card) {
        Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
        // Samples the middle column a third of the way down; a 400x400 bitmap would be sampled at
        // (200, 133).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 3);
    }

    private ImagePickerRouterActivity picker(Intent intent) {
        return Robolectric.buildActivity(ImagePickerRouterActivity.class, intent).setup().get();
    }

    /** The picker as the bespoke card starts it. */
    private ImagePickerRouterActivity pickerForADesign() {
        // The extras name a GMT configuration, its watch class and design id 7.
        return picker(new Intent(app, ImagePickerRouterActivity.class)
                .putExtra("extra_config", ConfigWatchFactory.getGMT(app).getOrInitConfiguration())
                .putExtra("extra_watch_name", GMTWatch.class.getName())
                .putExtra("extra_bespoke_id", 7));
    }

    @Test
    public void aGalleryPhotoBecomesTheDesignsBackgroundOnTheCardAndTheWatch() throws Exception {
        NavigationActivity home = bespokeCardSettings();
        CompoundButton background = (CompoundButton) WatchHome.shown(R.id.addImageSwitch);
        background.performClick();
        WatchHome.settle(500);
        // The prompt is built from the intent the switch started.
        PermissionRequestActivity prompt = Robolectric.buildActivity(PermissionRequestActivity.class, started(PermissionRequestActivity.class)).setup().get();
        // Set before the denial so the next request shows the explanation dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true); // as after a refusal
        prompt.onRequestPermissionsResult(PermissionRequestActivity.PERMISSION_REQUEST, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        WatchHome.settle(500);
        // A denial starts no picker and turns the switch back off.
        assertNull(started(ImagePickerRouterActivity.class));
        assertFalse(background.isChecked());

        background.performClick(); // asked again: the rationale first
        WatchHome.settle(500);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchHome.settle(500);
        prompt = Robolectric.buildActivity(PermissionRequestActivity.class, started(PermissionRequestActivity.class)).setup().get();
        // Granted in the shadow app as well as in the result, so later permission checks also see
        // it.
        shadowOf(app).grantPermissions(STORAGE);
        prompt.onRequestPermissionsResult(PermissionRequestActivity.PERMISSION_REQUEST, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        WatchHome.settle(500);
        Intent pick = started(ImagePickerRouterActivity.class);
        ImagePickerRouterActivity picker = pickAndCrop(pick);
        // After the crop's result the picker finishes itself; its own result is then handed to
        // home.
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits up to 10 s for the theme item on the watch to gain a background asset.
        WatchHome.settleUntil(() -> watch.read(THEME).containsKey("background"), 10000);

        assertTrue(background.isChecked());
        assertEquals(app.getString(R.string.boc_image_module_change_image), ((TextView) WatchHome.shown(R.id.tvChangeAddImage)).getText().toString());
        byte[] sent = watch.read(THEME).getAsset("background").getData();
        Bitmap sentBackground = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The centre pixel of the sent image is blue, so the photo's colour reached the watch.
        assertEquals(Color.BLUE, sentBackground.getPixel(sentBackground.getWidth() / 2, sentBackground.getHeight() / 2));
        assertEquals(0, Color.alpha(sentBackground.getPixel(3, 3))); // the circle crop
        WatchHome.settleUntil(() -> shownCard().getDrawable() != null && cardPixel(shownCard()) == Color.BLUE, 5000); // the card is built anew with it
        assertEquals(Color.BLUE, cardPixel(shownCard()));
    }

    /**
     * Looked up fresh in the pager's current fragment rather than from the card field, because the
     * card is rebuilt with the new background.
     */
    private static ImageView shownCard() throws Exception {
        ViewPager pager = (ViewPager) WatchHome.shown(R.id.pager);
        return ((WatchFaceSettingsAdapter) pager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.watch_face);
    }

    @Test
    public void cancelAtTheCropAndThenAtTheGalleryLeavesTheCardAsItWas() throws Exception {
        // Granted up front, so the switch goes straight to the picker without a prompt.
        shadowOf(app).grantPermissions(STORAGE);
        NavigationActivity home = bespokeCardSettings();
        // The card's colour before any pick, for comparison at the end.
        int before = cardPixel(card);
        CompoundButton background = (CompoundButton) WatchHome.shown(R.id.addImageSwitch);
        background.performClick();
        WatchHome.settle(500);
        Intent pick = started(ImagePickerRouterActivity.class);
        ImagePickerRouterActivity picker = picker(pick);
        Intent cropIntent = pickPhoto(picker, PHOTO);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Cancelling the crop sends the picker back to the gallery.
        crop.findViewById(R.id.crop_cancel).performClick();
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent; // the gallery again
        // Cancelling the gallery as well ends the picker.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        WatchHome.settle(1500);

        assertFalse(background.isChecked());
        assertEquals(before, cardPixel(card));
        // Guards the comparison: the untouched card must not already be blue.
        assertNotEquals(Color.BLUE, before);
        // Nothing was sent to the watch.
        assertFalse(watch.read(THEME).containsKey("background"));
    }

    /** The hardware configurator's progress was the last popup: a pick backed out of then, the next pick's progress still closes. */
    @Test
    public void aCancelledPickAfterTheHardwareConfiguratorDoesNotKeepTheNextPicksProgressUp() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class); // started with the process on a phone
        NavigationActivity home = bespokeCardSettings();
        // Opens the drawer, whose watch_click_view starts the hardware configurator.
        home.findViewById(R.id.burger).performClick();
        WatchHome.settle(800);
        home.findViewById(R.id.watch_click_view).performClick();
        Intent hardware = started(HardwareConfiguratorActivity.class);
        HardwareConfiguratorActivity configurator = Robolectric.buildActivity(HardwareConfiguratorActivity.class, hardware).setup().get();
        WatchHome.settle(300);
        configurator.findViewById(R.id.tvDone).performClick(); // its progress, closed as it finishes
        // Waits up to 5 s for the configurator to finish.
        WatchHome.settleUntil(configurator::isFinishing, 5000);
        shadowOf(home).receiveResult(hardware, shadowOf(configurator).getResultCode(), shadowOf(configurator).getResultIntent());
        CompoundButton background = (CompoundButton) WatchHome.shown(R.id.addImageSwitch);
        background.performClick();
        WatchHome.settle(500);
        shadowOf(home).receiveResult(started(ImagePickerRouterActivity.class), Activity.RESULT_CANCELED, null); // backed out of the picker
        WatchHome.settle(2000);

        background.performClick();
        WatchHome.settle(500);
        Intent pick = started(ImagePickerRouterActivity.class);
        ImagePickerRouterActivity picker = pickAndCrop(pick);
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Right after the picker's result, the progress popup for the dial update is up.
        assertTrue(PopUpManager.getInstance().isShowingProgress()); // updating the dial
        // Waits until the background is on the watch and no popup remains; the assertion below
        // confirms that both happened.
        WatchHome.settleUntil(() -> watch.read(THEME).containsKey("background") && !PopUpManager.getInstance().isShowing(), 10000);
        assertFalse(PopUpManager.getInstance().isShowing());
    }

    @Test
    public void aFileThatIsNotAnImageShowsThePickersErrorDialog() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ImagePickerRouterActivity picker = pickerForADesign();
        // notes.txt is typed text/plain by Gallery, so no crop screen starts and pickPhoto returns
        // null.
        assertNull(pickPhoto(picker, Uri.parse("content://gallery/notes.txt")));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.errorBlack).getVisibility());
    }

    @Test
    public void theCameraWritesToTheImageThePickerCreatedAndThatIsCropped() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ImagePickerRouterActivity picker = pickerForADesign();
        picker.findViewById(R.id.continueBtn).performClick(); // the dialog's top button: camera
        WatchHome.settle(300);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The uri the picker created for the camera to write into.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers OK with no data; the picker relies on the uri it created.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop receives that same uri in extra_uri_full_bitmap.
        assertEquals(output, started(CropImageActivity.class).getParcelableExtra("extra_uri_full_bitmap"));
    }

    @Test
    public void withoutTheStoragePermissionThePickerClosesAndOpensNoGallery() {
        // No permission is granted in this test.
        ImagePickerRouterActivity picker = pickerForADesign();
        picker.findViewById(R.id.cancelBtn).performClick();
        // Runs the queued main-thread work so the permission check takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        // No gallery chooser was started.
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
    }

    /** Storage allowed, the gallery chosen and its answer given back to the picker. */
    private ImagePickerRouterActivity galleryAnswers(Intent data) throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ImagePickerRouterActivity picker = pickerForADesign();
        picker.findViewById(R.id.cancelBtn).performClick();
        WatchHome.settle(300);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The given intent, which may be null, becomes the gallery's OK answer.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, data);
        return picker;
    }

    @Test
    public void aGalleryAnswerWithoutAnImageClosesThePicker() throws Exception {
        // An OK answer with a null intent.
        ImagePickerRouterActivity picker = galleryAnswers(null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    /** A gallery answer whose intent carries no image closes the picker as cancelled. */
    @Test
    public void aGalleryAnswerWithAnEmptyIntentClosesThePicker() throws Exception {
        ImagePickerRouterActivity picker = galleryAnswers(new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void aCropAnswerWithoutAnIntentClosesThePicker() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ImagePickerRouterActivity picker = pickerForADesign();
        Intent cropIntent = pickPhoto(picker, PHOTO);
        // The crop answers OK but with a null intent, and the picker treats this as cancelled.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
