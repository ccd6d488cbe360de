/*
 * Lets the user choose between the camera and the gallery in an in-layout dialog, obtains an image
 * URI from the chosen source, and passes it with the caller's configuration extras to
 * CropImageActivity. onActivityResult routes by request code: capture and pick results lead to the
 * crop step, and the crop result's extras are returned to the caller. The selected URI and the
 * chosen source survive recreation through the saved state. If the crop is cancelled, the same
 * source is launched again. Every exit goes through callFinish, which deletes the temporary camera
 * file.
 */
package com.welratix.wear.ui.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welratix.wear.R;
import com.welratix.wear.permission.PermissionManager;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Activity that lets the user pick an image from the camera or the gallery and routes it to the crop activity
 */

public class ImagePickerRouterActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which child activity is answering, so the three values
     * must stay distinct.
     */
    private final static int REQUEST_IMAGE_CAPTURE = 1;
    private final static int REQUEST_IMAGE_PICK = 2;
    private final static int REQUEST_IMAGE_CROP = 4;

    /**
     * Exact MIME strings compared with the content resolver's type. A gallery image of any other
     * type, such as image/gif, is rejected with the error dialog.
     */
    private final static List<String> SUPPORTED_MIME_TYPES = Arrays.asList("image/jpeg", "image/bmp", "image/png");

    /**
     * A new temporary file is created for each camera launch. It is deleted before the next launch
     * and on finish.
     */
    private File mCameraFile;
    /**
     * URI handed to the crop step. It is set to the new MediaStore entry before the camera opens,
     * or taken from the gallery result. It is saved in the instance state so a result that arrives
     * after recreation still finds it.
     */
    private Uri mSelectedImageUri = null;
    private CustomDialog mCustomDialog;
    /**
     * Last source chosen. A cancelled crop or the error dialog's action relaunches the same source
     * through launchAction.
     */
    private boolean mIsGallery;
    /**
     * These three extras come from the launching intent and are forwarded unchanged to the crop
     * activity. mConfig stays null if the extra is absent, and mBespokeId defaults to 0.
     */
    private int[] mConfig;
    private String mWatchClass;
    private int mBespokeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_picker_router);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent() != null) {
            mConfig = getIntent().getIntArrayExtra("extra_config");
            mWatchClass = getIntent().getStringExtra("extra_watch_name");
            mBespokeId = getIntent().getIntExtra("extra_bespoke_id", 0);
        }
        // On recreation the choice dialog is reopened only if it was showing when the state was
        // saved. Otherwise no dialog is shown and the activity waits for onActivityResult.
        if (savedInstanceState != null) {
            mSelectedImageUri = savedInstanceState.getParcelable("state_selected_uri");
            mIsGallery = savedInstanceState.getBoolean("state_is_gallery");
            if (savedInstanceState.getBoolean("state_dialog_shown")) {
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_selected_uri", mSelectedImageUri);
        outState.putBoolean("state_is_gallery", mIsGallery);
        // mCustomDialog is non-null exactly while the choice dialog is shown, because hideDialog
        // clears it.
        outState.putBoolean("state_dialog_shown", mCustomDialog != null);
    }

    /**
     * Init the dialog view (content, buttons, callbacks, ...)
     */
    private void initDialog() {
        mCustomDialog = new CustomDialog.CustomDialogBuilder()
                .setContent(getString(R.string.dialog_picker_message))
                .setTopButtonText(getString(R.string.dialog_picker_action_camera))
                .setBottomButtonText(getString(R.string.dialog_picker_action_gallery))
                .setContext(this)
                .setContainer((FrameLayout) findViewById(R.id.activity_image_layout_picker_root))
                .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {

                    // The top button selects the camera and the bottom button the gallery. Each
                    // hides the dialog at once, records the choice in mIsGallery (which
                    // launchAction reads), then launches.
                    @Override
                    public void onTopButtonClicked(String tag) {
                        hideDialog(true);

                        mIsGallery = false;

                        launchAction();
                    }

                    @Override
                    public void onBottomButtonClicked(String tag) {
                        hideDialog(true);

                        mIsGallery = true;

                        launchAction();
                    }

                    // A tap outside closes the dialog with its animation and finishes without
                    // setting a result, so the caller receives RESULT_CANCELED.
                    @Override
                    public void onOutsideClicked(String tag) {
                        hideDialog(false);

                        callFinish();
                    }

                })
                .build();
    }

    /**
     * Hide the current custom dialog
     */
    private void hideDialog(boolean fast) {
        // Requires a non-null mCustomDialog. Because the field is cleared afterwards, a second
        // call without showDialog in between would throw.
        if (fast) {
            mCustomDialog.hideImmediate();
        } else {
            mCustomDialog.hide();
        }
        mCustomDialog = null;
    }

    /**
     * Hide any dialog currently shown, then build and show the choose-action dialog (camera or gallery).
     */
    private void showDialog() {
        // An existing instance is hidden before being replaced, so two dialogs are never stacked
        // in the same container.
        if (null != mCustomDialog) {
            mCustomDialog.hideImmediate();
        }

        // build dialog
        initDialog();

        // show dialog
        mCustomDialog.show();

    }

    /**
     * Launch the corresponding action depending on the user choice (gallery or camera)
     */
    private void launchAction() {
        // Without write-storage permission the activity finishes with no picker started and no
        // explicit result. No permission request is made here.
        if (!PermissionManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callFinish();
            return;
        }

        if (mIsGallery) {
            openGallery();
        } else {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A camera result uses the MediaStore URI assigned before launch. If that is null, it
            // falls back to the intent's data; if both are missing, the activity ends cancelled.
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (mSelectedImageUri != null) {
                    openCropActivity();
                } else if (data != null && data.getData() != null) {
                    mSelectedImageUri = data.getData();
                    openCropActivity();
                } else {
                    setResult(RESULT_CANCELED);
                    callFinish();
                }
            } else if (requestCode == REQUEST_IMAGE_PICK) {
                // A gallery URI of an unsupported type shows the error dialog. Its action calls
                // launchAction, which reopens the gallery because mIsGallery is still true.
                if (data != null && data.getData() != null) {
                    mSelectedImageUri = data.getData();
                    if (isSupportedImageType(mSelectedImageUri)) {
                        openCropActivity();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    setResult(RESULT_CANCELED);
                    callFinish();
                }
            } else if (requestCode == REQUEST_IMAGE_CROP) {
                // The crop activity's extras are copied into a fresh intent, so the caller
                // receives only the crop output.
                if (data != null && data.getExtras() != null) {
                    Intent croppedIntent = new Intent();
                    croppedIntent.putExtras(data.getExtras());
                    setResult(RESULT_OK, croppedIntent);
                    callFinish();
                } else {
                    setResult(RESULT_CANCELED);
                    callFinish();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling a picker ends the flow. Cancelling the crop instead reopens the last
            // source, for example returning from the crop after a camera shot opens the camera
            // again.
            if (requestCode == REQUEST_IMAGE_PICK || requestCode == REQUEST_IMAGE_CAPTURE) {
                setResult(RESULT_CANCELED);
                callFinish();
            } else if (requestCode == REQUEST_IMAGE_CROP) {
                launchAction();
            }
        }
    }

    /**
     * Displays an error dialog
     */
    private void showErrorDialog() {
        CustomDialog errorDialog = CustomDialog.getErrorDialog(this,
                getString(R.string.dialog_picker_error_title),
                getString(R.string.dialog_picker_error_message),
                (ViewGroup) findViewById(R.id.activity_image_layout_picker_root),
                this::launchAction);
        errorDialog.show();
    }

    /**
     * Return if the data type of the content provided by the given uri is compatible with the supported mime type
     *
     * @param selectedImageUri the uri of the content
     * @return true if the mime type of the given content is compatible. false otherwise
     */
    private boolean isSupportedImageType(Uri selectedImageUri) {
        // getType returns null when the provider cannot report a type, and that counts as
        // unsupported.
        String mimeType = getContentResolver().getType(selectedImageUri);
        return mimeType != null && SUPPORTED_MIME_TYPES.contains(mimeType);
    }

    /**
     * Delete the temporary camera file and finish the activity without transition
     */
    private void callFinish() {
        // The temporary file is removed before finishing, and a failed delete is ignored. The zero
        // transition that follows suppresses the exit animation.
        deleteLastGeneratedFileIfExists();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Open the camera to select a picture (take a new one)
     */
    private void openCamera() {
        try {
            // Removes the previous attempt's file first. File.createTempFile already creates an
            // empty file in the default temp directory, so the exists() branch is normally
            // skipped.
            deleteLastGeneratedFileIfExists();
            mCameraFile = File.createTempFile("img", ".jpg");
            try {
                if (!mCameraFile.exists()) {
                    mCameraFile.getParentFile().mkdirs();
                    mCameraFile.createNewFile();
                }
            } catch (IOException e) {
                Logger.e("Exception caught", e);
            }
            // An empty MediaStore row is inserted, and the camera writes into it through
            // EXTRA_OUTPUT. This URI, not mCameraFile, is what is later cropped.
            mSelectedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent m_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            m_intent.putExtra(MediaStore.EXTRA_OUTPUT, mSelectedImageUri);
            startActivityForResult(m_intent, REQUEST_IMAGE_CAPTURE);
        } catch (IOException e) {
            Logger.e("IOException caught", e);
            setResult(RESULT_CANCELED);
            callFinish();
        } catch (ActivityNotFoundException e) {
            Logger.e("ActivityNotFoundException caught", e);
            setResult(RESULT_CANCELED);
            callFinish();
        }
    }

    /**
     * Open the gallery to select a picture
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.picker_select_gallery)), REQUEST_IMAGE_PICK);
    }

    /**
     * Open the crop activity with the selected image (camera or gallery)
     */
    private void openCropActivity() {
        // The result comes back under REQUEST_IMAGE_CROP and is either returned to the caller or,
        // on cancel, relaunches the source.
        Intent cropActivity = new Intent(this, CropImageActivity.class);
        cropActivity.putExtra("extra_uri_full_bitmap", mSelectedImageUri);
        cropActivity.putExtra("extra_config", mConfig);
        cropActivity.putExtra("extra_watch_name", mWatchClass);
        cropActivity.putExtra("extra_bespoke_id", mBespokeId);
        startActivityForResult(cropActivity, REQUEST_IMAGE_CROP);
    }

    /**
     * Removes the temporary capture file from the disk, if any
     *
     * @return false if the deletion is not completed, true otherwise
     */
    private boolean deleteLastGeneratedFileIfExists() {
        // Returns true when no file was created. Callers ignore the value.
        return (mCameraFile == null || mCameraFile.delete());
    }

}
