/*
 * Fieldless class; an instance conveys nothing beyond its own type.
 */
package com.welratix.wear.ui.bus;

public class NewBespokeCreatedLocallyEvent {
}
