/*
 * Lists three rendering styles: hands, filled digits and outlined digits.
 */
package com.welratix.wear.configurator.model;

public enum OrbitalStyle {
    hands,
    digits_filled,
    digits_outlined
}
