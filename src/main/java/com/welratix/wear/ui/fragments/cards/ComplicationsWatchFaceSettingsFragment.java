/*
 * Settings card for the complications collection, which works in two modes chosen by
 * isCustomComplications. A partner theme gets its preview bitmap loaded from an asset off the main
 * thread. The user's own layout (theme id -1) gets a module of radio buttons for dial count, light
 * or dark style and ambient luminous mode. Choices in that module are sent to mWatchFaceController
 * and copied onto the ComplicationsItem, then drawCustomComplications re-renders the preview
 * through WatchLayerRenderer.
 */
package com.welratix.wear.ui.fragments.cards;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.welratix.wear.R;
import com.welratix.wear.complications.google.PartnerTheme;
import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.utils.ComplicationPartnerCache;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.WatchLayerRenderer;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.watchfaces.complications.ComplicationsItem;

public class ComplicationsWatchFaceSettingsFragment extends WatchFaceSettingsFragment {
    RadioButton superLuminovaButton;
    RadioButton noneButton;
    TextViewPlus noteText;

    public ComplicationsWatchFaceSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    protected void drawPreviewImage() {
        // The custom case is tested first because it is a narrower form of isComplications.
        if (isCustomComplications()) {
            drawCustomComplications();
        } else if (isComplications() && mWFView != null) {
            // Partner themes are looked up by theme id, and the companion resource id is stored on
            // the item before the bitmap arrives.
            PartnerTheme theme = ComplicationPartnerCache.getById(mThemeItem.getId());
            if (theme != null) {
                mThemeItem.setResourceId(theme.getCompanionResId());
                // getBitmapBlocking blocks, so it runs on a task thread, and the result is posted
                // back to the main thread because Android views may only be touched there.
                RunOn.taskThread(() -> {
                    final Bitmap bitmap = BespokeSyncUtil.getBitmapBlocking(getGoogleApiClient(), ComplicationPartnerCache.getAsset(theme.getCompanionResId()));
                    RunOn.mainThread(() -> {
                            mWFView.setImageBitmap(bitmap);
                    });
                });
            } else {
                Logger.d("Theme %d not found!" + mThemeItem.getId());
            }
        }
    }

    @Override
    protected void onSelectedThemeUpdate() {
        super.onSelectedThemeUpdate();
        // On each theme update the custom module is rebuilt so its radios reflect the item again.
        // The preview is only redrawn when both the watch face and this theme are selected.
        if (isCustomComplications()) {
            Logger.d("onUpdate: Complications updated");
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            useComplicationsModule(inflater);
            if (mWatchFaceCollection.watchFace.isSelected() && mThemeItem.isSelected()) {
                drawCustomComplications();
            }
        }
    }

    @Override
    protected void setModules(LayoutInflater inflater) {
        useNameTVModule(inflater);
        if (isCustomComplications()) {
            useComplicationsModule(inflater);
            hideDeleteFromBoC();
            augmentTopMargin();
        }
        // The theme name is limited to one line and the subtitle to three.
        mThemeNameView.setMaxLines(1);
        mThemeNameViewSub.setMaxLines(3);
    }

    @Override
    protected String getThemeSubTitleText() {
        if (isCustomComplications()) {
            return getString(R.string.personal_theme_subtitle);
        } else {
            // For partner themes, a non-empty description wins; otherwise the subtitle falls back
            // to the collection title.
            PartnerTheme theme = ComplicationPartnerCache.getById(mThemeItem.getId());
            if (theme != null && !TextUtils.isEmpty(theme.getDescription()))
                return theme.getDescription();
            else
                return mWatchFaceCollection.title;
        }
    }

    @Override
    protected void setButtons() {
        // The settings button is shown only for the user's own layout.
        setSettingsButtonVisible(isCustomComplications());
        setEditDesignButtonVisible(false);
    }

    private boolean isComplications() {
        // Matches the config path by exact string; a null path gives false.
        return "/com.welratix.wear/complications".equals(mWatchFaceCollection.watchFace.getConfigPath());
    }

    // A theme id of -1 marks the user's own complications layout
    private boolean isCustomComplications() {
        return isComplications() && mThemeItem.getId() == -1;
    }

    @Override
    public void updateAmbientLumiSettingsUi(int theme) {
        setRadioButtonSuperLuminovaChecked(theme == mAmbientSettingSuperLuminovaIndex);
    }

    private void drawCustomComplications() {
        // Casts mThemeItem to ComplicationsItem, so this must only run in the custom mode. The
        // built watch is kept in mWatch.
        mWatch = ((ComplicationsItem) mThemeItem).getWatch(getContext());

        WatchLayerRenderer renderer = new WatchLayerRenderer();
        // A null bitmap is logged and leaves the preview unchanged. Otherwise the new image fades
        // in from alpha 0 to 1.
        renderer.renderComplicationWatch(getContext(), mWatch, getGoogleApiClient(), requiredWatchfaceSize, bitmap -> {
            if (bitmap == null) {
                Logger.e("Bitmap generated was null");
                return;
            }
            mWFView.setAlpha(0f);
            mWFView.setImageBitmap(bitmap);
            mWFView.animate().alpha(1f).start();
        });
    }

    private void useComplicationsModule(LayoutInflater inflater) {
        getAmbientLumiIndexes();

        // The item's current dial count and style decide which radios start checked.
        int counters = ((ComplicationsItem) mThemeItem).getNumDials();
        boolean light = ((ComplicationsItem) mThemeItem).isLightTheme();

        View v = inflater.inflate(R.layout.fragment_collection_complications_module, null);

        final RadioButton counter1 = (RadioButton) v.findViewById(R.id.counter_1_radio);
        final RadioButton counter2 = (RadioButton) v.findViewById(R.id.counter_2_radio);
        final RadioButton counter3 = (RadioButton) v.findViewById(R.id.counter_3_radio);
        final RadioButton light_option = (RadioButton) v.findViewById(R.id.light_radio);
        final RadioButton dark_option = (RadioButton) v.findViewById(R.id.dark_radio);
        superLuminovaButton = (RadioButton) v.findViewById(R.id.rb_comp_superluminova);
        noneButton = (RadioButton) v.findViewById(R.id.rb_comp_none);
        noteText = (TextViewPlus) v.findViewById(R.id.tv_note_text);

        View.OnClickListener complicationsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap first reports an interaction to the parent fragment, then applies the
                // specific change.
                if (parentFragment != null)
                    parentFragment.interactionOccuredOnPage();
                switch (view.getId()) {
                    case R.id.counter_1_radio:
                        setComplicationsCounters(1);
                        break;
                    case R.id.counter_2_radio:
                        setComplicationsCounters(2);
                        break;
                    case R.id.counter_3_radio:
                        setComplicationsCounters(3);
                        break;
                    case R.id.light_radio:
                        // The style string goes to the controller, then the item is updated and
                        // the preview redrawn.
                        mWatchFaceController.setStyle("light");
                        setComplicationLight(true);
                        break;
                    case R.id.dark_radio:
                        mWatchFaceController.setStyle("dark");
                        setComplicationLight(false);
                        break;
                    case R.id.rb_comp_superluminova:
                        setRadioButtonSuperLuminovaChecked(true);
                        break;
                    case R.id.rb_comp_none:
                        setRadioButtonSuperLuminovaChecked(false);
                        break;
                }
            }
        };

        if (light) light_option.setChecked(true);
        else dark_option.setChecked(true);

        // A dial count other than 1, 2 or 3 leaves no counter radio checked.
        if (counters == 1) counter1.setChecked(true);
        else if (counters == 2) counter2.setChecked(true);
        else if (counters == 3) counter3.setChecked(true);

        counter1.setOnClickListener(complicationsListener);
        counter2.setOnClickListener(complicationsListener);
        counter3.setOnClickListener(complicationsListener);
        light_option.setOnClickListener(complicationsListener);
        dark_option.setOnClickListener(complicationsListener);
        noneButton.setOnClickListener(complicationsListener);
        superLuminovaButton.setOnClickListener(complicationsListener);

        if (mModuleContainer != null) {
            // When the container already holds two children, the second is removed before adding.
            // A rebuild from onSelectedThemeUpdate therefore replaces the old module instead of
            // adding another one, and the count stays at two.
            if (mModuleContainer.getChildCount() == 2) mModuleContainer.removeViewAt(1);
            mModuleContainer.addView(v);
        }
    }

    @Override
    protected int getAmbientLumiUserChoice() {
        // Like the classic card, this needs the module to have been built, because
        // superLuminovaButton is only set in useComplicationsModule.
        if (superLuminovaButton.isChecked()) {
            return mAmbientSettingSuperLuminovaIndex;
        } else {
            return mAmbientSettingBlackIndex;
        }
    }

    private void setRadioButtonSuperLuminovaChecked(Boolean superLuminovaChecked) {
        if(superLuminovaButton == null)
            return;

        // Ambi Lumi Module
        noneButton.setChecked(!superLuminovaChecked);
        superLuminovaButton.setChecked(superLuminovaChecked);
        noteText.setText(superLuminovaChecked ? R.string.ambi_lumi_superluminova_description_text : R.string.ambi_lumi_none_description_text);
    }

    private void setComplicationsCounters(int counters) {
        // The item is updated before drawing because drawCustomComplications builds the watch from
        // the item, so it picks up the new dial count.
        mWatchFaceController.setNumComplications(counters);
        ((ComplicationsItem) mThemeItem).setNumDials(counters);
        drawCustomComplications();
    }

    private void setComplicationLight(boolean light) {
        ((ComplicationsItem) mThemeItem).setLightTheme(light);
        drawCustomComplications();
    }
}
