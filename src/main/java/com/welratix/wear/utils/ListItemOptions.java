/*
 * A mutable holder for one list row: main and sub text, an image as a resource id or a bitmap, and
 * an optional switch with its state. Every constructor chains to the main-text one. The switch
 * flags default to false and selectable to true.
 */
package com.welratix.wear.utils;

import android.graphics.Bitmap;

public class ListItemOptions {

    public String mainText;
    public String subText;
    public int imageID;
    public Bitmap imageBitmap;
    public Boolean withSwitch = false;
    public Boolean switchState = false;
    public boolean selectable = true;

    public ListItemOptions(final String main) {
        this.mainText = main;
    }

    public ListItemOptions(final String main, final int id) {
        this(main);
        imageID = id;
    }

    public ListItemOptions(final String main, final String sub) {
        this(main);
        subText = sub;
    }


    /**
     * The boxed arguments replace the false defaults, and a null is stored as given.
     */
    public ListItemOptions(final String main, final String sub, final Boolean withSwitch, final Boolean switchState) {
        this(main);
        this.subText = sub;
        this.withSwitch = withSwitch;
        this.switchState = switchState;
    }
}
