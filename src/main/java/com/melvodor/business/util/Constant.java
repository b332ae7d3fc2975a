/*
 * Holds the broadcast action string used to announce grab-order count updates.
 */
package com.melvodor.business.util;

public interface Constant {
    public final static String ACTION_UPDATE_GRAB_ORDER = "com.melvodor.business.action_update_grab_order";

}
