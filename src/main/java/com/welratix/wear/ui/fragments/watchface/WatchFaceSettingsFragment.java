/*
 * Shows one watch face theme as a flippable card, with a details front (preview, activate,
 * settings and edit buttons) and a settings back whose contents subclasses supply through
 * setModules, setButtons and drawPreviewImage. onAttach fetches the controller, onCreate falls
 * back to saved state when setData was not called, and onCreateView builds the front and then the
 * back, restores the visible side from the shared card-state array, and registers a broadcast
 * receiver that onDestroyView unregisters. Flips run through two reusable AnimatorSets whose
 * listeners switch visibility and mIsShowingFront. The ambient lumi choice is read from and
 * written to the watch's data-layer config and held in a static field that every card shares.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.legacy.widget.Space;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.R;
import com.welratix.wear.configurator.model.DesignOptions;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOption;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.ui.DebouncedOnClickListener;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceValues;
import com.welratix.wear.ui.configurator.hardware.HardwareRenderer;
import com.welratix.wear.ui.fragments.BackPressHandler;
import com.welratix.wear.ui.fragments.BespokeGMTTimezoneSelectionDialogFragment;
import com.welratix.wear.ui.fragments.GmtTimezoneSelectionDialogFragment;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.views.HardwareAcceleratedAnimatorListener;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.ui.views.ViewUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.TimeZoneUtils;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.CollectionConstants;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.orbital.OrbitalItem;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Card of a watch face theme, showing its details on the front and its settings on the back
 */
public abstract class WatchFaceSettingsFragment extends Fragment implements View.OnClickListener,
                                                                                 BackPressHandler {
    public static final String ARG_COLLECTION = "collection";
    public static final String ARG_THEME = "theme";
    /**
     * Request code given to the timezone dialogs as their target request, and matched in
     * onActivityResult to accept the chosen zone.
     */
    public static final int REQUEST_CODE_SELECT_TIMEZONE = 443;
    public static final String INTENT_FILTER_CROPPED_IMAGE = "CroppedImageFilter";
    public static final String INTENT_FILTER_GMT_CHANGED = "ClassicGMTChanged";
    /**
     * Preview size in pixels, static and therefore shared by every card. -1 means not measured
     * yet; the first card whose frame gets a height computes it, and resetWatchFaceSize forces a
     * new measurement.
     */
    protected static int requiredWatchfaceSize = -1;
    /**
     * Extra key that onActivityResult reads the selected TimeZone from.
     */
    public static final String EXTRA_TIMEZONE_SELECTED = "New timezone";

    /**
     * Interval handed to the edit button's DebouncedOnClickListener.
     */
    private static final long DEBOUNCE_INTERVAL = 500;

    protected WatchFaceCollection mWatchFaceCollection;
    protected ThemeItem mThemeItem;
    /**
     * Filled lazily by getThemeName from the theme item, unless a subclass sets it before the
     * first read.
     */
    protected String mThemeName;
    /**
     * Boxed so that null can mean no state computed yet. setActivateButtonState can run before the
     * button exists and stores its result here, and setFrontOfCardViews applies it, treating null
     * as enabled.
     */
    private Boolean mActivateButtonEnabled;

    protected LinearLayout mModuleContainer;
    protected TextViewPlus mGMTDisplay;
    protected TextViewPlus mThemeNameView;
    protected TextViewPlus mThemeNameViewSub;
    protected TextViewPlus mNameTV;
    protected ImageView mWFView;
    protected ImageView mWFFrameView;
    protected View mLayout;
    protected FrameLayout mCardRoot;
    protected WatchFaceCollectionFragment parentFragment;
    protected WatchFaceController mWatchFaceController;
    /**
     * Last timezone received; it is handed to the timezone dialogs and formatted into mGMTDisplay.
     */
    protected TimeZone mFetchedTimezone;
    protected View mWatchFaceDetails;
    /**
     * True while the details side is the settled side. It changes only when a flip animation ends,
     * and onClick uses it to ignore buttons on the side not shown.
     */
    protected boolean mIsShowingFront = true;
    protected Watch mWatch;

    /**
     * Side-of-card memory keyed by theme id (true means front), supplied by the parent through
     * setData so that it survives this fragment's view being rebuilt.
     */
    private SparseArray<Boolean> mCardState;
    private View mWatchFaceSettings;
    /**
     * Built lazily on the first flip and reused afterwards; onDestroyView cancels it and sets it
     * back to null.
     */
    private Animator mShowSettingsAnimation;
    private Animator mShowDetailsAnimation;
    private WatchFaceSettingsFragment.UpdateReceiver mReceiver;
    /**
     * Static and shared by all cards; -1 means unknown. It is written from a background task in
     * loadAmbientLumiSettingFromConfig, so volatile makes the new value visible to the UI thread.
     */
    private volatile static int mAmbientLumiSetting = -1;
    /**
     * Keeps registerReceiver and unregisterReceiver from acting twice on the same receiver.
     */
    private boolean mIsRegistered;
    private ImageButton mActivateButton;
    /**
     * Filled by getAmbientLumiIndexes; if no option matches, the previous value (initially 0)
     * remains.
     */
    public int mAmbientSettingBlackIndex;
    public int mAmbientSettingSuperLuminovaIndex;

    public WatchFaceSettingsFragment() { }

    /**
     * Must be called before the fragment is created. onCreateView dereferences
     * mWatchFaceCollection, and parentFragment and mCardState are set only here, so after
     * recreation from saved state they stay null unless this is called again.
     */
    public void setData(WatchFaceCollection collection, ThemeItem theme, WatchFaceCollectionFragment parentFragment, SparseArray<Boolean> cardState) {
        this.mWatchFaceCollection = collection;
        this.mThemeItem = theme;
        this.parentFragment = parentFragment;
        this.mCardState = cardState;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when setData did not provide the data and a saved state exists. It relies
        // on mWatchFaceController, which is already set because onAttach runs before onCreate in
        // the fragment lifecycle.
        if ((mWatchFaceCollection == null || mThemeItem == null) && savedInstanceState != null) {
            WatchFaceCollection.CollectionType type = (WatchFaceCollection.CollectionType) savedInstanceState.getSerializable(ARG_COLLECTION);
            mWatchFaceCollection = mWatchFaceController.findCollectionForType(type);
            mThemeItem = savedInstanceState.getParcelable(ARG_THEME);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mWatchFaceController = WatchFaceController.getInstance(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: the front is built first because setBackOfCardViews writes to
        // mThemeNameView, and the mIsShowingFront read by the front decides which side the back
        // hides.
        mLayout = inflater.inflate(R.layout.fragment_collection_card, container, false);
        mCardRoot = (FrameLayout) mLayout.findViewById(R.id.cardRoot);

        // The watch config is only fetched for old classic and complications collections; for
        // other types the static setting keeps whatever value it last had.
        if (mWatchFaceCollection.isOldClassic() || mWatchFaceCollection.isComplications()) {
            loadAmbientLumiSettingFromConfig();
        }

        setFrontOfCardViews();
        setBackOfCardViews(inflater);
        // Runs after both sides are looked up, because it sets the camera distance on each of
        // them.
        changeCameraDistance();

        // A fresh receiver is made for each view and paired with unregisterReceiver in
        // onDestroyView.
        mReceiver = new UpdateReceiver();
        registerReceiver();

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        // State is written before the animations are cancelled, because writeCardState checks
        // isStarted to catch a flip in progress. Cancelling an Animator also fires onAnimationEnd
        // on its listeners, which sets mIsShowingFront and hides a side.
        writeCardState();
        if (mShowSettingsAnimation != null) {
            mShowSettingsAnimation.cancel();
            mShowSettingsAnimation = null;
        }
        if (mShowDetailsAnimation != null) {
            mShowDetailsAnimation.cancel();
            mShowDetailsAnimation = null;
        }
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Refreshes the activate button when the page becomes visible. This can happen before the
        // views exist, which is why setActivateButtonState null-checks the button and stores its
        // result.
        if (isVisibleToUser) {
            setActivateButtonState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the collection type and the theme, which onCreate uses to restore them.
        outState.putSerializable(ARG_COLLECTION, mWatchFaceCollection.type);
        outState.putParcelable(ARG_THEME, mThemeItem);
    }

    private void setFrontOfCardViews() {
        mWatchFaceDetails = mLayout.findViewById(R.id.watchface_details);
        mWatchFaceSettings = mLayout.findViewById(R.id.watchface_settings);

        setWatchFaceDetailsBackground();

        /*
         * Which side of the card we are showing
         */
        readCardState();

        // The hidden side is rotated by plus or minus 180 degrees and made transparent, so the
        // flip animators start from a matching pose. It is set to GONE only after layout, in
        // setBackOfCardViews.
        if (mIsShowingFront) {
            mWatchFaceDetails.setAlpha(1.0f);
            mWatchFaceDetails.setRotationY(0.0f);
            mWatchFaceDetails.setVisibility(View.VISIBLE);

            mWatchFaceSettings.setAlpha(0.0f);
            mWatchFaceSettings.setRotationY(-180.0f);
        } else {
            mWatchFaceSettings.setAlpha(1.0f);
            mWatchFaceSettings.setRotationY(0.0f);
            mWatchFaceSettings.setVisibility(View.VISIBLE);

            mWatchFaceDetails.setAlpha(0.0f);
            mWatchFaceDetails.setRotationY(180.0f);
        }

        mThemeNameView = (TextViewPlus) mWatchFaceDetails.findViewById(R.id.watchface_theme_name);
        mThemeNameViewSub = (TextViewPlus) mWatchFaceDetails.findViewById(R.id.watchface_theme_subheading);
        mThemeNameView.setLetterSpacing(0.09f);
        mWFFrameView = (ImageView) mWatchFaceDetails.findViewById(R.id.watch_face_frame);
        mWFView = (ImageView) mWatchFaceDetails.findViewById(R.id.watch_face);
        mActivateButton = (ImageButton) mWatchFaceDetails.findViewById(R.id.activate_button);
        mActivateButton.setEnabled((mActivateButtonEnabled == null || mActivateButtonEnabled) /* Default to enabled */);
        mActivateButton.setOnClickListener(WatchFaceSettingsFragment.this);
        mLayout.setEnabled(true);

        // Loads the device-specific frame artwork; the callback uses the bitmap when one is given
        // and otherwise falls back to the resource id.
        HardwareRenderer.getAssetForView(mWatchFaceController.getDevice(), "FrontOfCard", (bitmap,resourceId) -> {
            if(bitmap!=null){
                mWFFrameView.setImageBitmap(bitmap);
            } else{
                mWFFrameView.setImageResource(resourceId);
            }
        });
        // Waits until the frame has been laid out. While the shared size is -1 and the frame
        // height is still 0, it returns without removing itself, so it tries again on the next
        // layout pass. Once the size exists, whether computed here or by an earlier card, it is
        // applied to this card's preview and the listener removes itself.
        mWFFrameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (requiredWatchfaceSize == -1) {
                    boolean areaCalculated = calculateWFArea(mWatchFaceController.getDevice());
                    if (!areaCalculated) {
                        return;
                    }
                }

                if (requiredWatchfaceSize != -1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWFView.getLayoutParams();
                    layoutParams.width = requiredWatchfaceSize;
                    layoutParams.height = requiredWatchfaceSize;
                    mWFView.setLayoutParams(layoutParams);
                }

                mWFFrameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Subclass hook that fills the preview image once the front views are in place.
        drawPreviewImage();
    }

    /**
     * The integer resource is taken as dp; for example, 12 at density 2 becomes a 24 px top
     * margin. mModuleContainer must already be set, which happens in setBackOfCardViews.
     */
    protected void augmentTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mModuleContainer.getLayoutParams();
        int margin = getResources().getInteger(R.integer.settings_top_margin_augmentation);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
        mModuleContainer.setLayoutParams(layoutParams);
    }

    /**
     * The background must be a GradientDrawable if present. BESPOKE_NEW cards are dark grey and
     * all others white; a missing background is left as it is.
     */
    protected void setWatchFaceDetailsBackground() {
        GradientDrawable gradient = (GradientDrawable) mWatchFaceDetails.getBackground();
        if (gradient != null) {
            if (mWatchFaceCollection.type == WatchFaceCollection.CollectionType.BESPOKE_NEW) {
                gradient.setColor(ContextCompat.getColor(getContext(), R.color.tag_dark_dark_grey));
            } else {
                gradient.setColor(ContextCompat.getColor(getContext(), R.color.tag_white));
            }
        }
    }

    /**
     * Requires setFrontOfCardViews to have run first, because it fills the theme name views that
     * the front looked up.
     */
    private void setBackOfCardViews(LayoutInflater inflater) {
        TextViewPlus buttonDone = (TextViewPlus) mLayout.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(WatchFaceSettingsFragment.this);

        buttonDone.setClickable(true);
        ImageView imgDelete = (ImageView) mLayout.findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(WatchFaceSettingsFragment.this);
        imgDelete.setClickable(true);
        View lineDone = mLayout.findViewById(R.id.doneLine);

        mThemeNameView.setText(getThemeName());
        mThemeNameViewSub.setText(getThemeSubTitleText());
        mThemeNameView.setMaxLines(2);
        mThemeNameViewSub.setMaxLines(1);

        mModuleContainer = (LinearLayout) mLayout.findViewById(R.id.moduleContainer);

        // Subclasses fill the module container and wire their buttons here, before the layout pass
        // that hides one side, so their content is included in the scroll measurement.
        setModules(inflater);
        setButtons();

        // Hide the side that is not shown once it has been laid out
        View sideToHide;
        if (mIsShowingFront) {
            sideToHide = mWatchFaceSettings;
        } else {
            sideToHide = mWatchFaceDetails;
        }

        // Hiding waits until after layout so that both sides are measured first; before layout the
        // scroll view heights read 0. When the settings content overflows, the done line is made
        // invisible. The listener removes itself, so it runs once.
        sideToHide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (doesScrollViewScroll()) {
                    lineDone.setVisibility(View.INVISIBLE);
                }
                sideToHide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sideToHide.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scrolling is needed when the content plus vertical padding is taller than the view. For
     * example, a 400 px view with 16 px padding top and bottom and 380 px of content gives 400 <
     * 412, so it scrolls. It is only meaningful after layout.
     */
    private boolean doesScrollViewScroll() {
        ScrollView scrollView = (ScrollView) mLayout.findViewById(R.id.scrollView);
        View childView = mLayout.findViewById(R.id.scrollContent);
        int scrollViewHeight = scrollView.getHeight();
        int scrollChildHeight = childView.getHeight();

        return scrollViewHeight < scrollChildHeight + scrollView.getPaddingTop() +
               scrollView.getPaddingBottom();
    }

    /**
     * The spacer is shown or hidden together with the button to keep the row spacing; the listener
     * is cleared when the button is hidden.
     */
    protected void setSettingsButtonVisible(boolean enable) {
        ImageButton settingsButton = (ImageButton) mWatchFaceDetails.findViewById(
                R.id.settings_button);
        Space buttonSpace = (Space) mWatchFaceDetails.findViewById(R.id.settings_button_space);

        if (enable) {
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setOnClickListener(WatchFaceSettingsFragment.this);
            buttonSpace.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
            settingsButton.setOnClickListener(null);
            buttonSpace.setVisibility(View.GONE);
        }
    }

    protected void hideDeleteFromBoC(){
        ImageView imgDelete = (ImageView) mLayout.findViewById(R.id.imgDelete);
        if(imgDelete != null) {
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * A debounced listener is installed, so quick repeated taps on the edit button are collapsed
     * before onEditButtonClick is called.
     */
    protected void setEditDesignButtonVisible(boolean enable) {
        ImageButton editDesignButton = (ImageButton) mWatchFaceDetails.findViewById(
                R.id.edit_design);
        Space buttonSpace = (Space) mWatchFaceDetails.findViewById(R.id.open_watch_button_space);
        if (enable) {
            editDesignButton.setVisibility(View.VISIBLE);
            editDesignButton.setOnClickListener(new DebouncedOnClickListener(DEBOUNCE_INTERVAL) {
                @Override
                public void onDebouncedClick(View v) {
                    onEditButtonClick();
                }
            });
            buttonSpace.setVisibility(View.VISIBLE);
        } else {
            editDesignButton.setVisibility(View.GONE);
            editDesignButton.setOnClickListener(null);
            buttonSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Size is the frame height times the device factor, truncated to int; for example, height 300
     * with factor 0.8 gives 240. It returns false and leaves the size at -1 while the frame height
     * is 0. Only the card that does the measuring calls onWFAreaCalculated.
     */
    private boolean calculateWFArea(Device device) {
        int heightWFFrame = mWFFrameView.getHeight();
        if (heightWFFrame > 0) {
            requiredWatchfaceSize = (int) (heightWFFrame
                    * new HardwareDeviceValues(device.getWatchDevice()).invokeLOC().getFactorWfLOC());

            RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) mWFView.getLayoutParams();
            newLayoutParams.width = requiredWatchfaceSize;
            newLayoutParams.height = requiredWatchfaceSize;
            mWFView.setLayoutParams(newLayoutParams);
            onWFAreaCalculated();
        }

        return (heightWFFrame > 0);
    }

    /**
     * Static, so it affects every card: the next card whose frame is laid out measures the size
     * again.
     */
    public static void resetWatchFaceSize() {
        requiredWatchfaceSize = -1;
    }

    /**
     * Rend à l'utilisateur la position absolue de la watchface
     *
     * @return la position de l'image de la watchface dans la fenêtre
     */
    public Point getAbsWatchFacePosition() {
        Point loc = ViewUtils.getDrawablePositionInWindow(mWFView);
        Logger.d("getAbsWatchFacePosition: check absolute position: " + loc);
        return loc;
    }

    /**
     * Inflated with a null parent, so layout_ attributes on the inflated root are not applied; the
     * view is added only when the module container exists.
     */
    protected void useNameTVModule(LayoutInflater inflater) {
        View viewRoot = inflater.inflate(R.layout.fragment_collection_card_name_tv, null);
        mNameTV = (TextViewPlus) viewRoot.findViewById(R.id.nameTV);
        mNameTV.setText(getThemeName());

        if (mModuleContainer != null) {
            mModuleContainer.addView(viewRoot);
        }
    }

    /**
     * Converts the height from dp to pixels; for example, 8 dp at density 3 is 24 px. The width is
     * a fixed 10 px.
     */
    protected void addVerticalSpace(int height) {
        View spacerView = new View(getActivity());
        float heightDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(10, (int) heightDp));

        if (mModuleContainer != null) {
            mModuleContainer.addView(spacerView);
        }
    }

    /**
     * Skipped when the fragment is not attached. The offset is computed for the current moment, so
     * it follows daylight saving time. It expects mFetchedTimezone to be set; onTimezoneUpdate
     * ensures this.
     */
    protected void onFetchedGmtTimeZone() {
        if (isAdded() && !isDetached()) {
            if (mGMTDisplay != null) {
                mGMTDisplay.setText(getString(R.string.gmt_formatter,
                        TimeZoneUtils.getTimeZoneName(mFetchedTimezone),
                        TimeZoneUtils.getTimeZoneGMTOffset(mFetchedTimezone,
                                new Date(System.currentTimeMillis()))));
            }
        }
    }

    protected void onTimezoneUpdate(TimeZone timeZone) {
        // A null zone is ignored, and the previous zone stays displayed.
        if (timeZone != null) {
            mFetchedTimezone = timeZone;
            onFetchedGmtTimeZone();
        }
    }

    protected String getThemeName() {
        if (mThemeName == null) {
            mThemeName = mThemeItem.getName();
        }

        return mThemeName;
    }

    /**
     * Besides returning the collection title, it makes the subtitle view visible. It returns an
     * empty string when that view has not been looked up yet.
     */
    protected String getThemeSubTitleText() {
        String textToReturn = "";
        if (mThemeNameViewSub != null) {
            mThemeNameViewSub.setVisibility(View.VISIBLE);
            textToReturn = mWatchFaceCollection.title;
        }
        return textToReturn;
    }


    /**
     * Consumes back presses while the settings side is shown and flips to the details side
     * instead; otherwise it lets the host handle them.
     */
    @Override
    public boolean onBackPress() {
        if (isShowingSettings()) {
            showDetails();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // The parent is told about every click, including ones the side checks below ignore.
        if (parentFragment != null) {
            parentFragment.interactionOccuredOnPage();
        }

        switch (v.getId()) {
            // Each case is gated by side. Because mIsShowingFront changes only when a flip ends,
            // during a flip the gate still follows the side that is leaving.
            case R.id.activate_button:
                if (mIsShowingFront) {
                    onActivateDesignClicked();
                }
                break;
            case R.id.settings_button:
                if (mIsShowingFront) {
                    showSettings();
                }
                break;
            // This class does not set a listener on changeGMTContainer, so a subclass must route
            // it to this onClick.
            case R.id.changeGMTContainer:
                if (!mIsShowingFront) {
                    setGMTSettings();
                }
                break;
            case R.id.buttonDone:
                if (!mIsShowingFront) {
                    // A negative choice means the user picked nothing, so nothing is saved, but
                    // the card still flips back to the details side.
                    int choice = getAmbientLumiUserChoice();
                    if (choice > -1) {
                        saveAmbientLumiSettings(choice);
                    }
                    showDetails();
                }
                break;
        }
    }

    /**
     * Called from setBackOfCardViews after setModules, so it can wire buttons inside the added
     * modules.
     */
    protected abstract void setButtons();

    /**
     * Returns -1 or less when there is nothing to save.
     */
    protected abstract int getAmbientLumiUserChoice();

    protected void onSelectedThemeUpdate() {

    }

    protected void onEditButtonClick() {

    }

    protected void onWFAreaCalculated() {

    }

    protected abstract void setModules(LayoutInflater inflater);

    protected abstract void drawPreviewImage();

    /**
     * The host must be a NavigationActivity. The config is read only while the wearable client is
     * connected, using a blocking call on a task thread, and 7 is used when the key is absent. The
     * result arrives later, so showSettings may still see the old static value.
     */
    private void loadAmbientLumiSettingFromConfig() {
        NavigationActivity navigationActivity = (NavigationActivity) getActivity();
        GoogleApiClient googleApiClient = navigationActivity.getAuthManager()
                                             .getWearableClient();
        String deviceNodeId = navigationActivity.getAuthManager()
                                                .selectedDevice()
                                                .getNodeId();

        if (googleApiClient.isConnected()) {
            RunOn.taskThread(() -> {
                DataMap config = WearableUtils.Blocking.getOne(googleApiClient,
                        mWatchFaceCollection.watchFace.getConfigPath(), deviceNodeId);
                if (config != null) {
                    mAmbientLumiSetting = config.getInt("selectedAmbientLumiTheme", 7);
                }
            });
        }
    }

    /**
     * Writes the same config key asynchronously and updates the shared static field right away,
     * without waiting for the write.
     */
    protected void saveAmbientLumiSettings(int choice) {
        NavigationActivity navigationActivity = (NavigationActivity) getActivity();
        GoogleApiClient googleApiClient = navigationActivity.getAuthManager()
                                             .getWearableClient();
        String deviceNodeId = navigationActivity.getAuthManager()
                                                .selectedDevice()
                                                .getNodeId();
        WearableUtils.Async.update(googleApiClient,
                mWatchFaceCollection.watchFace.getConfigPath(), deviceNodeId,
                dataMap -> {
                    dataMap.putInt("selectedAmbientLumiTheme", choice);
                }
        );

        mAmbientLumiSetting = choice;
    }

    private void onActivateDesignClicked() {
        // The controller is given setActivateButtonState as a callback, so the button is refreshed
        // after the selection.
        mWatchFaceController.onWatchFaceSelected(mWatchFaceCollection,
                mThemeItem, WatchFaceSettingsFragment.this::setActivateButtonState);
    }

    public GoogleApiClient getGoogleApiClient() {
        return mWatchFaceController.getGoogleApiClient();
    }

    private boolean isShowingSettings() {
        return !mIsShowingFront;
    }

    /**
     * The welcome text and lumi UI are refreshed before the flip, so the back shows the current
     * values as it rotates in.
     */
    protected void showSettings() {
        updateActivityWelcomeText();
        updateAmbientLumiSettingsUi(mAmbientLumiSetting);

        // Each flip animator is built once per view and reused, so its listener is only attached once.
        if (mShowSettingsAnimation == null) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The front runs flip_left_out while the back runs flip_left_in, played together.
            Animator showDetails = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_left_out);
            showDetails.setTarget(mWatchFaceDetails);
            Animator showSettings = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_left_in);
            showSettings.setTarget(mWatchFaceSettings);

            animatorSet.play(showDetails).with(showSettings);
            mShowSettingsAnimation = animatorSet;
            mShowSettingsAnimation.addListener(new WatchFaceSettingsFragment.SettingsAnimatorListener());
        }


        // Starting a reused set replays it from the beginning.
        mShowSettingsAnimation.start();
    }

    /**
     * The host must be a NavigationActivity; when the fragment is not attached, nothing is done.
     */
    private void updateActivityWelcomeText() {
        Object hostActivity = getActivity();

        if (hostActivity != null) {
            NavigationActivity activity = (NavigationActivity) hostActivity;
            activity.updateWelcomeText();
        }
    }

    /**
     * No-op by default. It is called by showSettings with the shared setting and by
     * SELECT_AMBIENT_LUMI events, so subclasses override it to reflect the choice.
     */
    public void updateAmbientLumiSettingsUi(int choice) {

    }

    /**
     * Mirror of showSettings: the front runs flip_right_in and the back flip_right_out. No UI
     * refresh is done first.
     */
    protected void showDetails() {
        if (mShowDetailsAnimation == null) {
            AnimatorSet animatorSet = new AnimatorSet();
            Animator showDetails = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_right_in);
            showDetails.setTarget(mWatchFaceDetails);
            Animator showSettings = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_right_out);
            showSettings.setTarget(mWatchFaceSettings);

            animatorSet.play(showDetails).with(showSettings);
            mShowDetailsAnimation = animatorSet;
            mShowDetailsAnimation.addListener(new WatchFaceSettingsFragment.DetailsAnimatorListener());
        }

        mShowDetailsAnimation.start();
    }

    /**
     * Passes the fragment's root view to the base listener at construction time, which is when
     * showSettings first builds the set. At the start the back is shown so it can rotate in; at
     * the end the card is marked as showing the back and the front is removed.
     */
    private class SettingsAnimatorListener extends HardwareAcceleratedAnimatorListener {

        public SettingsAnimatorListener() {
            super(getView());
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            mWatchFaceSettings.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mIsShowingFront = false;
            mWatchFaceDetails.setVisibility(View.GONE);
        }

    }

    /**
     * Mirror of SettingsAnimatorListener: it shows the front at the start, and at the end marks
     * the front as shown and removes the back.
     */
    private class DetailsAnimatorListener extends HardwareAcceleratedAnimatorListener {

        public DetailsAnimatorListener() {
            super(getView());
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            mWatchFaceDetails.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mIsShowingFront = true;
            mWatchFaceSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Camera distance scales with screen density so the flip looks the same across screens; for
     * example, density 2 gives 20000. A larger distance reduces perspective distortion during the
     * rotationY flips.
     */
    private void changeCameraDistance() {
        float density = getResources().getDisplayMetrics().density;
        float scale = 10000 * density;

        mWatchFaceDetails.setCameraDistance(scale);
        mWatchFaceSettings.setCameraDistance(scale);
    }

    /**
     * Complications collections use the COMPLICATIONS option list and others use their watch face
     * type. The options are matched by name in a linear scan, so if names repeat, the last match
     * wins.
     */
    public void getAmbientLumiIndexes() {
        DesignColors colors = DesignOptions.getDesignColorInstance();
        List<DesignOption> options =
                DesignOptions.getDefaultDesignOptionsForWatch(mWatchFaceCollection.type ==
                                                              WatchFaceCollection.CollectionType.COMPLICATIONS
                        ? WatchType.COMPLICATIONS
                        : mWatchFaceCollection.watchFace.getWatchType()).getMAmbientLumiColorOptions();
        for (int i = 0; i < options.size(); i++) {
            DesignOption option = options.get(i);
            if (option.getName().equals(colors.LUMI_AMBIENT_BLACK.getName())) {
                mAmbientSettingBlackIndex = i;
            }

            if (option.getName().equals(colors.SUPER_LUMI_NOVA.getName())) {
                mAmbientSettingSuperLuminovaIndex = i;
            }
        }
    }

    private void setGMTSettings() {
        NavigationActivity navigationActivity = (NavigationActivity) getActivity();
        // The dialog is chosen by config path; for any other path, the tap does nothing.
        boolean isBespoke = "/com.welratix.wear/bespoke".equals(mWatchFaceCollection.watchFace.getConfigPath());
        boolean isGmt = "/com.welratix.wear/gmt".equals(mWatchFaceCollection.watchFace.getConfigPath());
        GoogleApiClient googleApiClient = navigationActivity.getAuthManager()
                                             .getWearableClient();
        String serial = navigationActivity.getAuthManager()
                                          .selectedDevice()
                                          .getSerialNumber();
        String currentDeviceNodeId = navigationActivity.getAuthManager()
                                                       .selectedDevice()
                                                       .getNodeId();

        if (isGmt) {
            DialogFragment dialog = GmtTimezoneSelectionDialogFragment.newInstance(googleApiClient, serial,
                    currentDeviceNodeId, mFetchedTimezone);
            // Setting this fragment as the target delivers the dialog's result to onActivityResult
            // under REQUEST_CODE_SELECT_TIMEZONE.
            dialog.setTargetFragment(WatchFaceSettingsFragment.this,
                    REQUEST_CODE_SELECT_TIMEZONE);
            dialog.show(getFragmentManager(), "GMT");
        } else if (isBespoke) {
            // On the bespoke path the theme must be a BespokeItem, because the dialog needs it.
            BespokeItem theme = (BespokeItem) mThemeItem;
            DialogFragment dialog =
                    BespokeGMTTimezoneSelectionDialogFragment.newInstance(googleApiClient, serial,
                            currentDeviceNodeId, theme, mFetchedTimezone);
            dialog.setTargetFragment(WatchFaceSettingsFragment.this,
                    REQUEST_CODE_SELECT_TIMEZONE);
            dialog.show(getFragmentManager(), "BaspokeGMT");
        }

    }

    /**
     * Disabled only when this collection's watch face is selected and the theme is either orbital
     * or itself selected. For example, a selected watch face showing an unselected classic theme
     * stays enabled. The result is stored so views created later can pick it up.
     */
    private void setActivateButtonState() {
        boolean enabled = true;

        if (mWatchFaceCollection.watchFace.isSelected()) {
            if (mThemeItem instanceof OrbitalItem || mThemeItem.isSelected()) {
                enabled = false;
            }
        }

        mActivateButtonEnabled = enabled;

        if (mActivateButton != null) {
            mActivateButton.setEnabled(enabled);
        }

        // The context check skips the refresh when the fragment is detached.
        if (mThemeNameViewSub != null && getContext() != null) {
            mThemeNameViewSub.setText(getThemeSubTitleText());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the timezone request is handled, and the result code is not checked; missing data
        // is ignored.
        if (requestCode == REQUEST_CODE_SELECT_TIMEZONE && data != null) {
            TimeZone timezone = (TimeZone) data.getSerializableExtra(EXTRA_TIMEZONE_SELECTED);
            onTimezoneUpdate(timezone);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    public void runRemoveAnim() {
        runRemoveAnim(null);
    }

    /**
     * Run a little scale animation as a feedback for the user when removing a watchCollection
     */
    public void runRemoveAnim(Animation.AnimationListener listener) {
        Logger.d("runRemoveAnim");
        // Requires the fragment's view to exist.
        scaleView(getView(), 1.0f, 0.0f, listener);
    }

    public void scaleView(View v, float startScale, float endScale, Animation.AnimationListener listener) {
        // The X axis always goes from 1 to 0, while Y uses the given range. Both pivot on the
        // view's center, and the animation lasts 200 ms.
        Animation anim = new ScaleAnimation(
                1f, 0f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setDuration(200);
        anim.setFillAfter(true); // Needed to keep the result of the animation

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        v.startAnimation(anim);
    }

    public boolean isShowingProgressDialog() {
        // True only while this fragment is attached and the shared PopUpManager reports a progress
        // popup.
        return isAdded() && !isDetached() && PopUpManager.getInstance().isShowingProgress();
    }

    private void readCardState() {
        // Only bespoke, classic GMT and complications cards restore their side. For other types
        // the field keeps its current value, and a missing id defaults to the front.
        if (mWatchFaceCollection.type == WatchFaceCollection.CollectionType.BESPOKE ||
            mWatchFaceCollection.type == WatchFaceCollection.CollectionType.CLASSIC_GMT ||
            mWatchFaceCollection.type == WatchFaceCollection.CollectionType.COMPLICATIONS) {
            mIsShowingFront = mCardState.get(mThemeItem.getId(), true);
        }
    }

    private void writeCardState() {
        // Of the three restored types, only bespoke is written. A theme no longer in the bespoke
        // collection has its entry removed. Otherwise front is saved when the card is on the front
        // or flipping there, and not flipping away; for example, showing the front while the
        // settings flip runs saves false.
        if (mWatchFaceCollection.type == WatchFaceCollection.CollectionType.BESPOKE ||
            mWatchFaceCollection.type == WatchFaceCollection.CollectionType.CLASSIC_GMT ||
            mWatchFaceCollection.type == WatchFaceCollection.CollectionType.COMPLICATIONS) {
            if (mWatchFaceCollection.type == WatchFaceCollection.CollectionType.BESPOKE) {
                if (mWatchFaceController.getBespokeCollection().themeItems.contains(mThemeItem)) {
                    boolean isFlippingToFront = mShowDetailsAnimation != null && mShowDetailsAnimation.isStarted();
                    boolean isFlippingToBack = mShowSettingsAnimation != null && mShowSettingsAnimation.isStarted();

                    mCardState.put(mThemeItem.getId(), (mIsShowingFront || isFlippingToFront) && !isFlippingToBack);
                } else {
                    mCardState.remove(mThemeItem.getId());
                }
            }
        }

    }

    public void dismissProgressDialog() {
        // The host must be a BaseActivity; when the fragment is not attached, nothing is done.
        if (isAdded() && !isDetached()) {
            ((BaseActivity)getActivity()).dismissDelayed();
        }
    }

    private void registerReceiver() {
        if (!mIsRegistered) {
            // Registered on the controller's context rather than the activity. The filter priority
            // orders this receiver when the update is sent as an ordered broadcast.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welratix.wear.update");
            filter.setPriority(10);
            mWatchFaceController.getContext()
                                .registerReceiver(mReceiver, filter);
            mIsRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (mIsRegistered) {
            mWatchFaceController.getContext()
                                .unregisterReceiver(mReceiver);
            mIsRegistered = false;
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates that arrive while the fragment is not attached or is being removed are only
            // logged.
            if (!isAdded() || isRemoving() || isDetached()) {
                Logger.i("onReceive: com.welratix.wear.update can't be processed");
            } else if ("com.welratix.wear.update".equals(intent.getAction())) {
                CollectionConstants.WatchFaceEvent event =
                        (CollectionConstants.WatchFaceEvent) intent.getSerializableExtra(
                                "extra.event");
                onUpdate(event, intent.getExtras());
            }
        }
    }

    /**
     * Synchronized, so updates are handled one at a time on this fragment. Any progress popup is
     * dismissed before the event is applied.
     */
    private synchronized void onUpdate(CollectionConstants.WatchFaceEvent event, Bundle extras) {
        if (isShowingProgressDialog()) {
            dismissProgressDialog();
        }

        processUpdateEvent(event, extras);
    }

    protected void processUpdateEvent(CollectionConstants.WatchFaceEvent event, Bundle extras) {
        switch (event) {
            case SELECT_WATCH_FACE:
                Logger.d("onUpdate: active watchface as changed " + extras.getString(
                        "extra.watch_face_config", null));
                setActivateButtonState();
                onSelectedThemeUpdate();
                break;
            case SELECT_WATCH_FACE_THEME:
                setActivateButtonState();
                onSelectedThemeUpdate();
                break;
            // The UI is updated first, then the shared setting is stored; a missing extra defaults
            // to 0.
            case SELECT_AMBIENT_LUMI:
                int theme = extras.getInt("extra.ambient_lumi", 0);
                updateAmbientLumiSettingsUi(theme);
                mAmbientLumiSetting = theme;
                break;

        }
    }
}
