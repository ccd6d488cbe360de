package com.welratix.wear.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.ui.views.ViewPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /** Plays the gallery app's store: tells the type of its files from their name. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".png") ? "image/png" : "text/plain"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Gallery gallery = new Gallery();
        gallery.attachInfo(app, null);
        ShadowContentResolver.registerProviderInternal("gallery", gallery);
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File file = new File(app.getCacheDir(), "photo.png");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://gallery/photo.png"), () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private ImagePickerRouterActivity openGallery() {
        Intent start = new Intent(app, ImagePickerRouterActivity.class)
                .putExtra("extra_config", ConfigWatchFactory.getGMT(app).getOrInitConfiguration())
                .putExtra("extra_watch_name", GMTWatch.class.getName())
                .putExtra("extra_bespoke_id", 7);
        ImagePickerRouterActivity picker = Robolectric.buildActivity(ImagePickerRouterActivity.class, start).setup().get();
        picker.findViewById(R.id.cancelBtn).performClick(); // the dialog's bottom button: gallery
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void galleryPhotoIsCroppedAndReturnedToTheCard() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickerRouterActivity picker = openGallery();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/photo.png")));

        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ViewPort viewPort = crop.findViewById(R.id.crop_view_port);
        for (int i = 0; i < 100 && !viewPort.hasImage(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(viewPort.hasImage());
        crop.findViewById(R.id.crop_rotate).performClick();
        idle();
        crop.findViewById(R.id.crop_confirm).performClick();

        ShadowActivity shadowCrop = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadowCrop.getResultCode());
        Intent result = shadowCrop.getResultIntent();
        Bitmap full = BitmapFactory.decodeFile(((Uri) result.getParcelableExtra("extra_uri_full_bitmap")).getPath());
        Bitmap thumb = BitmapFactory.decodeFile(((Uri) result.getParcelableExtra("extra_uri_thumb_with_overlay")).getPath());
        assertEquals(400, full.getWidth());
        assertEquals(Color.BLUE, full.getPixel(200, 200));
        assertEquals(0, Color.alpha(full.getPixel(3, 3)));
        assertEquals(150, thumb.getWidth());

        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(7, shadowOf(picker).getResultIntent().getIntExtra("extra_bespoke_id", 0));
    }

    @Test
    public void aFileThatIsNotAnImageShowsThePickersErrorDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickerRouterActivity picker = openGallery();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/notes.txt")));
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.errorBlack).getVisibility());
    }

    @Test
    public void withoutTheStoragePermissionThePickerClosesAndOpensNoGallery() {
        ImagePickerRouterActivity picker = openGallery();
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
    }

    @Test
    public void cancelAtThePickerEndsWithoutAResult() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickerRouterActivity picker = openGallery();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void aGalleryAnswerWithoutAnImageClosesThePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickerRouterActivity picker = openGallery();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
