/*
 * Reports app state to Firebase Analytics through static calls: user properties for the watch
 * face, its style, the ambient lumi and the app origin, plus a watchface_change event. Style
 * indices are turned into names through per-watch-type tables, and lumi values through two lookup
 * maps, with fallbacks when nothing matches. Watch face changes are delayed by three seconds and
 * compared with the last tracked face and style, so the first report and repeats are dropped.
 * Reports that pass are sent with daily, weekly and monthly counters. The FirebaseAnalytics
 * instance is fetched lazily from the application context and, like all other state here, is
 * shared by every call.
 */
package com.welratix.wear.utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.util.SparseArray;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welratix.wear.TagApplication;
import com.welratix.wear.constants.WatchType;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FirebaseAnalyticsUtils
{
	private static final String CLASSIC_TYPE_AND_STYLE_USER_PROPERTY = "classic_type_and_style";
	public static final String APPLICATION_USER_PROPERTY = "application";
	private static final String WATCHFACE_USER_PROPERTY = "watch_face";
	private static final String CLASSIC_STYLE_USER_PROPERTY = "classic_style";
	private static final String AMBIENT_LUMI_USER_PROPERTY = "ambient_lumi";
	private static final String WATCH_FACE_CHANGE_EVENT = "watchface_change";
	public static final String WATCH_APPLICATION_IDENTIFIER_KEY = "watch";
	public static final String COMPANION_APPLICATION_IDENTIFIER_KEY = "companion";

	public static final String INTERACTIVE_IDENTIFIER_KEY = "interactive";
	public static final String ORBITAL_IDENTIFIER_KEY = "orbital";
	public static final String THS_IDENTIFIER_KEY = "studio";

	/**
	 * Set on first use by checkFirebaseAnalyticsInstance; every method that writes to it calls
	 * that check first.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;

	public static final String UNKNOWN_AMBI_LUMI_VALUE = "unknown";

	/**
	 * The "face_style" string of the last report _trackWatchfaceChange accepted; it stays null
	 * until the first report, which only sets it.
	 */
	private static String lastTrackedWFAndStyle;
	/**
	 * Handle to the pending delayed report; each trackWatchfaceChange call replaces it.
	 */
	private static Disposable trackWFChangeDisposable;

	private static final String DEBUG_SUFFIX = "_debug";

	private FirebaseAnalyticsUtils()
	{

	}

	public static void registerWatchFace(String str)
	{
		checkFirebaseAnalyticsInstance();
		mFirebaseAnalytics.setUserProperty(addDebugSuffixIfNeeded(WATCHFACE_USER_PROPERTY), str);
	}

	public static void registerWatchFace(WatchType watchType)
	{
		checkFirebaseAnalyticsInstance();
		mFirebaseAnalytics.setUserProperty(addDebugSuffixIfNeeded(WATCHFACE_USER_PROPERTY), watchType.getLabel());
	}

	private static final String[] commonThemeNames = new String[] {
			"black", "blue", "white",
			"silver", "anthracite", "brown",
			"gold" };

	/**
	 * Looks up the name for style index idx in the table for the watch type. It returns defaultVal
	 * when the type has no table or idx is past the end: CHRONO_2 with idx 3 gives "silver_blue",
	 * and with idx 6 gives defaultVal. Only the upper bound is checked, so idx must not be
	 * negative. THREE_HAND, GMT and CHRONO share one table, as do CLASSIC_2COMP and CLASSIC_3COMP.
	 */
	private static String getThemeName(WatchType watchType, int idx, String defaultVal)
	{
		String styleName = defaultVal;

		switch(watchType)
		{
			case THREE_HAND:
			case GMT:
			case CHRONO:
				if(idx < commonThemeNames.length)
					styleName = commonThemeNames[idx];
				break;

			case CHRONO_1:
			{
				if(idx < chrono1ThemeNames.length)
					styleName = chrono1ThemeNames[idx];
			}
			break;

			case CHRONO_2:
			{
				if(idx < chrono2ThemeNames.length)
					styleName = chrono2ThemeNames[idx];
			}
			break;

			case HEUER_01:
			{
				if(idx < heuer01ThemeNames.length)
					styleName = heuer01ThemeNames[idx];
			}
			break;

			case HEUER_02:
			{
				if(idx < heuer02ThemeNames.length)
					styleName = heuer02ThemeNames[idx];
			}
			break;

			case CLASSIC_3HAND:
			{
				if(idx < classic3HandsThemeNames.length)
					styleName = classic3HandsThemeNames[idx];
			}
			break;

			case CLASSIC_2COMP:
			case CLASSIC_3COMP:
			{
				if(idx < classicThemeNames.length)
					styleName = classicThemeNames[idx];
			}
			break;

			case PORSCHE:
			{
				if(idx < porscheThemeNames.length)
					styleName = porscheThemeNames[idx];
			}
			break;

			case HELIOS:
			{
				if(idx < heliosThemeNames.length)
					styleName = heliosThemeNames[idx];
			}
			break;

			case ECLIPSE:
			{
				if(idx < eclipseThemeNames.length)
					styleName = eclipseThemeNames[idx];
			}
			break;
		}

		return styleName;
	}

	private static final String[] chrono1ThemeNames = new String[] {
			"black", "silver"
	};

	private static final String[] chrono2ThemeNames = new String[] {
			"black", "silver_black", "silver_anthracite",
			"silver_blue", "blue", "anthracite"
	};

	private static final String[] heuer01ThemeNames = new String[] {
			"black_rhodium_red", "blue_rhodium_red", "brown_rhodium_red",
			"black_black_gold", "black_rose_red", "black_rhoduim_blue",
			"black_rhodium_green"
	};

	private static final String[] heuer02ThemeNames = new String[] {
			"silver_blue", "steel", "champagne",
			"orange_custom", "yellow_custom", "red_custom",
			"blue_custom"
	};

	private static final String[] classic3HandsThemeNames = new String[] {
			"black", "blue", "khaki", "sand"
	};

	private static final String[] classicThemeNames = new String[] {
			"black_comp", "black_chrono", "blue_comp", "blue_chrono",
			"khaki_comp", "khaki_chrono", "sand_comp", "sand_chrono",
	};

	private static final String[] porscheThemeNames = new String[] {
			"digital", "meca"
	};
	private static final String[] heliosThemeNames = new String[] {
			"blue_chrono", "blue_comp", "black_chrono", "black_comp", "red_chrono", "red_comp", "peppermint_chrono", "peppermint_comp"
	};
	private static final String[] eclipseThemeNames = new String[] {
			"black_chrono", "black_comp", "blue_chrono", "blue_comp",
			"red_chrono", "red_comp", "green_chrono", "green_comp",
			"peppermint_chrono", "peppermint_comp"
	};

	/**
	 * Sets nothing when getThemeName finds no name, since null is the default here. Otherwise it
	 * sets the style alone and also the watch type label joined to it with an underscore, such as
	 * the label followed by "_black".
	 */
	public static void registerClassicsStyle(WatchType watchType, int idx)
	{
		checkFirebaseAnalyticsInstance();
		String styleName = getThemeName(watchType, idx, null);

		if(styleName != null)
		{
			mFirebaseAnalytics.setUserProperty(addDebugSuffixIfNeeded(CLASSIC_STYLE_USER_PROPERTY), styleName);
			// we also need to track the combination
			String styleNameWithType = String.format("%s_%s", watchType.getLabel(), styleName);
			mFirebaseAnalytics.setUserProperty(CLASSIC_TYPE_AND_STYLE_USER_PROPERTY, styleNameWithType);
		}
	}

	public static void registerOrigin(String origin)
	{
		checkFirebaseAnalyticsInstance();
		mFirebaseAnalytics.setUserProperty(addDebugSuffixIfNeeded(APPLICATION_USER_PROPERTY), origin);
	}

	/**
	 * Keys are the exact lumi names passed to registerAmbientLumi(String), and lookups are
	 * case-sensitive; a name not listed reports as "unknown".
	 */
	private static final HashMap<String, String> mapAmbiLumiNames = new HashMap<>();
	static
	{
		mapAmbiLumiNames.put("Superluminova", "superluminova");
		mapAmbiLumiNames.put("Lumi_Ambient_White", "white");
		mapAmbiLumiNames.put("Lumi_Ambient_Yellow", "yellow");
		mapAmbiLumiNames.put("Lumi_Ambient_Orange", "orange");
		mapAmbiLumiNames.put("Lumi_Ambient_Pink", "pink");
		mapAmbiLumiNames.put("Lumi_Ambient_Purple", "purple");
		mapAmbiLumiNames.put("Lumi_Ambient_Blue", "blue");
		mapAmbiLumiNames.put("Lumi_Ambient_Black", "none");
	}

	/**
	 * Only ids 0 and 7 have names; any other id reports as "unknown".
	 */
	private static final SparseArray<String> mapAmbiLumiIds = new SparseArray<>();
	static
	{
		mapAmbiLumiIds.put(0, "superluminova");
		mapAmbiLumiIds.put(7,"none");
	}

	public static void registerAmbientLumi(String lumi)
	{
		checkFirebaseAnalyticsInstance();
		String lumiName = mapAmbiLumiNames.get(lumi);
		if(lumiName == null)
		{
			lumiName = UNKNOWN_AMBI_LUMI_VALUE;
		}

		mFirebaseAnalytics.setUserProperty(addDebugSuffixIfNeeded(AMBIENT_LUMI_USER_PROPERTY), lumiName);
	}

	public static void registerAmbientLumi(int lumiId)
	{
		checkFirebaseAnalyticsInstance();
		String lumiName = mapAmbiLumiIds.get(lumiId);
		if(lumiName == null)
		{
			lumiName = UNKNOWN_AMBI_LUMI_VALUE;
		}

		mFirebaseAnalytics.setUserProperty(addDebugSuffixIfNeeded(AMBIENT_LUMI_USER_PROPERTY), lumiName);
	}

	/**
	 * Nothing is tracked when the type has no folder name. A style index with no name is sent as
	 * "n/a".
	 */
	public static void trackWatchfaceChange(WatchType watchType, int idx)
	{
		String watchfaceName = watchType.getFolderName();
		if(watchfaceName != null)
		{
			String styleName = FirebaseAnalyticsUtils.getThemeName(watchType, idx, "n/a");
			trackWatchfaceChange(watchfaceName, styleName);
		}
	}

	public static void trackWatchfaceChange(String watchfaceName, String styleName)
	{
		// Any handle from an earlier call is disposed before a new chain replaces it. The new
		// chain is built with 3000 ms and ends in _trackWatchfaceChange.
		if(trackWFChangeDisposable != null)
			trackWFChangeDisposable.dispose();

		Logger.d("In trackWatchfaceChange");
		Integer dummy = 0;

		// Each call disposes the previous pending chain, so only the last call in a burst is
		// reported: calls at 0 s and 1 s give a single report, for the second, at about 4 s. delay
		// without a scheduler emits on RxJava's computation scheduler, so the report runs off the
		// calling thread; the emitted value itself is unused.
		trackWFChangeDisposable = Observable.just(dummy).delay(3000L, TimeUnit.MILLISECONDS)
				.doOnNext(i->
				{
					_trackWatchfaceChange(watchfaceName, styleName);
				}).subscribe();
	}

	/**
	 * The first report only records a baseline and logs no event, and a report equal to the last
	 * one is dropped: reports A, A, B log only the change to B. The daily, weekly and monthly
	 * counters advance only for reports that reach logEvent.
	 */
	private static void _trackWatchfaceChange(String watchfaceName, String styleName)
	{
		checkFirebaseAnalyticsInstance();

		String currentWatchfaceAndStyle = String.format("%s_%s", watchfaceName, styleName);

		//the whole purpose of this function is to track watch face changes, therefore only log different watch faces/style

		if(lastTrackedWFAndStyle == null)
		{
			lastTrackedWFAndStyle = currentWatchfaceAndStyle;
			Logger.d("First track attempt");
			return;
		}

		if(lastTrackedWFAndStyle.equals(currentWatchfaceAndStyle))
		{
			Logger.d("Track attempt for the same watch face: %s", currentWatchfaceAndStyle);
			return;
		}

		lastTrackedWFAndStyle = currentWatchfaceAndStyle;

		Bundle params = new Bundle();
		params.putString("watchface", watchfaceName);

		// The studio and interactive faces are sent without style fields, only the face name and
		// the counters.
		if(!watchfaceName.equals(FirebaseAnalyticsUtils.THS_IDENTIFIER_KEY) && !watchfaceName.equals(FirebaseAnalyticsUtils.INTERACTIVE_IDENTIFIER_KEY))
		{
			params.putString("style", styleName);
			params.putString("watchface_style", currentWatchfaceAndStyle);
		}

		params.putString("daily_change", getDailyWFChangeValue());
		params.putString("weekly_change", FirebaseAnalyticsUtils.getWeeklyWFChangeValue());
		params.putString("monthly_change", FirebaseAnalyticsUtils.getMonthlyWFChangeValue());

		Logger.d("Track %s with params: %s", WATCH_FACE_CHANGE_EVENT, params.toString());

		mFirebaseAnalytics.logEvent(WATCH_FACE_CHANGE_EVENT, params);
	}

	private static Date dailyWFChangeDate;
	private static Date weeklyWFChangeDate;
	private static Date monthlyWFChangeDate;

	private static int dailyWFChangeNumber = 0;
	private static int weeklyWFChangeNumber = 0;
	private static int monthlyWFChangeNumber = 0;

	/**
	 * Counts logged changes in a window that starts at the first call. TimeUnit.convert truncates,
	 * so the window resets only after 24 full hours. With a window opened at 10:00, a call at
	 * 09:59 the next day still adds to it, while one at 10:00 restarts it and returns "1". The
	 * count is held only in memory.
	 */
	private static String getDailyWFChangeValue()
	{
		if(dailyWFChangeDate == null)
			dailyWFChangeDate = new Date();

		//get current date
		Date today = new Date();
		//compute the difference between the dailyWFChangeDate and today's date
		long d = today.getTime() - dailyWFChangeDate.getTime();

		if(TimeUnit.DAYS.convert(d, TimeUnit.MILLISECONDS) > 0)
		{
			dailyWFChangeDate = today;
			dailyWFChangeNumber = 0;
			Logger.d("Flush daily watch face change number");
		}

		return String.valueOf(++dailyWFChangeNumber);
	}

	/**
	 * Works like the daily counter, but the truncated day count must exceed 6, so the window
	 * resets only after at least seven full days.
	 */
	private static String getWeeklyWFChangeValue()
	{
		if(weeklyWFChangeDate == null)
			weeklyWFChangeDate = new Date();

		//get current date
		Date today = new Date();
		//compute the difference between the weeklyWFChangeDate and today's date
		long d = today.getTime() - weeklyWFChangeDate.getTime();

		if(TimeUnit.DAYS.convert(d, TimeUnit.MILLISECONDS) > 6)
		{
			weeklyWFChangeDate = today;
			weeklyWFChangeNumber = 0;
			Logger.d("Flush weekly watch face change number");
		}

		return String.valueOf(++weeklyWFChangeNumber);
	}

	/**
	 * Works like the daily counter, but the truncated day count must exceed 28, so the window
	 * resets only after at least 29 full days.
	 */
	private static String getMonthlyWFChangeValue()
	{
		if(monthlyWFChangeDate == null)
			monthlyWFChangeDate = new Date();

		//get current date
		Date today = new Date();
		//compute the difference between the monthlyWFChangeDate and the today's date
		long d = today.getTime() - monthlyWFChangeDate.getTime();

		if(TimeUnit.DAYS.convert(d, TimeUnit.MILLISECONDS) > 28)
		{
			monthlyWFChangeDate = today;
			monthlyWFChangeNumber = 0;
			Logger.d("Flush monthly watch face change number");
		}

		return String.valueOf(++monthlyWFChangeNumber);
	}

	/**
	 * Fetches the instance from the application context the first time it is needed; later calls
	 * reuse the stored one.
	 */
	private static void checkFirebaseAnalyticsInstance()
	{
		if(mFirebaseAnalytics == null)
		{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(TagApplication.getAppContext());
		}
	}

	/**
	 * Returns the key unchanged, so property names are sent exactly as given.
	 */
	private static String addDebugSuffixIfNeeded(String s)
	{
		return s;
	}

}
