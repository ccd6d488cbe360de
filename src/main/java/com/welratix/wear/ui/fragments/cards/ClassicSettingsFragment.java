/*
 * Settings card for classic-style watch faces: it shows a fixed preview image, a name module and a
 * two-button ambient luminous choice. It overrides hooks of WatchFaceSettingsFragment. setModules
 * builds the modules, and useAmbientLumiModule wires the radio pair.
 * setRadioButtonSuperLuminovaChecked keeps that pair and the note text in step.
 * getAmbientLumiUserChoice turns the checked state back into one of the two ambient index fields.
 */
package com.welratix.wear.ui.fragments.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.welratix.wear.R;
import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.watchfaces.WatchFaceCollection;

public class ClassicSettingsFragment extends WatchFaceSettingsFragment {
    RadioButton superLuminovaButton;
    RadioButton noneButton;
    TextViewPlus noteText;

    public ClassicSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    protected void drawPreviewImage() {
        int resourceId = getClassicWatchFacePreview();
        // A result of -1 means no preview matched, so the view is hidden rather than left showing
        // an old image. The chosen resource id is also recorded on the theme item. If mWFView is
        // null, nothing happens.
        if (mWFView != null && resourceId != -1) {
            mThemeItem.setResourceId(resourceId);
            mWFView.setImageResource(resourceId);
        } else if (mWFView != null) {
            mWFView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setModules(LayoutInflater inflater) {
        mLayout.findViewById(R.id.imgDelete).setVisibility(View.GONE);
        augmentTopMargin();
        useNameTVModule(inflater);
        useAmbientLumiModule(inflater);
    }

    @Override
    protected void setButtons() {
        setSettingsButtonVisible(true);
        setEditDesignButtonVisible(false);
    }

    @Override
    protected int getAmbientLumiUserChoice() {
        // superLuminovaButton is only assigned in useAmbientLumiModule, so setModules must have
        // run before this is called.
        if (superLuminovaButton.isChecked()) {
            return mAmbientSettingSuperLuminovaIndex;
        } else {
            return mAmbientSettingBlackIndex;
        }
    }

    protected void useAmbientLumiModule(LayoutInflater inflater) {

        getAmbientLumiIndexes();

        // The module is inflated without a parent and only attached when mModuleContainer exists.
        // The button fields are set either way.
        View v = inflater.inflate(R.layout.fragment_collection_card_ambient_module, null);

        superLuminovaButton = (RadioButton) v.findViewById(R.id.rb_comp_superluminova);
        noneButton = (RadioButton) v.findViewById(R.id.rb_comp_none);
        noteText = (TextViewPlus) v.findViewById(R.id.tv_note_text);

        // Both buttons go through one setter, so checking one unchecks the other and swaps the
        // note text together.
        superLuminovaButton.setOnClickListener((View view)-> setRadioButtonSuperLuminovaChecked(true));
        noneButton.setOnClickListener((View view)-> setRadioButtonSuperLuminovaChecked(false));

        if (mModuleContainer != null) {
            mModuleContainer.addView(v);
        }
    }

    private void setRadioButtonSuperLuminovaChecked(Boolean superLuminovaChecked) {
        // Guards calls made before the ambient module has been built; until then this is a no-op.
        if(superLuminovaButton == null)
            return;

        // Ambi Lumi Module
        noneButton.setChecked(!superLuminovaChecked);
        superLuminovaButton.setChecked(superLuminovaChecked);
        noteText.setText(superLuminovaChecked ? R.string.ambi_lumi_superluminova_description_text : R.string.ambi_lumi_none_description_text);
    }

    @Override
    public void updateAmbientLumiSettingsUi(int theme) {
        // Any theme value other than the super luminova index shows the "none" option.
        setRadioButtonSuperLuminovaChecked(theme == mAmbientSettingSuperLuminovaIndex);
    }

    /**
     * Returns the preview drawable for the current theme, or -1 when there is no theme item, the
     * collection type is not one of the listed cases, or the image array is null.
     */
    private int getClassicWatchFacePreview() {
        if (mThemeItem != null) {
            WatchFaceCollection.CollectionType collectionType = mWatchFaceCollection.type;
            int watchFaceType = mThemeItem.getId();
            switch (collectionType) {
                case CLASSIC_CHRONOGRAPH:
                case CLASSIC_THREE_HAND:
                case CLASSIC_CHRONO1:
                case CLASSIC_CHRONO2:
                case CLASSIC_GMT:
                case CLASSIC_HEUER_01:
                case CLASSIC_HEUER_02:
                case NEW_CLASSIC_3HANDS:
                case NEW_CLASSIC_2COMPLICATIONS:
                case NEW_CLASSIC_3COMPLICATIONS:
                case HELIOS:
                case PORSCHE:
                case ECLIPSE:
                    int[] previewArray = collectionType.getImagesForWatchType(getResources());
                    if (previewArray == null) return -1;
                    // Theme ids past the end of the array fall back to the first image. For
                    // example, id 5 with 3 images returns previewArray[0].
                    if(watchFaceType >= previewArray.length)
                        watchFaceType = 0;
                    return previewArray[watchFaceType];
            }
        }
        return -1; // Indicating no match.
    }
}
