/*
 * Names used in requests to the web API: header names, OAuth 2.0 token fields and grant types,
 * HTTP status codes, the announcement endpoint and pairing fields.
 */
package com.welratix.wear.constants;

public interface TagApiConstants {

    String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    /**
     * Custom headers carry the device time zone and coordinates alongside the standard
     * Accept-Language.
     */
    String HEADER_TIMEZONE = "X-TAG-TIMEZONE";
    String HEADER_LOCATION_LATITUDE = "X-TAG-DEVICE-LAT";
    String HEADER_LOCATION_LONGITUDE = "X-TAG-DEVICE-LONG";

    /**
     * Authorization
     **/
    String CLIENT_ID = "YOUR_CLIENT_ID";
    String CLIENT_PW = "YOUR_CLIENT_SECRET";
    String EXTERNAL_CLIENT_ID = "YOUR_EXTERNAL_CLIENT_ID";
    String EXTERNAL_CLIENT_PW = "YOUR_EXTERNAL_CLIENT_SECRET";

    String STATUS_COMPLETE = "Complete";
    String STATUS_PENDING = "Pending";
    String RESET_PASSWORD_SUFFIX = "resetpassword";

    String AUTHORIZATION_ACCESS_TOKEN = "access_token";
    String AUTHORIZATION_EXPIRES_AT = "expires_at";
    String AUTHORIZATION_EXPIRES_IN = "expires_in";
    String AUTHORIZATION_REFRESH_TOKEN = "refresh_token";
    String AUTHORIZATION_TOKEN_TYPE = "token_type";
    String AUTHORIZATION_SCOPE = "scope";

    // Google autho constants
    String PROVIDER_GOOGLE = "google";

    // Authority constants
    String GRANT_TYPE_PASSWORD = "password";
    String OAUTH_GRANT_TYPE = "grant_type";
    /**
     * Under OAuth 2.0, "refresh_token" is a response field, a request parameter and a grant type
     * value, so three constants share one value.
     */
    String OAUTH_REFRESH_TOKEN = "refresh_token";
    String OAUTH_DEVICE_ID = "device_id";
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    // Http constants
    int UNAUTHORIZED = 401;
    int INVALID_TOKEN = 403;
    /**
     * USER_EXISTS and DEVICE_CONNECT_DEREGISTERED are both 409, so a 409 means whichever one
     * applies to the call that returned it.
     */
    int USER_EXISTS = 409;
    int INVALID_CREDENTIALS = 400;

    /** Annoucement Config Endpoints & Fields  **/
    String ANNOUNCEMENT_ENDPOINT = "/announcement/last/{language}";
    /**
     * Its value matches the {language} segment of ANNOUNCEMENT_ENDPOINT.
     */
    String ANNOUNCEMENT_LANGUAGE = "language";

    // FIELDS
    String KEY_DATA = "data";
    String KEY_ICON_URL = "url";
    String KEY_COLOR_VALUE = "value";

    /**
     * Connect configuration
     **/
    String FORCE = "force";
    String DEVICE_ID = "deviceId";
    String PAIRING_AUTHORIZATION = "authorizationToken";

    int DEVICE_CONNECT_DEREGISTERED = 409;
}
