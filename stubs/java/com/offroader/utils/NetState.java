/*
 * Stand-in for the OffRoader framework's NetState, which no registry serves: the kind of network
 * the device is on (NetUtil.checkNet()).
 */
package com.offroader.utils;

public enum NetState {
    TYPE_WIFI, TYPE_3G, TYPE_4G, TYPE_NONE
}
