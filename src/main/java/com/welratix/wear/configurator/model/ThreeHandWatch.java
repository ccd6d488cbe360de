/*
 * A Watch of type THREE_HAND that adds one extra layer, a flange lumi material tinted with the
 * lumi colour from configuration slot 2. That layer is stacked over the inherited background and
 * foreground bitmaps. It is also the only entry returned as an extra component.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.constants.WatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThreeHandWatch extends Watch {

    private final DialBackgroundMaterial mFlangeLumi;

    public ThreeHandWatch(UserData userData, Hand hand1, Hand hand2, Hand bridgeHand, DialDate date, DialIndex dial, List<BlackWhiteAsset> assets, Flange flange, DialBackgroundMaterial background, DialBackgroundMaterial flangeLumi, HandAmbient handAmbient1, HandAmbient handAmbient2, DialIndexAmbient dialIndexAmbient, DesignOptions designOptions) {
        super(userData, hand1, hand2, bridgeHand, date, dial, assets, flange, background, handAmbient1, handAmbient2, dialIndexAmbient, designOptions, WatchType.THREE_HAND);
        this.mFlangeLumi = flangeLumi;
        // The flange lumi receives the same design options as the rest of the watch as soon as it
        // is built.
        this.mFlangeLumi.setDesignOptions(designOptions);
    }

    public Bitmap getFlangeLumiBitmap() {
        // The configuration is read three times, once for each colour component, using the lumi
        // decoders on slot 2.
        return this.mFlangeLumi.getLayerBitmap(getHueLumi(getOrInitConfiguration()[2]), getSaturationLumi(getOrInitConfiguration()[2]), getBrightnessLumi(getOrInitConfiguration()[2]));
    }

    @Override
    public boolean init(Context context) {
        return super.init(context) && mFlangeLumi.init(context);
    }

    @Override
    public Bitmap getBackgroundActiveBitmap() {
        return combineBitmapArray(new Bitmap[]{super.getBackgroundActiveBitmap(), getFlangeLumiBitmap()});
    }

    @Override
    public Bitmap getBackgroundActiveBitmapNoFlange() {
        // Sets the inherited mNoFlange flag before delegating, then returns the parent's
        // background without the flange lumi layer; nothing here resets the flag.
        mNoFlange = true;
        return super.getBackgroundActiveBitmap();
    }

    @Override
    public Bitmap getBackgroundActiveBitmapForeground() {
        return combineBitmapArray(new Bitmap[]{super.getBackgroundActiveBitmapForeground(), getFlangeLumiBitmap()});
    }

    @Override
    List<WatchAsset> getWatchComponents() {
        return new ArrayList<>(Arrays.asList(this.mFlangeLumi));
    }
}
