/*
 * An AppCompatEditText that reports a back-key release to a listener before the input method
 * handles it, and that can load its typeface from an asset path. The XML constructors take the
 * font from the TextViewPlus attribute; setCustomFont can also be called directly. Fonts are
 * cached in a static map shared by all instances, so each asset is loaded once.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.welratix.wear.R;
import com.welratix.wear.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class EditTextWithBackDetection extends AppCompatEditText {

    private EditTextBackPressed mInterface;

    /**
     * Keyed by asset path and created on the first setCustomFont call.
     */
    private static Map<String, Typeface> mFontMap;

    public interface EditTextBackPressed {
        void onBack();
    }

    public EditTextWithBackDetection(Context context) {
        super(context);
    }

    public EditTextWithBackDetection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context,attrs);
    }

    public EditTextWithBackDetection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context,attrs);
    }

    public void setInterface(EditTextBackPressed anInterface) {
        mInterface = anInterface;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Fires once, on the up event of the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mInterface != null) {
                mInterface.onBack();
            }
        }
        // Returning false lets the back key continue to its normal handling after the listener
        // runs.
        return false;
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewPlus);
        // Index 0 is the first attribute in the TextViewPlus styleable.
        String customFont = a.getString(0);
        setCustomFont(context, customFont);
        a.recycle();
    }

    private synchronized static void setFontMap(Map<String, Typeface> aFontMap) {
        mFontMap = aFontMap;
    }

    public boolean setCustomFont(Context context, String asset) {
        if (mFontMap == null) {
            setFontMap(new HashMap<String, Typeface>());
        }

        Typeface tf = mFontMap.get(asset);
        if (tf != null) {
            setTypeface(tf);
        } else {
            // A failed load is logged and returns false without changing the typeface.
            try {
                tf = Typeface.createFromAsset(context.getAssets(),
                        asset);
                if (tf != null) {
                    mFontMap.put(asset, tf);
                }
            } catch (Exception e) {
                Logger.e(e.getMessage(), e);
                return false;
            }
            setTypeface(tf);
        }

        return true;
    }
}
