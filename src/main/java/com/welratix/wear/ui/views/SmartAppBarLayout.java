/*
 * An AppBarLayout whose visibility tracks its alpha.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class SmartAppBarLayout extends AppBarLayout {
    public SmartAppBarLayout(Context context) {
        super(context);
    }

    public SmartAppBarLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only an alpha of exactly 0 hides it; any other value, however small, makes it visible.
        setVisibility((Float.compare(alpha, 0) != 0) ? View.VISIBLE : View.INVISIBLE);
    }
}
