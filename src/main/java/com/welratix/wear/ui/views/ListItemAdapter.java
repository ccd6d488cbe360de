/*
 * Fills rows of the nav_list_item layout from an array of ListItemOptions: main text, optional
 * subtext, an optional icon from a resource id or a bitmap, and an optional switch. getView finds
 * the row's child views and passes each field to the protected setters, which show a view when its
 * value is present and hide it otherwise. Switch toggles go to the optional
 * ListItemAdapterCallback with the row position. getItem and getItemId carry no data.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welratix.wear.R;
import com.welratix.wear.utils.ListItemOptions;

public class ListItemAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * getCount returns this array's length, and a null entry leaves its row as it is.
     */
    private final ListItemOptions mListOptions[];
    private ListItemAdapterCallback mCallback = null;


    public ListItemAdapter(ListItemOptions[] listItems, Context context) {
        super();

        this.mListOptions = listItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ListItemAdapter(ListItemOptions[] listItems, Context context, ListItemAdapterCallback cb) {
        this(listItems,context);
        this.mCallback = cb;
    }

    @Override
    public int getCount() {
        return mListOptions.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so layout params from the XML root are not applied. A
            // recycled row skips this and keeps what a previous position set until it is
            // overwritten below.
            convertView = inflater.inflate(R.layout.nav_list_item, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);

        SwitchCompat switchBtn = (SwitchCompat) convertView.findViewById(R.id.switch_button);

        ListItemOptions item = this.mListOptions[position];

        // A null entry returns the row untouched, so a recycled view still shows the content of
        // the position it last held.
        if(item == null) return convertView;

        setTextSub(tv2, item.subText, tv);

        setText(tv, item.mainText);

        if(item.withSwitch) {
            switchBtn.setVisibility(View.VISIBLE);
            // Clearing the listener first keeps setChecked on a recycled row from firing the
            // previous position's callback.
            switchBtn.setOnCheckedChangeListener(null);
            switchBtn.setChecked(item.switchState);

            if (this.mCallback != null) {

                // The lambda captures this position, so a toggle reports the row the view now
                // shows. Without a callback the switch toggles with no listener attached.
                switchBtn.setOnCheckedChangeListener((buttonView, isChecked) ->
                        mCallback.onSwitchStateChanged(position, isChecked));
            }
        }
        else switchBtn.setVisibility(View.GONE);

        // A positive resource id wins. Otherwise the bitmap is used, and a null bitmap hides the
        // icon.
        if(item.imageID > 0) setImage(icon, item.imageID);
        else setImage(icon, item.imageBitmap);

        convertView.setFocusableInTouchMode(!item.selectable);

        return convertView;
    }

    protected boolean setTextSub(TextView tv2, String text, TextView tv) {
        boolean res = false;
        if(text != null) {
            res = true;
            tv2.setText(text);
            tv2.setVisibility(View.VISIBLE);

            // The gravity from before the first subtext is saved once under the R.id.tv tag key.
            // Later calls keep that first value, so a recycled row going from subtext to none gets
            // its gravity back instead of staying at BOTTOM.
            if (tv.getTag(R.id.tv) == null) tv.setTag(R.id.tv, tv.getGravity());
            tv.setGravity(Gravity.BOTTOM);

        } else {
            tv2.setVisibility(View.GONE);
            if (tv.getTag(R.id.tv) != null) tv.setGravity((Integer) tv.getTag(R.id.tv));
        }

        return res;
    }

    protected boolean setText(TextView tv, String text) {
        boolean res = false;
        if(text != null) {
            res = true;
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else tv.setVisibility(View.GONE);
        return res;
    }

    protected boolean setImage(ImageView icon, int imageID) {
        boolean res = false;
        if(imageID > 0) {
            res = true;
            icon.setImageResource(imageID);
            icon.setVisibility(View.VISIBLE);
        } else icon.setVisibility(View.GONE);

        return res;
    }

    protected boolean setImage(ImageView icon, Bitmap b) {
        boolean res = false;
        if(b != null) {
            res = true;
            icon.setImageBitmap(b);
            icon.setVisibility(View.VISIBLE);
        } else icon.setVisibility(View.GONE);

        return res;
    }
}
