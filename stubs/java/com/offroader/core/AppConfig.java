/*
 * Stand-in for the OffRoader framework's AppConfig, which no registry serves: the app-wide
 * settings the app reads. The API address is a setting (system property "melvodor.api.domain",
 * read once, "" when unset); the cache folders lie under the device's external storage.
 */
package com.offroader.core;

import android.os.Environment;

import java.io.File;

public class AppConfig {

    /** Scheme, host and port of the API server, e.g. "http://127.0.0.1:34567". */
    public static final String API_DOMAIN = System.getProperty("melvodor.api.domain", "");

    /** Path prefix of every API call: URL = API_DOMAIN + API_PATH + path. */
    public static final String API_PATH = "/api";

    /** The id this app sends as "app_id" (login, update check). */
    public static final String APP_ID = "melvodor_business";

    /** Root of the app's files on the device: the external storage folder. */
    public static final String ROOT_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** The app's own folder under ROOT_CACHE_PATH. */
    public static final String APP_CACHE_NAME = "melvodor";

    /** The image cache folder under ROOT_CACHE_PATH/APP_CACHE_NAME. */
    public static final String IMAGE_CACHE_PATH = "images";

    /** The app's folder (downloads such as the update package go here). */
    public static final String DEFAULT_ROOT_PATH = ROOT_CACHE_PATH + File.separator + APP_CACHE_NAME;
}
