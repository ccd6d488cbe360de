/*
 * Holds the serial numbers of registered devices and checks whether a given Device's serial is
 * among them.
 */
package com.welratix.wear.services.authentication.api.auth;

import java.util.Collections;
import java.util.List;

public class User {

  private List<String> registeredDevices;

  public User() {
  }

  public void setRegisteredDevices(List<String> registeredDevices) {
    this.registeredDevices = registeredDevices;
  }

  /**
   * A null device or a null list gives false; because the serial comes from getSerialNumber, a
   * device with a null serial matches a list entry "unknown".
   */
  public boolean isDeviceRegistered(Device device) {
    if (Device.isValid(device)) {
      if (registeredDevices != null) {
        for (String serial : registeredDevices) {
          if (serial != null && serial.equals(device.getSerialNumber())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public List<String> getRegisteredDevices() {
    // Null becomes the immutable empty list, so callers never get null but cannot add to what is
    // returned.
    if (registeredDevices == null) {
      registeredDevices = Collections.emptyList();
    }
    return registeredDevices;
  }
}
