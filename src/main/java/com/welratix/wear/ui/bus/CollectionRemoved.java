/*
 * Immutable holder of one path string, fixed at construction, with a getter.
 */
package com.welratix.wear.ui.bus;

public class CollectionRemoved {

    private final String path;

    public CollectionRemoved(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
