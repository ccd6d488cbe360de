/*
 * Contract for a view that can be told to accept or ignore touches.
 */
package com.welratix.wear.ui.views;

public interface IConfiguratorView {
    void acceptTouches(boolean accept);
}
