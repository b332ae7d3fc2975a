/*
 * Stand-in for the GeTui push SDK's PushManager, which no registry serves. The push service is not
 * rebuilt: this keeps the alias the app binds, as the service would know it.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return initialized;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return initialized;
    }

    public String getAlias() {
        return alias;
    }
}
