/*
 * Models a wearable device as published in Wearable data items under one path, or as cached from
 * preferences. getPublishedAndSortedNodes reads every item at that path, converts each through
 * fromDataMapItem and sorts them by config update timestamp. update refreshes an existing instance
 * from an item carrying the same serial. Equality is by serial number, and the node id, serial and
 * hardware getters substitute "unknown" for null.
 */
package com.welratix.wear.services.authentication.api.auth;

import io.reactivex.Observable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.TagWatchUtils;
import com.welratix.wear.utils.wearable.WearableUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Device {

  private static final String DATAPATH_DEVICES = "/com.welratix.wear/deviceInfo";
  /**
   * Keys read from each item's DataMap; fromDataMapItem and update must read the same keys with
   * the same defaults so both paths fill a Device alike.
   */
  private static final String DATAMAP_KEY_MODEL = "model";
  private static final String DATAMAP_KEY_HARDWARE = "hardware";
  private static final String DATAMAP_KEY_DEVICEBUILD = "deviceBuild";
  private static final String DATAMAP_KEY_FINGERPRINT = "fingerprint";
  private static final String DATAMAP_KEY_OSVERSION = "osVersion";
  private static final String DATAMAP_KEY_APPVERSION = "appVersion";
  private static final String DATAMAP_KEY_APPVERSIONCODE = "appVersionCode";
  private static final String DATAMAP_KEY_CONFIGTIMESTAMP = "configUpdateTimestamp";
  private static final String DATAMAP_KEY_SERIAL = "serial";
  private static final String DATAMAP_KEY_ANALYTICSOPTIN = "analyticsOptIn";

  /**
   * Fields are set by the constructors, the Builder and update; fields a Builder-made device never
   * receives, such as model and configUpdateTimestamp, stay null or 0.
   */
  String nodeId;
  String serialNumber;
  String hardware;
  String model;
  String buildInfo;
  String fingerprint;
  String osVersion;
  String versionName;
  int versionNumber;
  long configUpdateTimestamp;
  boolean analyticsOptIn;

  public Device() {

  }

  public Device(
      String deviceId,
      String deviceSerial,
      String hardware,
      String deviceModel,
      String deviceBuild,
      String deviceFingerprint,
      String versionOS,
      String name,
      int versionCode,
      long publishedTime,
      boolean analyticsOptin) {
    nodeId = deviceId;
    serialNumber = deviceSerial;
    this.hardware = hardware;
    model = deviceModel;
    buildInfo = deviceBuild;
    fingerprint = deviceFingerprint;
    osVersion = versionOS;
    versionName = name;
    versionNumber = versionCode;
    configUpdateTimestamp = publishedTime;
    analyticsOptIn = analyticsOptin;
  }

  /**
   * Missing string keys become "", a missing version code falls back to
   * TagWatchUtils.getDefault(), a missing timestamp becomes 1 and a missing opt-in becomes true.
   * The node id is the authority of item.getUri().
   */
  private static Device fromDataMapItem(DataMapItem item) {
    DataMap map = item.getDataMap();
    return new Device(
        item.getUri().getAuthority(),
        map.getString(DATAMAP_KEY_SERIAL, ""),
        map.getString(DATAMAP_KEY_HARDWARE, ""),
        map.getString(DATAMAP_KEY_MODEL, ""),
        map.getString(DATAMAP_KEY_DEVICEBUILD, ""),
        map.getString(DATAMAP_KEY_FINGERPRINT, ""),
        map.getString(DATAMAP_KEY_OSVERSION, ""),
        map.getString(DATAMAP_KEY_APPVERSION, ""),
        map.getInt(DATAMAP_KEY_APPVERSIONCODE, TagWatchUtils.getDefault().getVersionNumber()),
        map.getLong(DATAMAP_KEY_CONFIGTIMESTAMP, 1L),
        map.getBoolean(DATAMAP_KEY_ANALYTICSOPTIN, true));
  }

  public String getModel() {
    return model;
  }

  public String getBuildInfo() {
    return buildInfo;
  }

  public String getVersionName() {
    return versionName;
  }

  /**
   * Sorts in ascending order: items with timestamps 5, 1 and 3 come out as 1, 3, 5. An item
   * without a timestamp counts as 1, so it sorts before any item with a later timestamp.
   */
  private static final Comparator<Device> sVersionPublishedComparator =
      Comparator.comparingLong(device -> device.configUpdateTimestamp);

  public static List<Device> getPublishedAndSortedNodes(GoogleApiClient googleApiClient) {
    // blockingGet waits on the calling thread until every item from WearableUtils.Blocking.getMany
    // is mapped and sorted; the raw List cast only changes the static type of the result.
    return (List) Observable.fromIterable(WearableUtils.Blocking.getMany(googleApiClient, DATAPATH_DEVICES))
        .map(Device::fromDataMapItem)
        .sorted(sVersionPublishedComparator)
        .toList()
        .blockingGet();
  }

  public String getNodeId() {
    // Only null is replaced; an empty string read from an item that lacks the key is returned as
    // is.
    return Objects.isNull(nodeId) ? "unknown" : nodeId;
  }

  public String getSerialNumber() {
    return Objects.isNull(serialNumber) ? "unknown" : serialNumber;
  }

  public String getHardware() {
    return Objects.isNull(hardware) ? "unknown" : hardware;
  }

  /**
   * Indicates whether the user opted in to diagnostics.
   */
  public boolean getAnalyticsOptIn() {
    return analyticsOptIn;
  }

  /**
   * Returns the associated tagwatch device from the hardware value. If the hardware value is not
   * known, tries to get the Tagwatchdevice from the serial
   *
   * @return the TagWatchOS device related to this device. or null if not found.
   */
  public TagWatchUtils getWatchDevice() {
    TagWatchUtils device = TagWatchUtils.getWVFromHardware(hardware);
    if (device == null) {
      device = TagWatchUtils.getWVFromSerial(serialNumber);
    }
    return device;
  }

  /**
   * Return the hardware version associated with this device. See also
   * {@link Device#getWatchDevice()}
   */
  public int getHardwareVersion() {
    return getWatchDevice().getVersionNumber();
  }

  public synchronized void update(DataMapItem item) {
    // The serial read with default "" must equal the current serial. An item without a serial
    // therefore only updates a device whose serial is "", and a device with a null serial is never
    // updated.
    if (item.getDataMap().getString(DATAMAP_KEY_SERIAL, "").equals(serialNumber)) {
      // Every field except serialNumber is overwritten, using the same defaults as
      // fromDataMapItem.
      nodeId = item.getUri().getAuthority();
      model = item.getDataMap().getString(DATAMAP_KEY_MODEL, "");
      hardware = item.getDataMap().getString(DATAMAP_KEY_HARDWARE, "");
      buildInfo = item.getDataMap().getString(DATAMAP_KEY_DEVICEBUILD, "");
      osVersion = item.getDataMap().getString(DATAMAP_KEY_OSVERSION, "");
      fingerprint = item.getDataMap().getString(DATAMAP_KEY_FINGERPRINT, "");
      versionName = item.getDataMap().getString(DATAMAP_KEY_APPVERSION, "");
      versionNumber =
          item.getDataMap()
              .getInt(DATAMAP_KEY_APPVERSIONCODE, TagWatchUtils.getDefault().getVersionNumber());
      configUpdateTimestamp = item.getDataMap().getLong(DATAMAP_KEY_CONFIGTIMESTAMP, 1L);
      analyticsOptIn = item.getDataMap().getBoolean(DATAMAP_KEY_ANALYTICSOPTIN, true);
    }
  }

  /**
   * @see Edition#getEditionFromFingerprint(String)
   * @return This device edition.
   */
  public Edition getEditionFromFingerprint() {
    return Edition.getEditionFromFingerprint(fingerprint);
  }

  /**
   * Only node id, serial and opt-in come from preferences; model, hardware, build info and the
   * version fields stay unset.
   */
  public static Device createCachedDevice() {
    return new Builder()
        .setNodeId(PreferencesUtil.getChosenOneNodeId())
        .setSerialNumber(PreferencesUtil.getChosenOneSerial())
        .setAnalyticsOptIn(PreferencesUtil.getAnalyticsOptIn())
        .build();
  }

  /**
   * Holds node id, serial, version name, hardware and opt-in; build copies them into a fresh
   * Device and leaves every other field at its default.
   */
  public static class Builder {
    private String nodeId;
    private String serialNumber;
    private String versionName;
    private String hardware;
    private Boolean analyticsOptIn;

    public Builder setNodeId(String id) {
      nodeId = id;
      return this;
    }

    public Builder setSerialNumber(String serial) {
      serialNumber = serial;
      return this;
    }

    public Builder setAnalyticsOptIn(Boolean analyticsOptIn) {
      this.analyticsOptIn = analyticsOptIn;
      return this;
    }

    public Builder setVersionName(String versionName) {
      this.versionName = versionName;
      return this;
    }

    public Builder setHardware(String hardware) {
      this.hardware = hardware;
      return this;
    }

    public Device build() {
      Device device = new Device();
      device.nodeId = nodeId;
      device.serialNumber = serialNumber;
      device.versionName = versionName;
      device.hardware = hardware;
      device.analyticsOptIn = analyticsOptIn;
      return device;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (obj.getClass() != this.getClass()) {
      return false;
    }
    final Device other = (Device) obj;
    // Compares through getSerialNumber, so two devices whose serial is null both read "unknown"
    // and are equal; node id and the other fields play no part.
    return Objects.equals(other.getSerialNumber(), this.getSerialNumber());
  }

  @Override
  public int hashCode() {
    return Objects.hash(serialNumber, nodeId);
  }

  public static boolean isValid(Device device) {
    // Rejects only null; a Device with empty or null fields still counts as valid.
    return device != null;
  }
}
