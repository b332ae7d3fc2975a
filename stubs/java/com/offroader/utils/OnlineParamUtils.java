/*
 * Stand-in for the OffRoader framework's OnlineParamUtils, which no registry serves. The real one
 * fetched parameters from an online-parameter service that can't be had here, so this one holds
 * fixed values: the customer-service number (key "service_tel") is "400-000-0000".
 */
package com.offroader.utils;

import java.util.HashMap;
import java.util.Map;

public class OnlineParamUtils {

    /** Key of the customer-service telephone (Constants.ONLINE_PARAMS_KEY_SERVICE_TEL). */
    public static final String KEY_SERVICE_TEL = "service_tel";

    private static final Map<String, String> PARAMS = new HashMap<String, String>();

    static {
        update();
    }

    /** Refreshes the parameters (here: loads the fixed values). */
    public static synchronized void update() {
        PARAMS.put(KEY_SERVICE_TEL, "400-000-0000");
    }

    /** The parameter for key, or "" when there is none. */
    public static synchronized String getConfigParams(String key) {
        String value = PARAMS.get(key);
        return value == null ? "" : value;
    }
}
