/*
 * Hosts the hardware configurator screen for the selected watch. After a soft authentication, it
 * builds one pager adapter per layer array and one header per part (module, optional horns,
 * strap), and hands both lists to ConfiguratorViewGroup. It also seeds the configurator with the
 * configuration cached for the device's serial number. That cached configuration, or else the
 * configurator's starting selection, becomes the baseline in lastSavedConfig; back and close
 * compare the current selection against it and ask for confirmation in an exit dialog when they
 * differ. Done caches the selection, shows a progress dialog, renders a watch frame on a task
 * thread and finishes with RESULT_OK whether rendering succeeds or fails.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.TagWatchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HardwareConfiguratorActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Baseline for change detection, kept as a separate array from the one the configurator holds;
     * null until the authentication success callback has run initConfigurator.
     */
    private int[] lastSavedConfig = null;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mScrollContainer;
    private FrameLayout mPagerContainer;
    private ConfiguratorViewGroup mConfigurator;
    private TextView mTitle;
    /**
     * Exit confirmation dialog; non-null only between buildExitModal and the next hideExitModal,
     * which is how onBackPressed tells whether it is showing.
     */
    private CustomDialog mCustomDialog;
    /**
     * Bottom titles for the device, indexed by header position in showTextForSelectedContent.
     */
    private String[] mTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_configurator_main);

        mConfigurator = findViewById(R.id.configurator);
        mHorizontalScrollView = findViewById(R.id.headerScrollView);
        mScrollContainer = findViewById(R.id.headerContainer);
        mPagerContainer = findViewById(R.id.pagerContainer);
        mTitle = findViewById(R.id.title);

        findViewById(R.id.btnCross).setOnClickListener(this);
        findViewById(R.id.tvDone).setOnClickListener(this);

        // The configurator is only populated inside the success callback, so until it runs
        // mTitleList, lastSavedConfig and the configurator content are all unset.
        getAuthManager().with(this)
                .onSuccess((user, device) -> {
                    mTitleList = HardwareDeviceUtils.getDeviceArrayTitles(device.getWatchDevice(), getResources());

                    initConfigurator(device);
                })
                .soft()
                .authenticate();

    }

    /**
     * V1 gets two headers (module, strap); V2 and V3 get three (module, horns, strap). Any other
     * device value leaves the list empty.
     */
    private List<ConfiguratorViewGroup.HeaderItem> getHeaders(Device device)
    {
        List<ConfiguratorViewGroup.HeaderItem> headers = new ArrayList<>();
        TagWatchUtils currentDevice = device.getWatchDevice();

        ConfiguratorViewGroup.HeaderItem headerModule = new ConfiguratorViewGroup.HeaderItem(R.drawable.hw_module_selector, R.string.hardware_configurator_header_module);
        ConfiguratorViewGroup.HeaderItem headerStrap = new ConfiguratorViewGroup.HeaderItem(R.drawable.hw_strap_selector, R.string.hardware_configurator_header_strap);

        switch (currentDevice)
        {
            case V1:
                headers.add(headerModule);
                headers.add(headerStrap);
                break;

            case V2:
            case V3:
                ConfiguratorViewGroup.HeaderItem headerHorns = new ConfiguratorViewGroup.HeaderItem(R.drawable.hw_horn_selector, R.string.hardware_configurator_header_horns);

                headers.add(headerModule);
                headers.add(headerHorns);
                headers.add(headerStrap);
                break;
        }

        return headers;
    }

    /**
     * Each entry of the version's layer array is itself an array resource, and its resource IDs
     * become the pages of one adapter. The version here is derived from the hardware version,
     * while the headers use getWatchDevice.
     */
    private List<BaseConfiguratorPagerAdapter> getAdapters(Device authDevice)
    {
        List<BaseConfiguratorPagerAdapter> adapters = new ArrayList<>();

        TagWatchUtils watchVersion = TagWatchUtils.getWVFromVersion(authDevice.getHardwareVersion());
        Resources resources = TagApplication.getAppContext().getResources();

        TypedArray layers = HardwareDeviceUtils.getDeviceArrayLayers(watchVersion, resources);

        for (int i = 0; i < layers.length(); i++)
        {
            // getResourcesFromTypedArray recycles the inner array it is given; the outer array is
            // recycled once after the loop.
            int [] layer = HardwareDeviceUtils.getResourcesFromTypedArray(resources.obtainTypedArray(layers.getResourceId(i, -1)));
            adapters.add(new BaseConfiguratorPagerAdapter(getSupportFragmentManager(), layer));
        }

        layers.recycle();

        return adapters;
    }

    /**
     * Only the header position picks the title; for example, header position 1 on a V2 shows the
     * second string of the V2 title array.
     */
    private void showTextForSelectedContent(int headerPos, int contentPos)
    {
        mTitle.setText(mTitleList[headerPos]);
    }

    /**
     * The views must be set before the content, and everything, including the saved config, is in
     * place before activateAndUse.
     */
    private void initConfigurator(Device device)
    {
        mConfigurator.setViews(mHorizontalScrollView, mScrollContainer, mPagerContainer);
        mConfigurator.setContent(getAdapters(device), getHeaders(device));
        mConfigurator.setInterface(this::showTextForSelectedContent);

        mConfigurator.setTranslationScheme(HardwareDeviceUtils.getTranslationScheme(getAuthManager().selectedDevice().getWatchDevice()));

        lastSavedConfig = PathCache.getSavedConfig(device.getSerialNumber());

        // A copy is passed so that the configurator never shares an array with the baseline.
        if (lastSavedConfig != null)
            mConfigurator.setSavedConfig(Arrays.copyOf(lastSavedConfig, lastSavedConfig.length));
        else
            mConfigurator.setSavedConfig(null);

        mConfigurator.activateAndUse();

        // Without a stored configuration, the configurator's initial state is the baseline for change detection
        if (lastSavedConfig == null)
        {
            int[] savedConfiguration = mConfigurator.getSavedConfiguration();
            lastSavedConfig = Arrays.copyOf(savedConfiguration, savedConfiguration.length);
        }
    }

    /**
     * A null or empty selection finishes right away with RESULT_OK, without caching or rendering.
     */
    private void storeSaveAndExit()
    {
        int[] config = mConfigurator.getSavedConfiguration();

        if (config == null || config.length == 0)
        {
            hideLoadingAndFinish();
            return;
        }

        Device device = getAuthManager().selectedDevice();

        // The selection is cached before rendering starts, so the cache holds it even if the
        // render fails.
        PathCache.saveConfig(device.getSerialNumber(), config);

        hideExitModal(false);

        showLoading();

        // Rendering runs off the main thread. Both callbacks end the same way, so the caller
        // always gets RESULT_OK once rendering reports back.
        RunOn.taskThread(() -> HardwareRenderer.renderWatchFrame(device, config, new HardwareRenderer.RenderingInterface() {
            @Override
            public void onRenderComplete() {
                hideLoadingAndFinish();
            }

            @Override
            public void onRenderFailed() {
                hideLoadingAndFinish();
            }
        }));
    }

    private void hideLoadingAndFinish()
    {
        // The render callbacks may arrive on the task thread, so the UI teardown is posted to the
        // main thread.
        RunOn.mainThread(() -> {
            dismissNow();

            setResult(Activity.RESULT_OK);

            finish();
        });
    }

    private void showLoading()
    {
        getPopUpManager().showIndeterminateProgressDialog(this, getString(R.string.hardware_configurator_done_rendering));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnCross:
                onBackPressed();
                break;

            case R.id.tvDone:
                storeSaveAndExit();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A null or unchanged selection finishes at once. With changes, a first press shows the
        // dialog, and a press while it is showing closes it immediately without finishing.
        if (isConfigChanged(mConfigurator.getSavedConfiguration()))
        {
            if (mCustomDialog != null && mCustomDialog.isShowing())
                hideExitModal(true);

            else
                showExitModal();
        }
        else
            finish();
    }

    private void buildExitModal()
    {
        // The top button closes the dialog and finishes the activity, discarding the changes; the
        // bottom button and a tap outside only close the dialog.
        mCustomDialog = new CustomDialog.CustomDialogBuilder().setTitle(getString(R.string.hardware_configurator_exit_modal_title))
                .setContent(getString(R.string.hardware_configurator_exit_modal_message))
                .setTopButtonText(getString(R.string.register_fail_modal_exit))
                .setBottomButtonText(getString(R.string.hardware_configurator_exit_modal_button_continue))
                .setContext(this)
                .setContainer(findViewById(R.id.root_window_layout))
                .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {
                    @Override
                    public void onTopButtonClicked(String str) {
                        hideExitModal(false);

                        finish();
                    }

                    @Override
                    public void onBottomButtonClicked(String str) {
                        hideExitModal(false);
                    }

                    @Override
                    public void onOutsideClicked(String str) {
                        hideExitModal(false);
                    }
                })
                .build();
    }

    private void showExitModal()
    {
        // Any earlier dialog is removed without animation before a fresh one is built.
        if (mCustomDialog != null)
            mCustomDialog.hideImmediate();

        buildExitModal();

        mCustomDialog.show();
    }

    private void hideExitModal(boolean immediate)
    {
        if (mCustomDialog == null)
            return;

        if (immediate)
            mCustomDialog.hideImmediate();
        else
            mCustomDialog.hide();

        // Cleared so that onBackPressed treats the dialog as gone.
        mCustomDialog = null;
    }

    /**
     * A null new config counts as unchanged, a null baseline or a length mismatch counts as
     * changed, and otherwise the arrays are compared element by element. For example, baseline
     * {0,0,1} against {0,1,1} returns true at index 1.
     */
    private boolean isConfigChanged(int[] newConfig)
    {
        if (newConfig == null)
            return false;

        if (lastSavedConfig == null)
            return true;

        if (newConfig.length != lastSavedConfig.length)
            return true;

        for (int i = 0 ; i < lastSavedConfig.length ; i++)
        {
            if (lastSavedConfig[i] != newConfig[i])
                return true;
        }

        return false;
    }
}
