/*
 * Drawer menu that shows a preview of the selected watch and routes menu taps. The preview is the
 * device's menu asset with a watch-face image drawn over its dial, refreshed on resume and when
 * the configurator returns OK. Menu entries don't start screens at once: onClick stores a callback
 * and closes the drawer, and onDrawerClosed runs it once through NavigationActivity.showMenuItem.
 * The watch area, toolbar and configurator icon start HardwareConfiguratorActivity under
 * REQUEST_FINISH.
 */
package com.welratix.wear.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welratix.wear.R;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.activities.SubmitEnquiryActivity;
import com.welratix.wear.ui.activities.WatchSettingsActivity;
import com.welratix.wear.ui.configurator.hardware.HardwareConfiguratorActivity;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceValues;
import com.welratix.wear.ui.configurator.hardware.HardwareRenderer;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

public class MenuFragment extends BaseFragment implements View.OnClickListener, DrawerLayout.DrawerListener {

    public static final int REQUEST_MENU_ITEM = 100;
    public static final int REQUEST_FINISH = 10;
    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private ImageView mWatchImage;
    /**
     * Pending action for the next drawer close; onClick sets it, and it is cleared once run or on
     * pause.
     */
    private DrawerClosedCallback mOnDrawerClosedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.activity_menu, container, false);
        init(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a NavigationActivity; the drawer listener is registered only when the
        // host exposes a drawer.
        mDrawerLayout = ((NavigationActivity) getActivity()).getDrawerLayout();
        if (mDrawerLayout != null) {
            mDrawerLayout.addDrawerListener(this);
        }
    }

    private void updateWatchImage(Device device) {
        Logger.w("UPDATING wf image...");

        // With no image view yet, nothing is rendered.
        if (mWatchImage == null) {
            return;
        }

        // The asset callback gives either a bitmap to draw on or a resource id to show as is.
        HardwareRenderer.getAssetForView(device, "Menu",
                (bitmap, resId) -> {
                    if (bitmap != null) {

                        RunOn.taskThread(() -> {
                            // A mutable copy is needed because a Canvas can only draw into a
                            // mutable bitmap.
                            Bitmap mutableDial = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Logger.w("Mutable: (" + mutableDial.getHeight() + ")");

                            HardwareDeviceValues values = new HardwareDeviceValues(device.getWatchDevice()).invokeAccessorMenu(false);
                            int baseHeight = values.getHardWareBaseHeight();
                            int baseHeightHalved = baseHeight / 2;
                            int wfSize = values.getWfSize();
                            int wfSizeHalved = wfSize / 2;
                            int wfMidX = values.getWfMidPoint().x / 2;
                            int wfMidY = values.getWfMidPoint().y / 2;

                            // All device measurements are halved, then scaled by the bitmap height
                            // over half the base height. Example: base 800 and bitmap height 200
                            // give scale 0.5. Face size 300 halves to 150 and scales to 75.
                            // Midpoint x 400 halves to 200 and scales to 100, and minus half of 75
                            // (37) gives a left edge of 63.
                            float scaleFactor = mutableDial.getHeight() / (float) baseHeightHalved;
                            int scaledWf = (int) (scaleFactor * wfSizeHalved);

                            Canvas canvas = new Canvas(mutableDial);
                            Bitmap wfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                                    .preview_chrono3_black);
                            wfBitmap = Bitmap.createScaledBitmap(wfBitmap, scaledWf, scaledWf, false);

                            int wfX = (int) (scaleFactor * wfMidX);
                            // Subtracting half the scaled face's size centres it on the dial
                            // midpoint rather than placing its corner there.
                            wfX -= wfBitmap.getWidth() / 2;

                            int wfY = (int) (scaleFactor * wfMidY);
                            wfY -= wfBitmap.getHeight() / 2;

                            canvas.drawBitmap(wfBitmap, wfX, wfY, new Paint(Paint.ANTI_ALIAS_FLAG));

                            // Drawing happens off the main thread; only setting the image is
                            // posted back to it.
                            RunOn.mainThread(() -> mWatchImage.setImageBitmap(mutableDial));
                        });
                    }
                    else {
                        mWatchImage.setImageResource(resId);
                    }
                });
    }

    private void init(View v) {

        mWatchImage = (ImageView) v.findViewById(R.id.watch);

        v.findViewById(R.id.tv_support).setOnClickListener(this);
        v.findViewById(R.id.tv_profile).setOnClickListener(this);
        v.findViewById(R.id.tv_request).setOnClickListener(this);
        v.findViewById(R.id.watch_click_view).setOnClickListener(this);
        v.findViewById(R.id.toolbar).setOnClickListener((view) -> {
            startConfigurator();
        });
        // This icon is made visible here and, like the toolbar, opens the configurator.
        ImageView closeMenu = v.findViewById(R.id.configurator);
        closeMenu.setVisibility(View.VISIBLE);
        closeMenu.setOnClickListener((view) -> {
            startConfigurator();
        });

    }

    private void startConfigurator() {
        // The result arrives in onActivityResult under REQUEST_FINISH.
        startActivityForResult(new Intent(mContext, HardwareConfiguratorActivity
                .class), REQUEST_FINISH);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mBaseActivity.getAuthManager().selectedDevice() != null) {
            updateWatchImage(mBaseActivity.getAuthManager().selectedDevice());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending action here means a drawer that closes while the fragment is paused
        // starts no screen.
        mOnDrawerClosedListener = null;
    }

    @Override
    public void onClick(View view) {
        final NavigationActivity activity = (NavigationActivity)getActivity();
        switch (view.getId()) {
            case R.id.tv_support:
                // This callback waits until the drawer has finished closing, then showMenuItem
                // runs the inner action that opens the FAQ link.
                mOnDrawerClosedListener = ()->{
                    activity.showMenuItem(() -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_faq)));
                        // Started from the activity, so the REQUEST_MENU_ITEM result reaches the
                        // activity, not this fragment.
                        getActivity().startActivityForResult(intent, REQUEST_MENU_ITEM);
                    });
                };
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.tv_profile:
                mOnDrawerClosedListener = ()->{
                    activity.showMenuItem(() -> {
                        Intent intent = new Intent(mContext, WatchSettingsActivity.class);
                        getActivity().startActivityForResult(intent, REQUEST_MENU_ITEM);
                    });
                };
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.tv_request:
                mOnDrawerClosedListener = ()->{
                    activity.showMenuItem(() -> {
                        Intent intent = new Intent(mContext, SubmitEnquiryActivity.class);
                        getActivity().startActivityForResult(intent, REQUEST_MENU_ITEM);
                    });
                };
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            // The watch area opens the configurator at once, without closing the drawer first.
            case R.id.watch_click_view:
                startConfigurator();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful configurator return refreshes the preview.
        if (requestCode == REQUEST_FINISH && resultCode == Activity.RESULT_OK) {
            updateWatchImage(mBaseActivity.getAuthManager().selectedDevice());
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Running then clearing the callback makes each stored action fire once, so later closes
        // don't repeat it.
        if (mOnDrawerClosedListener != null) {
            mOnDrawerClosedListener.onDrawerClosed();
            mOnDrawerClosedListener = null;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Callback stored by onClick and run from onDrawerClosed.
     */
    interface DrawerClosedCallback {
        void onDrawerClosed();
    }
}
