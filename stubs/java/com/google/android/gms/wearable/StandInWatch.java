// Stand-in for a watch on the Play services Wearable link (not served; no watch here): the watch side of
// WatchLink, for the start and the tests. It holds its identity from the settings file, publishes it
// as /com.welratix.wear/deviceInfo when paired and on the message /com.welratix.wear/getDeviceInfo,
// stores a design sent over the channel /com.welratix.wear/bespoke/create as its bespoke theme item
// and answers with the message /com.welratix.wear/bespoke/theme. While paired it publishes the standalone
// faces the settings file lists for it under /com.welratix.wear/standalone/<app id>/<label>, each with a
// plain placeholder preview. It can pair and unpair, put and delete items and send messages as the
// watch, and read what the phone wrote.
package com.google.android.gms.wearable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class StandInWatch {
    static final String PREFIX = "/com.welratix.wear";
    static final String DEVICE_INFO = PREFIX + "/deviceInfo";
    static final String GET_DEVICE_INFO = PREFIX + "/getDeviceInfo";
    static final String BESPOKE_CREATE = PREFIX + "/bespoke/create";
    static final String BESPOKE_THEME = PREFIX + "/bespoke/theme";
    static final String DESIGN_ERROR = PREFIX + "/bespoke/design_error";
    static final String ORBITAL = PREFIX + "/orbital";
    static final String STANDALONE = PREFIX + "/standalone";

    private final String serial;
    private final String nodeId;
    private final String model;
    private final String hardware;
    private final String build;
    private final String fingerprint;
    private final String osVersion;
    private final String appVersion;
    private final int appVersionCode;
    private volatile boolean paired;
    private final Properties settings;
    private final String name;
    final Node node;
    private final List<MessageEvent> received = new ArrayList<>();

    StandInWatch(String name, Properties settings) {
        serial = settings.getProperty(name + ".serial", name);
        nodeId = settings.getProperty(name + ".node", "node-" + serial);
        model = settings.getProperty(name + ".model", "");
        hardware = settings.getProperty(name + ".hardware", "");
        build = settings.getProperty(name + ".build", "");
        fingerprint = settings.getProperty(name + ".fingerprint", "");
        osVersion = settings.getProperty(name + ".osVersion", "");
        appVersion = settings.getProperty(name + ".appVersion", "");
        appVersionCode = Integer.parseInt(settings.getProperty(name + ".appVersionCode", "0"));
        paired = Boolean.parseBoolean(settings.getProperty(name + ".paired", "false"));
        node = new WatchLink.LinkNode(nodeId, model);
        this.settings = settings;
        this.name = name;
    }

    public String getSerial() { return serial; }
    public String getNodeId() { return nodeId; }
    public String getModel() { return model; }
    public String getHardware() { return hardware; }
    public boolean isPaired() { return paired; }

    /** Connects the watch: its capability changes and it publishes its identity. */
    public void pair() {
        paired = true;
        WatchLink.capabilityChanged();
        publishIdentity();
        publishStandalones();
    }

    public void unpair() {
        paired = false;
        WatchLink.capabilityChanged();
    }

    void publishIdentity() {
        DataMap map = new DataMap();
        map.putString("serial", serial);
        map.putString("model", model);
        map.putString("hardware", hardware);
        map.putString("deviceBuild", build);
        map.putString("fingerprint", fingerprint);
        map.putString("osVersion", osVersion);
        map.putString("appVersion", appVersion);
        map.putInt("appVersionCode", appVersionCode);
        map.putLong("configUpdateTimestamp", System.currentTimeMillis());
        map.putBoolean("analyticsOptIn", true);
        map.putString("originator", nodeId);
        putItem(DEVICE_INFO, map);
    }

    /** Publishes the standalone faces the settings file lists for this watch (<name>.standalones). */
    void publishStandalones() {
        for (String face : settings.getProperty(name + ".standalones", "").split(",")) {
            String key = name + ".standalone." + face.trim() + ".";
            if (!face.trim().isEmpty()) {
                publishStandalone(settings.getProperty(key + "appId"), settings.getProperty(key + "label"),
                        Long.parseLong(settings.getProperty(key + "updated", "0")),
                        settings.getProperty(key + "themes", "").split(","));
            }
        }
    }

    /**
     * Publishes a standalone face installed on this watch as the watch does: its component is
     * <app id>/com.welratix.wear.standalone.<label>Face, its themes are "id:name" in their order.
     */
    public void publishStandalone(String appId, String label, long updatedAt, String... themes) {
        Asset preview = placeholder(label);
        ArrayList<DataMap> themeMaps = new ArrayList<>();
        for (String theme : themes) {
            int colon = theme.indexOf(':');
            DataMap map = new DataMap();
            map.putInt("standalone_theme_id", Integer.parseInt(theme.substring(0, colon).trim()));
            map.putString("standalone_theme_name", theme.substring(colon + 1).trim());
            map.putInt("standalone_theme_order", themeMaps.size());
            map.putAsset("standalone_theme_preview", preview);
            themeMaps.add(map);
        }
        DataMap map = new DataMap();
        map.putString("standalone_app_id", appId);
        map.putString("standalone_watch_label", label);
        map.putString("standalone_watch_component_name",
                appId + "/com.welratix.wear.standalone." + label.replaceAll("[^A-Za-z0-9]", "") + "Face");
        map.putLong("standalone_last_update_in_millis", updatedAt);
        map.putAsset("standalone_watch_preview", preview);
        map.putDataMapArrayList("standalone_themes_list", themeMaps);
        map.putString("originator", nodeId);
        putItem(STANDALONE + "/" + appId + "/" + label, map);
    }

    /** A plain dial of one colour, a colour of its own for each label. */
    private static Asset placeholder(String label) {
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{Math.floorMod(label.hashCode(), 360), 0.6f, 0.8f}));
        new Canvas(bitmap).drawCircle(80, 80, 76, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Asset.createFromBytes(png.toByteArray());
    }

    public Uri uri(String path) {
        return new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
    }

    /** Stores the map as this watch's item at the path (replacing it); the phone hears the change. */
    public void putItem(String path, DataMap map) {
        checkPaired();
        WatchLink.put(nodeId, PutDataRequest.zza(uri(path)).setData(map.toByteArray()));
    }

    public void deleteItem(String path) {
        checkPaired();
        WatchLink.delete(nodeId, uri(path), DataApi.FILTER_LITERAL);
    }

    public void sendMessage(String path, byte[] data) {
        checkPaired();
        WatchLink.sendToPhone(nodeId, path, data);
    }

    /** The item stored at wear://<this watch's node>/<path>, as the phone or the watch wrote it, or null. */
    public DataMap read(String path) {
        return WatchLink.read(uri(path));
    }

    /** The messages the phone sent to this watch, oldest first. */
    public synchronized List<MessageEvent> received() {
        return new ArrayList<>(received);
    }

    private void checkPaired() {
        if (!paired) {
            throw new IllegalStateException("Watch " + serial + " is not paired");
        }
    }

    void onMessage(MessageEvent message) {
        synchronized (this) {
            received.add(message);
        }
        if (GET_DEVICE_INFO.equals(message.getPath())) {
            publishIdentity();
        }
    }

    /** A design: the theme id on the first line (0 or less for a new one), the watch JSON after it. */
    void onChannelData(Channel channel, byte[] data) {
        if (!BESPOKE_CREATE.equals(channel.getPath())) {
            return;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        int newline = text.indexOf('\n');
        int themeId;
        try {
            themeId = Integer.parseInt(text.substring(0, Math.max(newline, 0)).trim());
        } catch (NumberFormatException e) {
            sendMessage(DESIGN_ERROR, "100".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (themeId <= 0) {
            themeId = 1;
            for (DataItem item : WatchLink.query(uri(BESPOKE_THEME + "/"), DataApi.FILTER_PREFIX)) {
                themeId = Math.max(themeId, DataMap.fromByteArray(item.getData()).getInt("id") + 1);
            }
        }
        long now = System.currentTimeMillis();
        DataMap map = new DataMap();
        map.putInt("id", themeId);
        map.putString("fileName", themeId + ".json");
        map.putString("contents", text.substring(newline + 1));
        map.putLong("last_modified", now);
        map.putLong("configUpdateTimestamp", now);
        map.putString("originator", nodeId);
        putItem(BESPOKE_THEME + "/" + themeId, map);
        sendMessage(BESPOKE_THEME, String.valueOf(themeId).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "StandInWatch{" + serial + ", node=" + nodeId + (paired ? ", paired" : "") + "}";
    }
}
