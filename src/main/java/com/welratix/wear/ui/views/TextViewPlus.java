/*
 * A text view that applies a font file from the app's assets, named by the customFont XML
 * attribute or passed to setCustomFont. Each loaded Typeface is cached in a static map shared by
 * all instances.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.welratix.wear.core.R;

import java.util.HashMap;
import java.util.Map;

public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context con) {
        super(con);
    }

    public TextViewPlus(Context con, AttributeSet att) {
        super(con, att);
        setCustomFont(con, att);
    }

    public TextViewPlus(Context con, AttributeSet att, int defStyleAttr) {
        super(con, att, defStyleAttr);
        setCustomFont(con, att);
    }

    private void setCustomFont(Context con, AttributeSet att) {
        // A missing attribute yields a null asset name, which is passed on unchanged.
        TypedArray array = con.obtainStyledAttributes(att, R.styleable.TextViewPlus);
        setCustomFont(con, array.getString(R.styleable.TextViewPlus_customFont));
        array.recycle();
    }

    private static Map<String, Typeface> mFontMap;

    private static synchronized void setFontMap(Map<String, Typeface> map) {
        mFontMap = map;
    }

    /**
     * Returns true on a cache hit or a successful load; if loading throws, returns false and
     * leaves the current typeface.
     */
    public boolean setCustomFont(Context context, String asset) {
        if (mFontMap == null) {
            setFontMap(new HashMap<>());
        }

        Typeface typeface = mFontMap.get(asset);
        if (typeface != null) {
            setTypeface(typeface);
            return true;
        }

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            // Only loaded typefaces are cached, so a name that failed is tried again on each call.
            if (typeface != null) {
                mFontMap.put(asset, typeface);
            }
        } catch (Exception e) {
            return false;
        }

        setTypeface(typeface);
        return true;
    }

}
