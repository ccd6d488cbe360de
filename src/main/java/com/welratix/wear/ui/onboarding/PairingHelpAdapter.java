/*
 * List adapter with a single row, the pairing help item. The row reports its measured height once
 * after its first layout and sends taps on the open Wear OS text to the listener. The China
 * edition also shows a second such link that uses the same callback.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;

import com.welratix.wear.R;
import com.welratix.wear.constants.Edition;

public class PairingHelpAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private OnPairingHelpListener mInterface;
    private Edition mEdition;

    public PairingHelpAdapter(Context context, Edition edition,
            OnPairingHelpListener listener) {
        mEdition = edition;
        mInflater = LayoutInflater.from(context);
        mInterface = listener;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on each call and convertView is ignored, so every call
        // registers a new layout listener and reports a height again.
        final View item = mInflater.inflate(R.layout.pairing_help_item, null);
        item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first call, so each inflated view reports its
                // height only once.
                item.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);

                if (mInterface != null)
                    mInterface.onHeightMeasured(item.getHeight());

            }
        });

        item.findViewById(R.id.tv_open_wear_os).setOnClickListener(view -> {
            if (mInterface != null) {
                // The clicked view is passed on so the listener can tell this link from the
                // China-only one.
                mInterface.onOpenWearOsClicked(view);
            }
        });

        // Outside the China edition, the second link keeps whatever visibility the layout gives it
        // and gets no click handler.
        if (mEdition == Edition.CHINA) {
            View rowWearOsTxt = item.findViewById(R.id.tv_open_row_wear_os);
            rowWearOsTxt.setVisibility(View.VISIBLE);
            rowWearOsTxt.setOnClickListener(view -> {
                if (mInterface != null) {
                    mInterface.onOpenWearOsClicked(view);
                }
            });
        }


        return item;
    }

    /**
     * The listener may be null, and every call on it is guarded.
     */
    interface OnPairingHelpListener {
        void onHeightMeasured(int height);

        void onOpenWearOsClicked(View view);
    }
}
