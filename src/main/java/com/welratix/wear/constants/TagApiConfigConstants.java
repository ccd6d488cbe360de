/*
 * Holds a relative version-check path and two web domains, one named for China.
 */
package com.welratix.wear.constants;

public interface TagApiConfigConstants {
    String CHECK_VERSION_API_URL = "tag-up-to-date-config/current-versions.json";
    String FRESHDESK_DOMAIN = "https://www.welratix.com";
    String FRESHDESK_DOMAIN_CHINA = "https://www.welratix.cn";
}
