/*
 * Declares a single callback for implementers to run when the date changes.
 */
package com.welratix.wear.configurator.model;

public interface DateComplication {
    void onDateChanged();
}
