/*
 * Wraps one theme of a standalone watch face as a parcelable theme item holding a preview asset, a
 * sort order and the owning watch face; items sort by that order among themselves.
 */
package com.welratix.wear.watchfaces.standalone;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.Asset;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFace;

public class StandaloneItem extends ThemeItem {
	public static final Parcelable.Creator<StandaloneItem> CREATOR = new Parcelable.Creator<StandaloneItem>() {
		@Override
		public StandaloneItem createFromParcel(Parcel source) {
			return new StandaloneItem(source);
		}

		@Override
		public StandaloneItem[] newArray(int size) {
			return new StandaloneItem[size];
		}
	};

	private final WatchFace watchFace;
	private Asset preview;
	private final int order;

	StandaloneItem(int id, String displayName, Asset preview, int order,
			WatchFace watchFace) {
		super(id, displayName);
		this.preview = preview;
		this.order = order;
		this.watchFace = watchFace;
	}

	public Asset getPreview() {
		return preview;
	}

	public WatchFace getWatchFace() {
		return watchFace;
	}

	/**
	 * Returns null when there is no watch face or it has no component name, so callers must handle
	 * a missing class or package name.
	 */
	public String getWFComponentClass() {
		if (watchFace != null && watchFace.getComponentName() != null)
			return watchFace.getComponentName().getClassName();
		return null;
	}

	public String getWFComponentPackage() {
		if (watchFace != null && watchFace.getComponentName() != null)
			return watchFace.getComponentName().getPackageName();
		return null;
	}

	/**
	 * Reads preview, order, then watch face after the base fields; this sequence must stay in step
	 * with writeToParcel or values land in the wrong fields.
	 */
	private StandaloneItem(Parcel in) {
		super(in);
		preview = in.readParcelable(StandaloneItem.class.getClassLoader());
		order = in.readInt();
		watchFace = in.readParcelable(WatchFace.class.getClassLoader());
	}

	@Override
	public int compareTo(ThemeItem another) {
		if (another instanceof StandaloneItem)
			return order - ((StandaloneItem) another).order;
		return super.compareTo(another);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(preview, 0);
		dest.writeInt(order);
		dest.writeParcelable(watchFace, 0);
	}
}
