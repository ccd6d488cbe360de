/*
 * Holds one selectable theme, made of an id, a name, a resource id and a selection flag, and moves
 * it between components as a Parcelable. The Parcel constructor reads fields in the same order
 * that writeToParcel writes them, so any new field must go into both at the same position.
 * Equality and hashing use id, name and resourceId only.
 */
package com.welratix.wear.watchfaces;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeItem implements Parcelable, Comparable<ThemeItem> {

    public static final Creator<ThemeItem> CREATOR = new Creator<ThemeItem>() {
        @Override
        public ThemeItem createFromParcel(Parcel in) {
            return new ThemeItem(in);
        }

        @Override
        public ThemeItem[] newArray(int size) {
            return new ThemeItem[size];
        }
    };

    protected int id;
    protected String name;
    private int resourceId;
    protected boolean selected;

    public ThemeItem(int id, String name, int resourceId) {
        this.id = id;
        this.resourceId = resourceId;
        this.name = name;
    }

    /**
     * Leaves resourceId at 0 and selected false; setResourceId can fill in the resource
     * afterwards.
     */
    public ThemeItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ThemeItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        resourceId = in.readInt();
        // The flag travels as an int: 1 reads as true and any other value as false.
        selected = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(ThemeItem other) {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThemeItem themeItem = (ThemeItem) o;

        if (id != themeItem.id) return false;
        if (resourceId!= themeItem.resourceId) return false;
        // Two null names count as equal, and a null name never equals a non-null one.
        return name != null ? name.equals(themeItem.name) : themeItem.name == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        // Mixes the fields with the usual multiplier of 31, and a null name adds 0, so equal items
        // hash the same.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + resourceId;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, final int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(resourceId);
        parcel.writeInt(selected ? 1 : 0);
    }

    /**
     * Overwrites every field from theme, including selected, so equals(theme) holds afterwards;
     * theme must not be null.
     */
    public void copy(ThemeItem theme) {
        id = theme.id;
        name = theme.name;
        selected = theme.selected;
        resourceId = theme.resourceId;
    }

}
