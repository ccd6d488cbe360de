/*
 * Stores watch designs as JSON files named by number, such as '7.json', with one folder per watch
 * type. PNG icons and backgrounds are stored in shared folders under the app files directory, each
 * named by an integer id. A new number is one more than the highest number found across every type
 * folder, so saving, icon naming and lookups by id all depend on scanning those folders in
 * mTypesOrder. A lookup by id acts on the first folder that holds '<id>.json'. Saved lists are
 * sorted newest first through SavedConfiguration.
 */
package com.welratix.wear.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welratix.wear.configurator.model.Chrono1CounterWatch;
import com.welratix.wear.configurator.model.Chrono2CounterWatch;
import com.welratix.wear.configurator.model.Chrono3CounterWatch;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.Heuer01Watch;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.core.R;
import com.welratix.wear.utils.ImageUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ConfigurationUtils {

    public static final String BACKGROUNDS_DIR = "backgrounds";
    public static final String CONFIG_DIR = "configs";
    public static final String FILE_EXTENSION = ".json";
    public static final String ICON_FILE_EXTENSION = ".png";
    private static final String CLASSIC_ICONS_DIR = "classic_icons";
    private static final String ICONS_DIR = "icons";

    /**
     * Type folders are scanned in this order. When the same '<id>.json' exists in two folders,
     * lookups, deletes and getIDType act on the one whose type comes first here.
     */
    public static final WatchType[] mTypesOrder = new WatchType[]{
            WatchType.HEUER_01, WatchType.THREE_HAND, WatchType.GMT, WatchType.CHRONO, WatchType.CHRONO_2,
            WatchType.CHRONO_1};

    private ConfigurationUtils() {
    }

    /**
     * Resolves a folder under the app's internal files directory and creates it, with any parents,
     * if it is missing. The result of mkdirs is only logged, so the returned File may still not
     * exist.
     */
    public static File getDataDirectory(Context context, String directory) {
        File dir = new File(context.getFilesDir(), directory);
        if (!dir.exists()) {
            Logger.d(dir.getAbsolutePath() + " doesn't exist, creating.");
            boolean res = dir.mkdirs();
            Logger.d("Created base dir: " + res);
        }
        return dir;
    }


    /**
     * Reads every file in every type folder into memory, contents included, then sorts them with
     * the most recently modified first. A folder whose listFiles returns null, such as one that
     * does not exist, is skipped.
     */
    public static List<SavedConfiguration> getSavedConfigs(Context context) {
        List<SavedConfiguration> savedConfigurations = new ArrayList<>();
        for (File each : getAllTypeFolders(context)) {
            File[] files = each.listFiles();
            if (files != null) {
                for (File file : files) {
                    SavedConfiguration configuration = new SavedConfiguration(file);
                    savedConfigurations.add(configuration);
                }
            }
        }

        Collections.sort(savedConfigurations);
        return savedConfigurations;
    }

    /**
     * Works the same way as getSavedConfigs but reads only the folder of one watch type.
     */
    public static List<SavedConfiguration> getSavedConfigsForType(Context context, WatchType
            watchType) {
        List<SavedConfiguration> savedConfigurations = new ArrayList<>();
        File dir = watchType.getDirectoryFile(context, CONFIG_DIR);
        for (File file : dir.listFiles()) {
            SavedConfiguration configuration = new SavedConfiguration(file);
            savedConfigurations.add(configuration);
        }
        Collections.sort(savedConfigurations);
        return savedConfigurations;
    }

    /**
     * The buffer is sized from the file length and decoded with the platform default charset,
     * which is the charset saveText writes with. A single read call is made. On an IOException the
     * error is logged and the buffer is returned as it stands instead of throwing.
     */
    public static String getFileContents(File theFile) {
        byte[] buffer = new byte[(int) theFile.length()];

        try (FileInputStream fis = new FileInputStream(theFile);
             BufferedInputStream bis = new BufferedInputStream(fis)) {
            bis.read(buffer);
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
        }

        return new String(buffer);
    }

    /**
     * Writes the design under a fresh name one above the highest number already saved in any type
     * folder: with 3.json and 7.json present, the new file is 8.json.
     */
    public static SavedConfiguration saveConfig(final Context context, final Watch watch) throws IOException {
        return editConfig(context, watch, generateFileName(context));
    }


    /**
     * Creates or overwrites fileName in the folder of the watch's own type. The returned record is
     * built from the JSON just written and the file's new timestamp, without reading the file
     * back.
     */
    public static SavedConfiguration editConfig(final Context context, final Watch watch, final String
            fileName) throws IOException {
        final String content = watch.toJSON();
        File file = new File(watch.getWatchType().getDirectoryFile(context, CONFIG_DIR), fileName);
        saveText(file, content);
        return new SavedConfiguration(file.getName(), content, file.lastModified());
    }

    /**
     * Rewrites the JSON, then restores the previous modification time, so a rewrite caused by a
     * locale change does not move the design to the top of the newest-first ordering.
     */
    public static SavedConfiguration updateConfigOnLocaleChange(final Context context, final Watch watch, final
    String fileName, final long lastModified) throws IOException {
        File file = new File(watch.getWatchType().getDirectoryFile(context, CONFIG_DIR), fileName);
        final String content = watch.toJSON();
        saveText(file, content);
        file.setLastModified(lastModified);
        return new SavedConfiguration(file.getName(), content, file.lastModified());
    }

    /**
     * Write errors, including a missing folder, are logged here and rethrown to the caller.
     */
    private static void saveText(final File file, final String content) throws IOException {
        Logger.d("Trying to edit: " + file.getAbsolutePath() + ", content=" + content);
        // OutputStreamWriter uses the platform default charset, which getFileContents uses when it
        // reads the file back.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream)) {
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
            throw e;
        }
    }


    public static File saveIcon(final Context context, final Bitmap bitmap, final int id) {
        return saveBitmap(context, bitmap, id, ICONS_DIR);
    }

    /**
     * Returns false, with an error logged, when no '<id>.png' exists; otherwise returns the result
     * of File.delete.
     */
    public static boolean deleteIcon(final Context context, final int id) {
        final File icon = new File(getDataDirectory(context, ICONS_DIR), id + ICON_FILE_EXTENSION);
        Logger.d("Deleting icon: " + icon.getAbsolutePath());
        if (icon.exists()) {
            return icon.delete();
        } else {
            Logger.e("Couldn't find icon: " + icon.getAbsolutePath());
            return false;
        }
    }

    /**
     * Follows the same rule as deleteIcon, applied to the backgrounds folder.
     */
    public static boolean deleteBackground(final Context context, final int id) {
        File background = new File(getDataDirectory(context, BACKGROUNDS_DIR), id +
                ICON_FILE_EXTENSION);
        Logger.d("Deleting background: " + background.getAbsolutePath());
        if (background.exists()) {
            return background.delete();
        } else {
            Logger.e("Couldn't find background: " + background.getAbsolutePath());
            return false;
        }

    }

    public static File saveBackground(final Context context, final Bitmap bitmap, final int id) {
        return saveBitmap(context, bitmap, id, BACKGROUNDS_DIR);
    }

    /**
     * A positive id names the file '<id>.png'. Zero or a negative id takes the next config number,
     * so the name is derived from the config files, not from images already saved. Returns null
     * when ImageUtils.savePng reports failure.
     */
    private static File saveBitmap(final Context context, final Bitmap bitmap,
                                   final int id, final String dir) {
        final File file;
        if (id > 0) {
            file = new File(getDataDirectory(context, dir), id + ICON_FILE_EXTENSION);
        } else {
            file = new File(getDataDirectory(context, dir), generateIconFileName(context));
        }

        if (!ImageUtils.savePng(bitmap, file)) {
            return null;

        }
        return file;
    }

    /**
     * Deletes '<id>.json' from the first type folder that holds it.
     */
    public static boolean deleteById(final Context context, int id) {
        return delete(context, String.valueOf(id));
    }

    /**
     * Returns true as soon as any type folder holds '<id>.json'.
     */
    public static boolean isIdExists(final Context context, int id) {
        for (File each : getAllTypeFolders(context)) {
            File file = new File(each, id + FILE_EXTENSION);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * fileName is given without the .json extension. Only the first match in mTypesOrder is
     * deleted, and its delete result is returned.
     */
    public static boolean delete(final Context context, final String fileName) {
        for (File each : getAllTypeFolders(context)) {
            File file = new File(each, fileName + FILE_EXTENSION);
            Logger.w("File: " + file.getAbsolutePath());
            if (file.exists()) {
                return file.delete();
            }
        }

        Logger.e("Couldn't find the config file to delete!");
        return false;
    }

    /**
     * Returns the digits that sit directly before a dot, keeping the last such match: '12.json'
     * gives 12, '3.5.json' gives 5, and a name with no digits before a dot gives 0.
     * Integer.parseInt throws for a digit run beyond int range.
     */
    public static int getNumber(final String fileName) {
        int number = 0;
        Pattern getNumberFromString = Pattern.compile("([0-9]+)\\.");
        final Matcher matcher = getNumberFromString.matcher(fileName);
        while (matcher.find())
            number = Integer.parseInt(matcher.group(1));
        return number;

    }

    private static int getNextNumberForBase(final Context context) {
        return getTotalDesignsSaved(context) + 1;
    }

    /**
     * Returns the highest number parsed from any saved file name, not the number of files: with
     * 2.json and 9.json saved it returns 9, and with nothing saved it returns 0. It reads and
     * sorts every config to do this.
     */
    public static int getTotalDesignsSaved(Context context) {
        int nextIdToCheck = 0;
        List<SavedConfiguration> saved = ConfigurationUtils.getSavedConfigs(context);
        for (SavedConfiguration each : saved) {
            int num = ConfigurationUtils.getNumber(each.getFile().getName());
            if (num > nextIdToCheck) {
                nextIdToCheck = num;
            }
        }
        return nextIdToCheck;
    }

    /**
     * Maps each saved design's numeric id to its sync key through BespokeSyncUtil, keeping the
     * newest-first order.
     */
    public static List<String> getAllSavedDesigns(Context context) {
        return getSavedConfigs(context)
                .stream()
                .map(SavedConfiguration::getId)
                .map(BespokeSyncUtil::getKeyForTheme)
                .collect(Collectors.toList());
    }

    /**
     * Maps a face label string resource id to the fully qualified name of its model class; any
     * other id gives null.
     */
    public static String getBaseWatchClassName(int stringId) {
        String baseWatchClassName = null;
        if (stringId == R.string.face_label_3hand) {
            baseWatchClassName = ThreeHandWatch.class.getName();
        } else if (stringId == R.string.face_label_gmt) {
            baseWatchClassName = GMTWatch.class.getName();
        } else if (stringId == R.string.face_label_chronograph) {
            baseWatchClassName = Chrono3CounterWatch.class.getName();
        } else if (stringId == R.string.face_label_chronograph_1_counter) {
            baseWatchClassName = Chrono1CounterWatch.class.getName();
        } else if (stringId == R.string.face_label_chronograph_2_counter) {
            baseWatchClassName = Chrono2CounterWatch.class.getName();
        } else if (stringId == R.string.face_label_heuer_01) {
            baseWatchClassName = Heuer01Watch.class.getName();
        }
        return baseWatchClassName;
    }

    /**
     * Matches the text against labels resolved from the given Context, so it must be in the same
     * locale as those resources. Unmatched text gives null, and a null baseWatchName throws
     * NullPointerException.
     */
    public static WatchType getBaseWatchType(final Context context, final String baseWatchName) {
        WatchType watchType = null;
        if (baseWatchName.equals(context.getString(R.string.face_label_3hand))) {
            watchType = WatchType.THREE_HAND;
        } else if (baseWatchName.equals(context.getString(R.string.face_label_gmt))) {
            watchType = WatchType.GMT;
        } else if (baseWatchName.equals(context.getString(R.string.face_label_chronograph))) {
            watchType = WatchType.CHRONO;
        } else if (baseWatchName.equals(context.getString(R.string.face_label_chronograph_1_counter))) {
            watchType = WatchType.CHRONO_1;
        } else if (baseWatchName.equals(context.getString(R.string.face_label_chronograph_2_counter))) {
            watchType = WatchType.CHRONO_2;
        } else if (baseWatchName.equals(context.getString(R.string.face_label_heuer_01))) {
            watchType = WatchType.HEUER_01;
        }
        return watchType;
    }

    private static String generateFileName(final Context context) {
        return getNextNumberForBase(context) + FILE_EXTENSION;
    }

    /**
     * Icon names come from the config numbering, not from the images already in the folder.
     */
    private static String generateIconFileName(final Context context) {
        return getNextNumberForBase(context) + ICON_FILE_EXTENSION;
    }

    /**
     * Returns null when the icon file is missing or BitmapFactory cannot decode it.
     */
    public static Bitmap getIconForBespokeId(final Context context, final int id) {
        File iconFile = new File(getDataDirectory(context, ICONS_DIR), id + ICON_FILE_EXTENSION);
        Bitmap icon = null;
        if (iconFile.exists()) {
            icon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        }
        return icon;
    }

    /**
     * Looks up '<id>.png' in the backgrounds folder, using the id parsed from the configuration's
     * file name. Returns null if the file is absent or cannot be decoded.
     */
    public static Bitmap getBackgroundForConfiguration(final Context context, final SavedConfiguration
            configuration) {
        Bitmap background = null;
        File backgroundFile = new File(getDataDirectory(context, BACKGROUNDS_DIR), configuration.getId() + ICON_FILE_EXTENSION);
        if (backgroundFile.exists()) {
            background = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
        }
        return background;
    }

    /**
     * Parses and initialises the first '<id>.json' found. Returns null, with an error logged, when
     * no type folder holds it.
     */
    public static Watch loadDialFromID(final Context context, final int id) {
        for (File each : getAllTypeFolders(context)) {
            File configFile = new File(each, id + FILE_EXTENSION);
            if (configFile.exists()) {
                SavedConfiguration configuration = new SavedConfiguration(configFile);
                Watch watch = Watch.getFromJson(configuration.getContents());
                watch.init(context);
                return watch;
            }
        }
        Logger.e("Couldn't find saved configuration! id: " + id);
        return null;
    }

    /**
     * Collects the config folder of each type in mTypesOrder order, skipping any that
     * getDirectoryFile returns as null. The folders returned may be empty or absent on disk.
     */
    public static ArrayList<File> getAllTypeFolders(final Context context) {
        ArrayList<File> folders = new ArrayList<>(mTypesOrder.length);
        for (int i = 0; i < mTypesOrder.length; i++) {
            File each = mTypesOrder[i].getDirectoryFile(context, CONFIG_DIR);
            if (each != null) {
                folders.add(each);
            }
        }
        return folders;
    }

    /**
     * Stops at the first type folder that has at least one entry. A null listing counts as empty.
     */
    public static boolean hasSavedDesigns(final Context context) {
        for (WatchType type : mTypesOrder) {
            File each = type.getDirectoryFile(context, CONFIG_DIR);
            if (each != null) {
                File[] savedFiles = each.listFiles();
                if (savedFiles != null && savedFiles.length > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only the type folders that currently contain entries, in mTypesOrder order.
     */
    public static ArrayList<File> getSavedTypesFolders(final Context context) {
        ArrayList<File> folders = new ArrayList<>(mTypesOrder.length);
        for (WatchType each : mTypesOrder) {
            File folder = each.getDirectoryFile(context, CONFIG_DIR);
            if (folder != null && folder.listFiles().length > 0) {
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * Returns the type whose folder holds '<id>.json', resolved from the folder name, or
     * WatchType.NEW when no folder does.
     */
    public static WatchType getIDType(final Context context, final int id) {
        for (File each : getAllTypeFolders(context)) {
            File file = new File(each, id + FILE_EXTENSION);
            if (file.exists()) {
                return WatchType.getTypeFromFolderName(each.getName());
            }
        }
        return WatchType.NEW;
    }

    /**
     * Returns true when either file is null, the newer file is missing, or the two modification
     * times differ by any amount. Two existing files with equal times give false.
     */
    public static boolean hasFileUpdated(final File origin, final File newer) {
        return newer == null ||
                origin == null ||
                !newer.exists() || newer.lastModified() != origin.lastModified();
    }

    /**
     * Uses the same first-match search as getIDType, returning the file itself or null.
     */
    public static File getIDFile(final Context context, final int id) {
        for (File each : getAllTypeFolders(context)) {
            File file = new File(each, id + FILE_EXTENSION);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public static boolean deleteClassicIconsDirectory(final Context context) {
        return deleteDirectory(getDataDirectory(context, CLASSIC_ICONS_DIR));
    }

    /**
     * Deletes children depth first and ignores their individual results. The return value says
     * only whether the directory itself was removed, which File.delete refuses while anything is
     * left inside. A missing directory gives false.
     */
    public static boolean deleteDirectory(final File directory) {
        if (directory.exists()) {
            final File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (directory.delete());
    }

    /**
     * A positive bespokeId overwrites '<id>.json' in the watch type's folder; otherwise a new
     * numbered file is created and dateCreated is stamped. Both paths set dateUpdated and
     * dateLastWorn to the same instant. Any exception is logged and turned into a null result.
     */
    public static SavedConfiguration saveDesignFromCompanion(final Context context,
                                                             final Watch watch, final int bespokeId) {
        Logger.d("saveDesignFromCompanion: " + bespokeId);
        boolean isBespokeIdExisting = bespokeId > 0;

        try {
            Date now = new Date();
            watch.getUserData().setDateUpdated(now);
            watch.getUserData().setDateLastWorn(now);

            if (isBespokeIdExisting) {
                return ConfigurationUtils.editConfig(context, watch, bespokeId + FILE_EXTENSION);
            } else {
                watch.getUserData().setDateCreated(now);
                return ConfigurationUtils.saveConfig(context, watch);
            }

        } catch (Exception e) {
            Logger.e("saveDesignFromCompanion: ERROR saving design.", e);
            return null;
        }

    }

}
