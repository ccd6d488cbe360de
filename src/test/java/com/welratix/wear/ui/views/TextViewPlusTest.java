/*
 * Checks that TextViewPlus loads a font from assets as named in a layout, that two views get the
 * same Typeface object, and that a path that fails to load returns false and keeps the current
 * typeface.
 */
package com.welratix.wear.ui.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import com.welratix.wear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewPlusTest {

    @Test
    public void layoutFontIsLoadedFromAssetsAndSharedAndAMissingOneKeepsTheTypeface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // dialog_error_prompt provides two TextViewPlus views, error_title and continueBtn, to
        // compare.
        activity.getLayoutInflater().inflate(R.layout.dialog_error_prompt, root);
        TextViewPlus title = root.findViewById(R.id.error_title);
        TextViewPlus button = root.findViewById(R.id.continueBtn);
        Typeface loaded = title.getTypeface();
        assertNotNull(loaded);
        assertNotEquals(Typeface.DEFAULT, loaded);
        // assertSame rather than equals: the second view reuses the same loaded Typeface instance.
        assertSame(loaded, button.getTypeface());

        assertFalse(title.setCustomFont(activity, "fonts/none.ttf"));
        assertSame(loaded, title.getTypeface());
    }
}
