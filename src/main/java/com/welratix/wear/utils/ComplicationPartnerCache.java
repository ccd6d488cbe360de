/*
 * Holds partner themes and their companion assets, received in a Wearable DataMap, in static
 * fields shared by every caller. getThemes and setThemes both reparse the map, replacing the theme
 * list and rebuilding the asset map. getById and getAsset then read whatever the last parse left.
 */
package com.welratix.wear.utils;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welratix.wear.complications.google.PartnerTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplicationPartnerCache {

    private static List<PartnerTheme> themes = new ArrayList<PartnerTheme>();
    private static Map<String, Asset> assetMap = new HashMap<>();

    public static List<PartnerTheme> getThemes(DataMap map) {
        themes = getListFromDataMap(map);
        return themes;
    }

    public static void setThemes(DataMap map) {
        themes = getListFromDataMap(map);
    }

    private static List<PartnerTheme> getListFromDataMap(DataMap map) {
        // The theme list arrives as JSON under partnerThemeList, and each theme's asset sits in
        // the same map under its companion resource id as a string.
        String json = map.getString("partnerThemeList");
        Gson gson = new Gson();
        List<PartnerTheme> list = gson.fromJson(json, new TypeToken<List<PartnerTheme>>(){}.getType());

        // Cleared before the parse result is checked, so a map with no theme list leaves no assets
        // and an empty theme list.
        assetMap.clear();

        if (list != null) {
            for (PartnerTheme theme : list) {
                Asset asset = map.getAsset(String.valueOf(theme.getCompanionResId()));
                assetMap.put(String.valueOf(theme.getCompanionResId()), asset);
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    public static Asset getAsset(int resourceId) {
        return assetMap.get(String.valueOf(resourceId));
    }

    public static PartnerTheme getById(int id) {
        PartnerTheme result = null;
        // Linear search over the last loaded list; with duplicate ids the first one wins, and null
        // comes back when none matches.
        for (PartnerTheme theme : themes) {
            if (theme.getId() == id) {
                result = theme;
                break;
            }
        }
        return result;
    }
}
