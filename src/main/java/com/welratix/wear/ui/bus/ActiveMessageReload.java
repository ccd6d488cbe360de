/*
 * Has no fields or methods, so only its type carries any meaning.
 */
package com.welratix.wear.ui.bus;

public class ActiveMessageReload {
}
