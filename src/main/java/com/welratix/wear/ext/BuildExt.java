package com.welratix.wear.ext;

import android.os.Build;

/**
 * Build object extensions.
 */
public final class BuildExt {

	/**
	 * Single shared instance; the static getSerial below delegates to it.
	 */
	public static final Companion Companion = new Companion();

	/**
	 * Returns the device serial number, or "unknown" when it may not be read.
	 */
	public static final String getSerial() {
		// Same result as Companion.getSerial(), offered for callers that prefer a static call.
		return Companion.getSerial();
	}

	public static final class Companion {

		private Companion() {
		}

		/**
		 * Returns the device serial number, or "unknown" when it may not be read.
		 */
		public final String getSerial() {
			try {
				// From API 26 the serial comes from Build.getSerial(), which throws
				// SecurityException without the phone-state permission. Older releases read the
				// Build.SERIAL field.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
			} catch (SecurityException ex) {
				// A missing permission returns this fixed text rather than failing the caller.
				return "unknown";
			}
		}
	}
}
