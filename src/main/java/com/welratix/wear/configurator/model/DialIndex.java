/*
 * Both constructors map the index asset names onto HLMObject's top, black and white order; a
 * single name fills all three.
 */
package com.welratix.wear.configurator.model;

public class DialIndex extends HLMObject {
    public DialIndex(final String whiteMinitry, final String blackMinitry, final String blackTop) {
        super(blackTop, blackMinitry, whiteMinitry);
    }

    public DialIndex(final String constantAsset) {
        super(constantAsset, constantAsset, constantAsset);
    }
}
