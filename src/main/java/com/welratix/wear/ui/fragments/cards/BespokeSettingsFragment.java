/*
 * Shows one user-made watch face card, renders its preview and lets the user rename it, change its
 * GMT time zone, attach a custom background image or delete it. The preview comes from
 * drawBespoke, which reuses a cached bitmap keyed by watch and size or asks WatchLayerRenderer for
 * one, and retries every 200 ms until requiredWatchfaceSize is known. The image flow goes from the
 * switch or the change container, through a storage permission check, to
 * ImagePickerRouterActivity; its result becomes full and thumbnail assets sent to the wearable
 * node through BespokeSyncUtil. The switch's tag marks a pick in progress and is read by
 * setImageSwitchState, so it is set before launching and cleared on each exit path. Controller
 * events for the same collection type and theme id refresh the item, the preview and the names.
 */
package com.welratix.wear.ui.fragments.cards;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Asset;
import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigurationUtils;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.permission.PermissionListener;
import com.welratix.wear.permission.PermissionManager;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.activities.ImagePickerRouterActivity;
import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.ImageUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.TimeZoneUtils;
import com.welratix.wear.utils.WatchLayerRenderer;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.watchfaces.CollectionConstants;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchImageCache;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

public class BespokeSettingsFragment extends WatchFaceSettingsFragment {

    /**
     * Request code for the picker launch; onActivityResult handles only results that carry this
     * code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1ba;

    /**
     * Posts mProcessCustomImageToggle; created in onCreate, and its pending callbacks are removed
     * in onDestroy.
     */
    private Handler mBackgroundToggleHandler;
    /**
     * Becomes true one animation frame after a preview bitmap is placed in mWFView; until then
     * getAbsWatchFacePosition returns null. This class only ever sets it to true.
     */
    private boolean mDrawnBespoke;
    private TextViewPlus mChangeAddImage;
    private RelativeLayout mCustomBackgroundView;
    private View mDivider;
    private TextViewPlus mDisplayNameView;
    private SwitchCompat mImageSwitch;
    private RelativeLayout mChangeImageContainer;
    private CustomDialog mNameDialog;
    /**
     * Each dialog field is non-null only while its dialog is meant to be up; the hide methods null
     * it, so onBackPress checks both null and isShowing.
     */
    protected CustomDialog mDeleteDialog, mErrorDialog;


    /**
     * Reacts to the local "CroppedImageFilter" broadcast only by showing the updating dialog; the
     * cropped image itself arrives later through onActivityResult.
     */
    private BroadcastReceiver mCroppedImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUpdatingWatchFaceDial();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BoC Image Module
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCroppedImageReceiver, new IntentFilter("CroppedImageFilter"));
        // Handler bound to the thread running onCreate, which is the main thread for fragment
        // callbacks.
        mBackgroundToggleHandler = new Handler();

        // mThemeItem must already be a BespokeItem here, or the cast throws ClassCastException.
        mWatch = ((BespokeItem) mThemeItem).getWatch();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate and drops a pending background toggle,
        // so that the runnable can't touch views after destruction.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCroppedImageReceiver);
        if (mBackgroundToggleHandler != null) {
            mBackgroundToggleHandler.removeCallbacks(mProcessCustomImageToggle);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // customizeDialBackground disables the container while the picker is open, so returning to
        // the card turns it back on.
        if (mChangeImageContainer != null) {
            // Just in case they got disabled
            mChangeImageContainer.setEnabled(true);
            mChangeImageContainer.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        // Syncs the switch with stored user data and the pick tag before leaving, so the visible
        // state matches the model.
        setImageSwitchState();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // Clears the pick-in-progress tag first, so that any later setImageSwitchState call
            // reflects stored user data only.
            mImageSwitch.setTag(null);
            if (data != null && data.getExtras() != null) {
                // A returned bundle carries the bespoke id and two URIs, the full image and a
                // thumbnail with overlay; the dialog goes up before the slower bitmap work.
                showUpdatingWatchFaceDial();
                Bundle extras = data.getExtras();
                onNewImageCroppedReceived(extras.getInt("extra_bespoke_id"),
                        extras.getParcelable("extra_uri_full_bitmap"),
                        extras.getParcelable("extra_uri_thumb_with_overlay"));
            } else {
                // Cancelled - set back to false
                setImageSwitchState();
                // Takes down any progress dialog the broadcast receiver may have shown.
                dismissProgressDialog();
            }
        }
    }

    @Override
    protected void onEditButtonClick() {
        // Edit works only from the front side; the back-side controls in onClick are guarded the
        // other way round.
        if (!mIsShowingFront) {
            return;
        }
        onEditDesignClicked();
    }

    @Override
    public void onClick(View view) {
        // The image switch, change-image row and delete button act only while the settings side
        // (not the front) is shown; every other id, including the GMT container, goes to the base
        // class.
        switch (view.getId()) {
            case R.id.addImageSwitch:
                if (!mIsShowingFront) {
                    toggleImageSwitch();
                }
                break;
            case R.id.changeImageContainer:
                if (!mIsShowingFront) {
                    customizeDialBackground();
                }
                break;
            case R.id.imgDelete:
                if (!mIsShowingFront) {
                    showDeleteDialog();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public Point getAbsWatchFacePosition() {
        // While a watch exists but its preview isn't drawn yet, no position is reported; with no
        // watch, the base class decides.
        if (mWatch != null && !mDrawnBespoke) {
            return null;
        } else {
            return super.getAbsWatchFacePosition();
        }
    }

    @Override
    protected void drawPreviewImage() {
        // The bespoke preview replaces the base drawing and goes through the cache-or-render path.
        drawBespoke();
    }


    /**
     * Modules are appended in a fixed order: name, then GMT (for GMTWatch only), then image. Each
     * module reads mWatch, so it must be set before this runs.
     */
    @Override
    protected void setModules(LayoutInflater inflater) {
        // various modules to display
        if (mModuleContainer != null) {

            // set name module
            useNameETModule(inflater);

            // set GMT module if needed
            useGMTModule(inflater);

            // set image module
            useImageModule(inflater);

        }
    }


    @Override
    protected void setButtons() {
        // Bespoke cards show both the settings and the edit-design buttons.
        setSettingsButtonVisible(true);
        setEditDesignButtonVisible(true);
    }

    @Override
    protected void showSettings() {
        // Refreshes the switch before flipping to settings, so a stale checked state isn't shown.
        setImageSwitchState();
        super.showSettings();
    }

    @Override
    protected void showDetails() {
        // Same refresh before flipping back to the details side.
        setImageSwitchState();
        super.showDetails();
    }

    @Override
    public boolean onBackPress() {
        // Back closes one dialog per press in the order delete, error, name, and returns true to
        // consume the press; the name dialog is hidden without animation.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            hideDeleteDialog();
            return true;

        } else if (mErrorDialog != null && mErrorDialog.isShowing()) {

            hideErrorDialog();
            return true;

        } else if (mNameDialog != null && mNameDialog.isShowing()) {

            hideNameDialog(true);
            return true;

        }
        return super.onBackPress();
    }

    @Override
    protected String getThemeName() {

        // Caches the display name; resetThemeNameCache clears it so the next call reads the
        // renamed value from user data.
        if (mThemeName == null) {

            mThemeName = mWatch.getUserData().getDisplayName();
        }
        return mThemeName;
    }

    private void resetThemeNameCache() {

        mThemeName = null;
    }

    @Override
    protected String getThemeSubTitleText() {
        // The subtitle shows last-worn text only when the subtitle view exists; otherwise an empty
        // string is returned.
        if (mThemeNameViewSub != null) {
            mThemeNameViewSub.setVisibility(View.VISIBLE);
            return getThemeLastWorn();
        }
        return "";
    }


    @Override
    protected int getAmbientLumiUserChoice() {
        // Bespoke cards return the fixed value -1 here instead of a stored user choice.
        return -1;
    }

    @Override
    protected void onTimezoneUpdate(TimeZone tz) {
        super.onTimezoneUpdate(tz);

        // The base class handles the zone first; a null zone or missing watch stops here.
        if (tz == null || mWatch == null) {
            return;
        }
        // Only one of mNameTV and mDisplayNameView is updated, with mNameTV preferred; the header
        // name view is updated as well.
        if (mNameTV != null) {
            mNameTV.setText(getThemeName());
        } else if (mDisplayNameView != null) {
            mDisplayNameView.setText(getThemeName());
        }
        if (mThemeNameView != null) {
            mThemeNameView.setText(getThemeName());
        }
    }

    /**
     * Puts a loader bitmap of requiredWatchfaceSize in the preview until drawBespoke replaces it.
     */
    @Override
    protected void onWFAreaCalculated() {
        // Put on loading placeholder
        mWFView.setImageBitmap(ImageUtils.getLoaderBitmap(this.requiredWatchfaceSize));
    }


    @Override
    protected void processUpdateEvent(CollectionConstants.WatchFaceEvent event, Bundle data) {
        switch (event) {
            case UPDATE_BESPOKE_WATCH_FACE:
            case WORN_BESPOKE_WATCH_FACE:
                // Update and worn events apply only when both the collection type and the theme id
                // match this card; a missing id defaults to -1.
                WatchFaceCollection.CollectionType collectionType = (WatchFaceCollection.CollectionType) data.getSerializable("extra.collection_type");
                int themeItemId = data.getInt("extra.theme_id", -1);

                if (mWatchFaceCollection.type == collectionType && mThemeItem.getId() == themeItemId) {
                    // Refetches the item from the controller and keeps the old one if none is
                    // returned; mWatch is then re-read from whichever item remains.
                    ThemeItem updateItem = mWatchFaceController.getThemeItemForCollection(mWatchFaceCollection.type, themeItemId);
                    if (updateItem != null) {
                        mThemeItem = updateItem;
                    }

                    mWatch = ((BespokeItem) mThemeItem).getWatch();

                    // Both events refresh the last-worn text. Only an update redraws the preview,
                    // names and time zone, and re-enables the switch that
                    // mProcessCustomImageToggle may have disabled.
                    mThemeNameViewSub.setText(getThemeLastWorn());
                    if (event == CollectionConstants.WatchFaceEvent.UPDATE_BESPOKE_WATCH_FACE) {
                        drawBespoke();
                        String displayName = getThemeName();
                        mThemeNameView.setText(displayName);
                        mDisplayNameView.setText(displayName);

                        if (getContext() != null && mWatch != null && mWatch instanceof GMTWatch) {
                            drawTimeZoneFromWatch();
                        }
                        mImageSwitch.setEnabled(true);
                    }
                }
                break;
            case DELETE_BESPOKE_WATCH_FACE:
                // Asks the host to show the add-design button; this assumes the host activity is a
                // NavigationActivity.
                if (getActivity() != null) {
                    ((NavigationActivity) getActivity()).showAddDesignButton(true);
                }
                break;
            // Add events need no work on this card; unknown events fall through to the base class.
            case ADD_BESPOKE_WATCH_FACE:
                break;
            default:
                super.processUpdateEvent(event, data);
                break;
        }
    }

    private void drawBespoke() {
        // -1 means the watch face area isn't measured yet; drawing is retried every 200 ms for as
        // long as it stays -1.
        if (requiredWatchfaceSize == -1) {
            delayDrawBespoke();
            return;
        }

        // Re-reads the watch on each draw so that a replaced theme item is picked up.
        mWatch = ((BespokeItem) mThemeItem).getWatch();

        if (mWatch != null) {
            Logger.d("Setting: " + mWatch.getClass().getName());
            setImageSwitchState();

            Asset asset = null;
            // A custom background asset goes to the renderer only when user data says the
            // companion holds one; otherwise null is passed.
            if (mWatch.getUserData().hasCustomBackgroundForCompanion()) {
                Logger.d("Asset: " + ((BespokeItem) mThemeItem).getCustomBackground());
                asset = ((BespokeItem) mThemeItem).getCustomBackground();
            }

            // Cache hit: the bitmap fades in only when the view has no drawable at all; otherwise
            // it is swapped in directly.
            Bitmap bitmap = WatchImageCache.getCacheEntry(mWatch, requiredWatchfaceSize);
            if (bitmap != null) {
                if (mWFView.getDrawable() == null) {
                    // Do transition
                    mWFView.setAlpha(0f);
                    mWFView.setImageBitmap(bitmap);
                    mWFView.animate().alpha(1f).start();
                } else {
                    mWFView.setImageBitmap(bitmap);
                }

                // The flag is set on the next animation frame, after the bitmap has been posted to
                // the view.
                mWFView.postOnAnimation(() -> {
                    mDrawnBespoke = true;
                });

            } else {
                // Cache miss: rendering is asynchronous. A non-null result is stored under the
                // same watch and size key, so the next draw hits the cache, and then fades in. A
                // null result is only logged and leaves the current image in place.
                WatchLayerRenderer renderer = new WatchLayerRenderer();
                renderer.renderWatch(getContext(), mWatch.getOrInitConfiguration(), mWatch.getClass().getName(), asset, mWatch,
                        this.getGoogleApiClient(), this.requiredWatchfaceSize, renderedBitmap -> {
                            if (renderedBitmap == null) {
                                Logger.e("Bitmap generated was null");
                            } else {
                                WatchImageCache.putCacheEntry(mWatch, requiredWatchfaceSize, renderedBitmap);
                                mWFView.setAlpha(0f);
                                mWFView.setImageBitmap(renderedBitmap);
                                mWFView.animate().alpha(1f).start();
                                mWFView.postOnAnimation(() -> {
                                    mDrawnBespoke = true;
                                });
                            }
                        });
            }
        }
    }

    private void delayDrawBespoke() {
        // Re-runs drawBespoke on the main thread after 200 ms; together with the size check this
        // forms the retry loop.
        RunOn.mainThreadDelayed(() -> {
            BespokeSettingsFragment.this.drawBespoke();
        }, 200);
    }

    private String getThemeLastWorn() {
        // Priority: "current" when both the collection's watch face and this item are selected,
        // then "never" when no date is stored, else a relative span from lastWorn to now at
        // one-second resolution, for example a date three hours back gives text such as "3 hours
        // ago" inside R.string.lastworn.
        Date lastWorn = ((BespokeItem) mThemeItem).getLastWorn();
        if (mWatchFaceCollection.watchFace.isSelected() && mThemeItem.isSelected()) {
            return getContext().getResources().getString(R.string.lastworn_current);
        }
        if (lastWorn == null) {
            return getContext().getResources().getString(R.string.lastworn_never);
        }
        return getContext().getResources().getString(R.string.lastworn,
                DateUtils.getRelativeTimeSpanString(lastWorn.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString());
    }

    //
    // Set Modules - Create GUI
    //

    private void useNameETModule(LayoutInflater inflater) {
        // Inflated without a parent; it is attached to mModuleContainer at the end.
        View nameetView = inflater.inflate(R.layout.fragment_collection_card_name_et, null);

        mDisplayNameView = (TextViewPlus) nameetView.findViewById(R.id.display_name);
        mDisplayNameView.setText(mWatch.getUserData().getDisplayName());
        // A tap on the name opens the rename dialog only on the settings side, and tells the
        // parent fragment that an interaction happened.
        mDisplayNameView.setOnClickListener(view -> {
            if (mIsShowingFront) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.interactionOccuredOnPage();
            }
            showNameDialog();
        });

        mModuleContainer.addView(nameetView);
    }

    private void useGMTModule(LayoutInflater inflater) {
        // The GMT row exists only for GMTWatch; its container's clicks reach the base class
        // through onClick's default branch.
        if (mWatch instanceof GMTWatch) {
            View gmtView = inflater.inflate(R.layout.fragment_collection_card_gmt_module, null);

            gmtView.findViewById(R.id.changeGMTContainer).setOnClickListener(this);

            mGMTDisplay = (TextViewPlus) gmtView.findViewById(R.id.tvGMTDisplay);

            // Time zones are loaded before the watch's zone is drawn into mGMTDisplay.
            TimeZoneUtils.loadTimezones(getActivity());
            drawTimeZoneFromWatch();


            mModuleContainer.addView(gmtView);
        }
    }

    // BOC IMAGE MODULE
    private void useImageModule(LayoutInflater inflater) {
        View imageView = inflater.inflate(R.layout.fragment_collection_card_image_module, null);

        mImageSwitch = (SwitchCompat) imageView.findViewById(R.id.addImageSwitch);
        mChangeImageContainer = (RelativeLayout) imageView.findViewById(R.id.changeImageContainer);
        mChangeAddImage = (TextViewPlus) imageView.findViewById(R.id.tvChangeAddImage);
        mCustomBackgroundView = (RelativeLayout) imageView.findViewById(R.id.vwCustomBackground);
        mDivider = imageView.findViewById(R.id.vwDivider);

        if (mWatch != null) {
            // The switch starts checked only when a background exists and is active; the label
            // reads "change" if a background exists, else "select".
            mImageSwitch.setChecked(mWatch.getUserData().hasCustomBackgroundForCompanion() && mWatch.getUserData().isCustomBackgroundActive());
            mChangeAddImage.setText(mWatch.getUserData().hasCustomBackgroundForCompanion() ? R.string.boc_image_module_change_image : R.string.boc_image_module_select_image);

            // For this watch type the custom background row and its divider are hidden; the switch
            // is still set up below.
            if (mWatch.getWatchType() == WatchType.HEUER_01) {
                mCustomBackgroundView.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
        }

        // Consumes ACTION_MOVE so the switch can't be dragged; taps still reach onClick and toggle
        // it.
        mImageSwitch.setOnTouchListener((view, motionEvent) -> {
            return (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE);
        });
        mImageSwitch.setOnClickListener(BespokeSettingsFragment.this);
        // The change-image row is visible exactly when the switch is checked.
        mChangeImageContainer.setVisibility(mImageSwitch.isChecked() ? View.VISIBLE : View.GONE);
        mChangeImageContainer.setOnClickListener(BespokeSettingsFragment.this);
        mChangeImageContainer.setClickable(true);

        mModuleContainer.addView(imageView);
    }

    //
    // Helpers Draw Module
    //

    private void drawTimeZoneFromWatch() {
        // Builds the zone from the GMTWatch's id into the base field mFetchedTimezone;
        // onFetchedGmtTimeZone then displays it.
        mFetchedTimezone = TimeZone.getTimeZone(((GMTWatch) mWatch).getTimezoneId());
        onFetchedGmtTimeZone();
    }

    private void setImageSwitchState() {
        if (mWatch != null && mImageSwitch != null) {
            // The tag is a Boolean set to true by openPickerRouterActivity and cleared to null on
            // result or permission denial. The switch is checked if the background is both present
            // and active, or if the tag is true; otherwise it is unchecked. For example, no
            // background with tag true gives checked, and a present but inactive background with
            // no tag gives unchecked.
            Boolean toggle = (Boolean) mImageSwitch.getTag();
            // Checked when a custom background is active or an image pick is in progress
            if ((mWatch.getUserData().isCustomBackgroundActive() && mWatch.getUserData().hasCustomBackgroundForCompanion()) ||
                    (toggle != null && toggle)) {
                if ((mWatch.getUserData().hasCustomBackgroundForCompanion() && mWatch.getUserData().isCustomBackgroundActive()) || (toggle != null && toggle)) {
                    mImageSwitch.setChecked(true);
                }
            } else {
                mImageSwitch.setChecked(false);
            }
            mChangeImageContainer.setVisibility(mImageSwitch.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    private void toggleImageSwitch() {
        // Read after the click has already flipped the switch, so this is the state the user asked
        // for.
        boolean backgroundActive = mImageSwitch.isChecked();
        // RUN OPERATION QUEUE IN HANDLER
        Logger.d("toggleImageSwitch: Setting custom background enabled: " + mImageSwitch.isChecked());
        if (mThemeItem instanceof BespokeItem) {
            // Stores the active flag. With no background yet and the switch turned on, the picker
            // flow starts instead.
            mWatch.getUserData().setCustomBackgroundActive(backgroundActive);
            if (mWatch.getUserData().hasCustomBackgroundForCompanion()) {
                Logger.d("toggleImageSwitch: Asset: " + ((BespokeItem) mThemeItem).getCustomBackground());
            } else if (backgroundActive) {
                // does not have custom background and wants to add image - start process
                customizeDialBackground();
            }
            // Removing first keeps at most one toggle runnable pending on repeated taps.
            mBackgroundToggleHandler.removeCallbacks(mProcessCustomImageToggle);
            mBackgroundToggleHandler.post(mProcessCustomImageToggle);
            mChangeAddImage.setText(mWatch.getUserData().hasCustomBackgroundForCompanion() ? R.string.boc_image_module_change_image : R.string.boc_image_module_select_image);
        }

        // After one second, the row visibility is synced again, but only while the fragment is
        // still added and not being removed.
        RunOn.mainThreadDelayed(() -> {
            if (isAdded() && !isRemoving()) {
                mChangeImageContainer.setVisibility(mImageSwitch.isChecked() ? View.VISIBLE : View.GONE);
            }
        }, 1000);
    }

    // DIALOG FOR UPDATES

    private void showUpdatingWatchFaceDial() {
        // Does nothing when detached; otherwise it reuses a showing progress dialog by changing
        // its message, or opens a new indeterminate one. The host must be a BaseActivity.
        if (!isAdded() || isDetached()) {
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity.getPopUpManager().isShowingProgress()) {
            // Modify the message
            activity.getPopUpManager().changeMessage(getString(R.string.updating_watchface_dial));
        } else {
            // A new progress dialog will be created
            activity.getPopUpManager().showIndeterminateProgressDialog(activity, getString(R.string.updating_watchface_dial));
        }
    }

    // ------------------------------------- BUTTON CLICKs -------------------------------------

    private void onEditDesignClicked() {
        // With a connected device and a parent fragment, the in-app configurator opens for this
        // watch and id; otherwise the controller handles the edit.
        if (mWatchFaceController.getDevice() != null && parentFragment != null) {
            parentFragment.startConfiguratorForEdit(mWatch, mThemeItem.getId());
            return;
        }

        mWatchFaceController.onWatchFaceEdit(mThemeItem, getActivity());
    }

    // BOC IMAGE MODULE

    private void customizeDialBackground() {
        // Stays disabled until onResume or a permission denial turns it back on.
        if (mChangeImageContainer != null) {
            // "Disable" and cannot click on it until user dismisses the process from this app or the cropper
            mChangeImageContainer.setEnabled(false);
            mChangeImageContainer.setClickable(false);
        }
        openPickerRouterActivity();
    }

    private boolean canLaunchPickerRouter() {
        // Returns true only if write-storage permission is already held. If it was denied
        // completely, the tag is cleared and false is returned without prompting. Otherwise a
        // request is made and false is returned at once; a later grant calls
        // openPickerRouterActivity again, which re-checks and launches, and a denial resyncs the
        // switch and re-enables the row.
        if (PermissionManager.getInstance().hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return true;
        else if (PermissionManager.getInstance().isPermissionDeniedCompletely(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mImageSwitch.setTag(null);
            return false;
        }

        PermissionManager.getInstance().requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionAvailable(String permission) {
                openPickerRouterActivity();
            }

            @Override
            public void onPermissionDenied(String permission, boolean isDeniedCompletely) {
                mImageSwitch.setTag(null);
                BespokeSettingsFragment.this.setImageSwitchState();
                mChangeImageContainer.setEnabled(true);
                mChangeImageContainer.setClickable(true);
            }
        }, getString(R.string.permission_write_external_title), getString(R.string.permission_write_external_message),
                getString(R.string.sign_in_permission_ok), getString(R.string.sign_in_permission_no));
        return false;
    }


    private void openPickerRouterActivity() {
        // The tag is set before the permission check, so the switch stays checked while the
        // request is pending.
        mImageSwitch.setTag(true);
        if (canLaunchPickerRouter()) {
            Intent intent = new Intent(getContext(), ImagePickerRouterActivity.class);
            // The bespoke id sent here comes back as extra_bespoke_id and is matched in
            // onNewImageCroppedReceived.
            intent.putExtra("extra_config", mWatch.getOrInitConfiguration());
            intent.putExtra("extra_watch_name", mWatch.getClass().getName());
            intent.putExtra("extra_bespoke_id", mThemeItem.getId());
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            // Suppresses the activity transition animation.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Runs only when a background exists. While the preview has a drawable, the switch is disabled
     * until an update event re-enables it; the preview is scaled to a 150 by 150 icon and sent to
     * the device node, so getDevice must be non-null.
     */
    private Runnable mProcessCustomImageToggle = () -> {
        // Perform if active
        if (mWatch.getUserData().hasCustomBackgroundForCompanion()) {
            Drawable dr = mWFView.getDrawable();
            // Prevent any other events
            mImageSwitch.setEnabled(dr == null);
            if (dr != null) {
                Bitmap b = ImageUtils.drawableToBitmap(dr);
                Bitmap resized = WatchLayerRenderer.bitmapResizer(b, 150, 150);

                BespokeSyncUtil.updateIcon(mWatchFaceController.getGoogleApiClient(), mWatchFaceController.getDevice().getNodeId(),
                        mThemeItem.getId(), BespokeSyncUtil.bitmapToAsset(resized), mWatch);
            }
        }
    };


    /**
     * result stays false on every early return and on IOException, so the finally block dismisses
     * the dialog in those cases.
     */
    private void onNewImageCroppedReceived(int bespokeId, Uri mToFull, Uri mToThumb) {
        // The progress dialog stays up only when the image was sent successfully
        boolean result = false;
        try {
            // Results meant for another card, or arriving with no item, are ignored.
            if (mThemeItem == null || bespokeId != mThemeItem.getId()) {
                return;
            }
            if (mWatchFaceController == null || mWatchFaceController.getGoogleApiClient() == null) {
                Logger.d("Error occurred probably when recreating the NavigationActivity");
                setImageSwitchState();
                showErrorDialog();
                return;
            }

            // Both URIs must be non-null and non-empty; otherwise an error is shown and the switch
            // is resynced.
            if (mToFull == null || TextUtils.isEmpty(mToFull.toString()) || mToThumb == null || TextUtils.isEmpty(mToThumb.toString())) {
                Logger.d("Error occurred in the rendering process. Aborting custom WF background");
                setImageSwitchState();
                showErrorDialog();
                return;
            }
            // Both bitmaps are loaded; the full one is saved to a local file keyed by theme id,
            // whose path is stored with the active flag set to true.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mToFull);
            Asset asset = BespokeSyncUtil.bitmapToAsset(bitmap);
            Bitmap bitmapThumb = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mToThumb);
            Asset assetThumb = BespokeSyncUtil.bitmapToAsset(bitmapThumb);
            File f = ConfigurationUtils.saveBackground(getContext(), bitmap, mThemeItem.getId());
            mWatch.getUserData().setCustomBackgroundActive(true);
            mWatch.getUserData().setCustomBackgroundUrl(f.getAbsolutePath());

            // Drops the cached preview for this size, so the next draw renders with the new
            // background.
            WatchImageCache.removeCacheEntry(mWatch, this.requiredWatchfaceSize);
            mChangeAddImage.setText(mWatch.getUserData().hasCustomBackgroundForCompanion() ? R.string.boc_image_module_change_image : R.string.boc_image_module_select_image);

            // Sends the full and thumbnail assets to the device node; reaching this line leaves
            // the progress dialog up.
            BespokeSyncUtil.setImageForThemeAndUpdate(mWatchFaceController.getGoogleApiClient(), mWatchFaceController.getDevice().getNodeId(),
                    mThemeItem.getId(), asset, assetThumb, mWatch);
            result = true;
        } catch (IOException e) {
            // getBitmap and saveBackground can throw IOException; the switch is resynced and an
            // error dialog shown.
            Logger.e(e.getMessage(), e);
            setImageSwitchState();
            showErrorDialog();
        } finally {
            if (!result) {
                dismissProgressDialog();
            }
        }
    }

    // -------------------------------------- DELETE BESPOKE --------------------------------------

    private void initDeleteDialog() {
        // A new delete dialog is built for each show. Confirm hides it and asks the controller to
        // delete this item on the device node, which must be non-null.
        mDeleteDialog = new CustomDialog.CustomDialogBuilder()
                .setContext(getContext())
                .setContent(getString(R.string.confirm_delete_bespoke_message))
                .setTopButtonText(getString(R.string.alert_button_ok))
                .setBottomButtonText(getString(R.string.sign_in_cancel))
                .setContainer(mCardRoot)
                .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {
                    @Override
                    public void onTopButtonClicked(String item) {
                        hideDeleteDialog();
                        mWatchFaceController.deleteBespokeWatchFace((BespokeItem) mThemeItem, mWatchFaceController.getDevice().getNodeId());
                    }

                    @Override
                    public void onBottomButtonClicked(String item) {
                        hideDeleteDialog();
                    }

                    @Override
                    public void onOutsideClicked(String item) {
                        hideDeleteDialog();
                    }
                })
                .build();
    }


    private void showDeleteDialog() {
        // Any existing delete or error dialog is hidden immediately, so only one overlays the
        // card.
        if (mDeleteDialog != null) {
            mDeleteDialog.hideImmediate();
        }
        if (mErrorDialog != null) {
            mErrorDialog.hideImmediate();
        }
        initDeleteDialog();
        mDeleteDialog.show();
    }

    private void hideDeleteDialog() {
        // Callers reach this only while the dialog is non-null, from onBackPress or the dialog's
        // own buttons.
        mDeleteDialog.hide();
        mDeleteDialog = null;
    }

    // ----------------------------------- ERROR DIALOG ---------------------------------------

    private void prepareErrorDialog() {
        // Error dialog with the retry message; its callback hides and clears it.
        mErrorDialog = CustomDialog.getErrorDialog(getContext(), null, getString(R.string.crop_image_error_retry), mCardRoot, () -> {
            BespokeSettingsFragment.this.hideErrorDialog();
        });
    }


    private void showErrorDialog() {
        if (mErrorDialog != null) {
            mErrorDialog.hideImmediate();
        }
        if (mDeleteDialog != null) {
            mDeleteDialog.hideImmediate();
        }
        prepareErrorDialog();

        mErrorDialog.show();
    }

    private void hideErrorDialog() {
        // Same contract as hideDeleteDialog: hide, then clear the reference.
        mErrorDialog.hide();
        mErrorDialog = null;
    }

    // ---------------------------------- NAME DIALOG -----------------------------------------

    private void editWatchFace(String name) {
        // One Date stamps both the user data's update date and the item's lastUpdated in
        // milliseconds, then the name is set and the watch is synced to the device node.
        Date date = new Date();
        BespokeItem bespokeItem = (BespokeItem) mThemeItem;
        bespokeItem.getWatch().getUserData().setDateUpdated(date);
        bespokeItem.setLastUpdated(date.getTime());
        bespokeItem.getWatch().getUserData().setDisplayName(name);

        BespokeSyncUtil.update(mWatchFaceController.getGoogleApiClient(), mWatchFaceController.getDevice().getNodeId(),
                mThemeItem.getId(), bespokeItem.getWatch());
    }

    private void prepareNameDialog() {
        // The edit field is prefilled with the current name; Done trims the input and edits only
        // if the name changed.
        mNameDialog = new CustomDialog.CustomDialogBuilder()
                .setTitle(getString(R.string.title_name_design))
                .setTopButtonText(getString(R.string.hardware_configurator_done))
                .setContainer(mCardRoot)
                .setContext(getContext())
                .useEditText(getThemeName())
                .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {
                    @Override
                    public void onTopButtonClicked(String item) {
                        String newName = item.trim();
                        // For example, "  Blue " trims to "Blue"; if the name is already "Blue",
                        // nothing is synced. The cache is reset before editWatchFace so
                        // getThemeName re-reads the new name.
                        if (!TextUtils.equals(newName, getThemeName())) {
                            resetThemeNameCache();
                            editWatchFace(newName);
                        }
                        hideNameDialog(false);
                    }

                    @Override
                    public void onBottomButtonClicked(String item) {
                        hideNameDialog(false);
                    }

                    @Override
                    public void onOutsideClicked(String item) {
                        hideNameDialog(false);
                    }
                })
                .build();
    }

    private void showNameDialog() {
        // Rebuilt on each show, so the prefill reflects the current name.
        if (mNameDialog != null) {
            mNameDialog.hideImmediate();
        }
        prepareNameDialog();
        mNameDialog.show();
    }

    private void hideNameDialog(boolean imm) {
        // Does nothing when no dialog exists; true hides without animation (back press), false
        // animates. The reference is cleared either way.
        if (mNameDialog != null) {
            if (imm) {
                mNameDialog.hideImmediate();
            } else {
                mNameDialog.hide();
            }
            mNameDialog = null;
        }
    }
}
