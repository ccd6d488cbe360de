/*
 * Describes one slide of the retail demo and builds the fixed slide sequence. Each holder carries
 * a background drawable id, an optional string id and icon id, a duration and a VIEW_TYPE, and the
 * type depends on which constructor is used. initList wraps a new holder in a BaseRetailView
 * subclass for each slide. That subclass's animate method later reads the holder's ids through the
 * getters to fill a RelativeLayout. No method here changes a holder after construction, and fields
 * a constructor does not set stay 0.
 */
package com.welratix.wear.retail.holder;

import com.welratix.wear.core.R;
import com.welratix.wear.retail.view.BaseRetailView;
import com.welratix.wear.retail.view.ConfiguratorRetailView;
import com.welratix.wear.retail.view.SimpleFadeRetailView;
import com.welratix.wear.retail.view.SimpleRetailView;
import com.welratix.wear.retail.view.TextRetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * <br /><b>Class :</b> {@code RetailViewHolder}
 * <p>
 * <br /><b>Details :</b>
 * A class to handle data for retail animation.
 * </p>
 */
public class RetailViewHolder {

    /**
     * Set only by the constructors: two ints give TYPE_SIMPLE, one gives TYPE_CONFIGURATOR, three
     * give TYPE_TEXT and four give TYPE_TEXT_ICON; no constructor here produces TYPE_CUSTOM.
     */
    public enum VIEW_TYPE {TYPE_SIMPLE, TYPE_TEXT, TYPE_TEXT_ICON, TYPE_CONFIGURATOR, TYPE_CUSTOM}

    /**
     * Slide durations used by initList, from VERY_SHORT 1100 up to VERY_LONG 6000; the animate
     * methods shown never read them, so changing one changes what getDuration returns, not any
     * view animation timing.
     */
    public static final int SLIDE_TIME_LONG = 4000;
    public static final int SLIDE_TIME_VERY_LONG = 6000;
    public static final int SLIDE_TIME_MEDIUM_LONG = 3500;
    public static final int SLIDE_TIME_MEDIUM = 3000;
    public static final int SLIDE_TIME_SHORT = 2000;
    public static final int SLIDE_TIME_VERY_SHORT = 1100;

    /**
     * Android resource ids; each stays 0 when the chosen constructor does not take it.
     */
    private int mBackgroundId;
    private int mIconId;
    private int mTextId;
    private int mDuration;
    private VIEW_TYPE mType;

    public RetailViewHolder(int backgroundId, int duration) {
        mDuration = duration;
        mBackgroundId = backgroundId;
        mType = VIEW_TYPE.TYPE_SIMPLE;
    }

    /**
     * The single argument is stored as the duration despite its name, and every resource id stays
     * 0; ConfiguratorRetailView, which gets this holder in initList, reads nothing from it.
     */
    public RetailViewHolder(int mode) {
        mDuration = mode;
        mType = VIEW_TYPE.TYPE_CONFIGURATOR;
    }

    public RetailViewHolder(int backgroundId, int textId, int duration) {
        mBackgroundId = backgroundId;
        mTextId = textId;
        mDuration = duration;
        mType = VIEW_TYPE.TYPE_TEXT;
    }

    /**
     * initList passes -1 as iconId here, which TextAndIconRetailView treats as no icon because it
     * only applies ids greater than 0.
     */
    public RetailViewHolder(int backgroundId, int textId, int iconId, int duration) {
        mBackgroundId = backgroundId;
        mTextId = textId;
        mIconId = iconId;
        mDuration = duration;
        mType = VIEW_TYPE.TYPE_TEXT_ICON;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getBackgroundId() {
        return mBackgroundId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getTextId() {
        return mTextId;
    }

    public VIEW_TYPE getType() {
        return mType;
    }

    /**
     * Builds a new list on each call with 27 slides in order: intro images, then title and feature
     * cards, each followed by their images. Feature cards use the four-argument holder but are
     * wrapped in TextRetailView, which never reads the icon id.
     */
    public static List<BaseRetailView> initList() {
        List<BaseRetailView> list = new ArrayList<>();

        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.retail_mode_1, SLIDE_TIME_LONG)));
        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.retail_mode_2, SLIDE_TIME_LONG)));
        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.retail_mode_3, SLIDE_TIME_LONG)));

        /* Title card style */

        list.add(new TextRetailView(new RetailViewHolder(R.drawable.title_bg, R.string.title_card_style, SLIDE_TIME_LONG)));
        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_watchfaces, -1, SLIDE_TIME_LONG)));

        // Six frames with the shortest duration, each faded in over 1000 ms by
        // SimpleFadeRetailView.
        list.add(new SimpleFadeRetailView(new RetailViewHolder(R.drawable.retail_0, SLIDE_TIME_VERY_SHORT)));
        list.add(new SimpleFadeRetailView(new RetailViewHolder(R.drawable.retail_1, SLIDE_TIME_VERY_SHORT)));
        list.add(new SimpleFadeRetailView(new RetailViewHolder(R.drawable.retail_2, SLIDE_TIME_VERY_SHORT)));
        list.add(new SimpleFadeRetailView(new RetailViewHolder(R.drawable.retail_3, SLIDE_TIME_VERY_SHORT)));
        list.add(new SimpleFadeRetailView(new RetailViewHolder(R.drawable.retail_4, SLIDE_TIME_VERY_SHORT)));
        list.add(new SimpleFadeRetailView(new RetailViewHolder(R.drawable.retail_am_1, SLIDE_TIME_VERY_SHORT)));

        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_personalise, -1, SLIDE_TIME_MEDIUM)));

        // The duration goes through the one-argument constructor, so this holder has no
        // background, text or icon id.
        list.add(new ConfiguratorRetailView(new RetailViewHolder(SLIDE_TIME_VERY_LONG)));


        /* Live connected  */

        list.add(new TextRetailView(new RetailViewHolder(R.drawable.title_bg, R.string.title_card_stay, SLIDE_TIME_MEDIUM)));
        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_notifications, -1, SLIDE_TIME_SHORT)));

        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.calendar, SLIDE_TIME_MEDIUM_LONG)));

        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.message, SLIDE_TIME_MEDIUM_LONG)));

        /* Live with heuer */

        list.add(new TextRetailView(new RetailViewHolder(R.drawable.title_bg, R.string.title_card_live, SLIDE_TIME_MEDIUM)));
        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_track, -1, SLIDE_TIME_SHORT)));
        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.fitness, SLIDE_TIME_MEDIUM_LONG)));

        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_control, -1, SLIDE_TIME_SHORT)));
        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.music, SLIDE_TIME_MEDIUM_LONG)));

        /* Move */

        list.add(new TextRetailView(new RetailViewHolder(R.drawable.title_bg, R.string.title_card_move, SLIDE_TIME_MEDIUM)));
        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_traffic, -1, SLIDE_TIME_SHORT)));
        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.travel, SLIDE_TIME_MEDIUM_LONG)));

        /* Beautiful */
        list.add(new TextRetailView(new RetailViewHolder(R.drawable.feature_bg, R.string.feature_card_complications, -1, SLIDE_TIME_SHORT)));
        list.add(new SimpleRetailView(new RetailViewHolder(R.drawable.themed_watchface, SLIDE_TIME_MEDIUM_LONG)));

        return list;
    }

}
