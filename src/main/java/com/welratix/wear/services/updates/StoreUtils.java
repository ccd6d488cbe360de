/*
 * Fetches a store-list JSON and reports, through ListCallback, the package names and link for
 * either the tag entry or the Android Wear entry. getForStoreUpdates picks the entry by the type
 * string, and setParseStore copies that entry's packages into a new list. Every failure ends in an
 * error callback with an empty list, a null link and error set to true: an unknown type, an empty
 * body, a missing entry or field, or an IOException. The callback is invoked from inside the
 * Runnable handed to RunOn.taskThread.
 */
package com.welratix.wear.services.updates;

import com.google.gson.annotations.SerializedName;
import com.welratix.wear.services.authentication.api.ApiUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class StoreUtils {

    /**
     * These are public so callers can pass them as the type argument, and they double as the JSON
     * keys of the two entries.
     */
    public static final String JSON_TAG = "tag";
    public static final String JSON_ANDROID_WEAR = "androidwear";
    private static final String JSON_PACKAGES = "packages";
    private static final String JSON_LINK = "link";

    private static final String API_URL = "https://s3-eu-west-1.amazonaws.com/";
    private interface StoreApi {
        @GET("example-stores-list/stores.json")
        Call<StoreList> fetchStores();
    }

    public interface ListCallback {
        void callback(List<String> stores, String ota, boolean error);
    }

    public static synchronized void getForStoreUpdates(final String type, final ListCallback callback) {
        RunOn.taskThread(() -> {
            try {
                // execute() is Retrofit's blocking call. A non-2xx response has a null body(), so
                // it falls through to the error branch.
                Response<StoreList> response = createStore().fetchStores().execute();
                StoreList storeList = response.body();
                if (type.equals(JSON_TAG) && storeList != null && storeList.tagStore != null) {
                    setParseStore(callback, storeList.tagStore);
                } else if (type.equals(JSON_ANDROID_WEAR) && storeList != null && storeList.androidWearStore != null) {
                    setParseStore(callback, storeList.androidWearStore);
                } else {
                    setErrorCallback(callback);
                }
            } catch (IOException e) {
                Logger.e("getForStoreUpdates::IOException", e);
                setErrorCallback(callback);
            }
        });

    }

    private static void setErrorCallback(ListCallback callback) {
        callback.callback(new ArrayList<>(), null, true);
    }

    private static void setParseStore(ListCallback callback, StoreList.StoreEntry tagStore) {
        // Both fields are required, so an entry that has packages but no link still reports an
        // error.
        if (tagStore.packages != null && tagStore.link != null) {
            List<String> storeList = new ArrayList<>();
            String[] packages = tagStore.packages;
            String ota = tagStore.link;
            storeList.clear();
            Collections.addAll(storeList, packages);
            callback.callback(storeList, ota, false);
        } else {
            setErrorCallback(callback);
        }
    }

    private static StoreApi createStore() {
        return ApiUtils.buildRetrofit(API_URL).create(StoreApi.class);
    }

    /**
     * Gson maps the top-level object, whose "tag" and "androidwear" keys each hold an object with
     * a "packages" array and a "link" string.
     */
    private static class StoreList {

        @SerializedName(JSON_TAG)
        public StoreEntry tagStore;

        @SerializedName(JSON_ANDROID_WEAR)
        public StoreEntry androidWearStore;

        static class StoreEntry {

            @SerializedName(JSON_PACKAGES)
            public String[] packages;

            @SerializedName(JSON_LINK)
            public String link;
        }
    }
}
