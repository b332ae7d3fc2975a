/*
 * Stand-in for the Umeng push SDK's PushAgent, which no registry serves. The push service is not
 * rebuilt, so enabling it does nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable() {
    }
}
