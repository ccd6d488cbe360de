/*
 * Static checks of a Calendar's AM_PM field: before noon is AM, noon onward is PM.
 */
package com.welratix.wear.ext;

import java.util.Calendar;

public final class CalendarExtKt {

	public static final boolean isAM(Calendar isAM) {
		return isAM.get(Calendar.AM_PM) == Calendar.AM;
	}

	public static final boolean isPM(Calendar isPM) {
		return isPM.get(Calendar.AM_PM) == Calendar.PM;
	}
}
