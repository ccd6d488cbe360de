/*
 * Holds one saved design's file name, JSON text and modification time in memory, and orders
 * designs newest first for the lists built by ConfigurationUtils.
 */
package com.welratix.wear.configurator;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.configurator.model.Watch;

import java.io.File;
import java.util.Date;

public class SavedConfiguration implements Comparable<SavedConfiguration> {


    private String mFileName;
    private String mContents;
    private Date mLastModified;

    public SavedConfiguration(final String fileName, final String contents, long lastModified) {
        mFileName = fileName;
        mContents = contents;
        mLastModified = new Date(lastModified);
    }

    /**
     * Reads the whole file at construction, so later changes on disk are not seen.
     */
    public SavedConfiguration(final File file) {
        this(file.getName(), ConfigurationUtils.getFileContents(file), file.lastModified());
    }

    /**
     * Parses the id from the file name, so '7.json' gives 7.
     */
    public int getId() {
        return ConfigurationUtils.getNumber(getFileName());
    }

    /**
     * Parses the JSON on every call. Falls back to the file name without '.json' when the user
     * display name is null.
     */
    public String getDisplayName() {
        String defaultName = mFileName.replace(ConfigurationUtils.FILE_EXTENSION, "");
        String userData = Watch.getFromJson(getContents()).getUserData().getDisplayName();
        defaultName = userData == null ? defaultName : userData;

        return defaultName;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Built from the name alone, so the path is relative rather than inside a config folder;
     * getTotalDesignsSaved uses only its name.
     */
    public File getFile() {
        return new File(mFileName);
    }

    public String getContents() {
        return mContents;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    public Bitmap retrieveBackground(final Context context) {
        return ConfigurationUtils.getBackgroundForConfiguration(context, this);
    }

    @Override
    public String toString() {
        return "SavedConfiguration{" +
                ", mFileName='" + mFileName + '\'' +
                ", mContents='" + mContents + '\'' +
                ", mLastModified=" + mLastModified +
                '}';
    }

    /**
     * Compares the other record's date to this one, reversing the natural order so that
     * later-modified designs sort first.
     */
    @Override
    public int compareTo(SavedConfiguration other) {
        return other.getLastModified().compareTo(getLastModified());
    }


}
