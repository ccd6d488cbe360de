/*
 * Backs a list of devices that ends with one extra call-to-action row. getCount adds one slot past
 * the devices, getView builds a device row for each device and the CTA row for that last slot, and
 * every built row reports its laid-out height once through ItemRenderedListener. setDevices
 * replaces the list and refreshes the view, while setCurrentSerial only changes the labels of rows
 * built afterwards, since it does not notify. Row backgrounds mark the first row as the top and
 * the last slot, the CTA, as the bottom.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welratix.wear.R;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceUtils;
import com.welratix.wear.utils.TagWatchUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Device> mDevices = new ArrayList<>();
    private ItemRenderedListener mInterface;
    /**
     * When null, device rows show the model display name; when set, each row instead says whether
     * it is the current watch or a new one.
     */
    private String mCurrentSerial;

    public DeviceAdapter(Context context, final ItemRenderedListener anInterface) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mInterface = anInterface;
    }

    public void setDevices(List<Device> devices) {
        this.mDevices = devices;
        notifyDataSetChanged();
    }

    public void setCurrentSerial(String currentSerial) {
        this.mCurrentSerial = currentSerial;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    /**
     * The extra slot is the CTA row: with 3 devices this returns 4 and position 3 is the CTA. A
     * null list gives 0 rows, while an empty list still gives 1, the CTA alone.
     */
    @Override
    public int getCount() {
        if (mDevices == null) {
            return 0;
        } else {
            return mDevices.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the list size, such as the CTA slot, yield null, which getView uses
        // to pick the CTA layout.
        if (mDevices != null && mDevices.size() > position) {
            return mDevices.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row;
        Device device = (Device) getItem(position);
        // Device and CTA rows are inflated fresh on each call, without a parent, so convertView is
        // returned only on the fallback branch.
        if (device == null && position == mDevices.size()) {
            row = mInflater.inflate(R.layout.row_device_cta, null);
        } else if (device != null) {
            TagWatchUtils watchDevice = device.getWatchDevice();
            row = mInflater.inflate(R.layout.row_device, null);
            TextView name = (TextView) row.findViewById(R.id.name);
            TextView type = (TextView) row.findViewById(R.id.type);
            ImageView iv = (ImageView) row.findViewById(R.id.iv);
            if(mCurrentSerial == null ) {
                name.setText(device.getSerialNumber());
                type.setText(mContext.getResources().getString(HardwareDeviceUtils.getDisplayName(device.getWatchDevice())));
            } else {
                // Serials are compared with equals on mCurrentSerial, so a device with a null
                // serial simply gets the connect-new label.
                if(mCurrentSerial.equals(device.getSerialNumber())) {
                    type.setText(mContext.getString(R.string.continue_with_current));
                } else {
                    type.setText(mContext.getString(R.string.connect_new_watch));
                }
                name.setText(device.getSerialNumber());
            }
            iv.setImageResource(HardwareDeviceUtils.getDeviceImageFrameRegister(watchDevice));
        } else {
            row = convertView;
        }

        // The listener removes itself on its first callback, so each built row reports its height
        // once, after it has been laid out and getHeight holds its real size.
        row.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // measure height here
                if (mInterface != null) {
                    mInterface.onItemRendered(row.getHeight());
                }
            }
        });

        // Setting background
        if (position == 0) {
            row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.row_device_top_background));
        } else if (position == getCount() - 1) {
            row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.row_device_bottom_background));
        } else {
            row.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return row;
    }

    /**
     * Receives the pixel height of each row after that row's first layout.
     */
    interface ItemRenderedListener {
        void onItemRendered(int height);
    }
}
