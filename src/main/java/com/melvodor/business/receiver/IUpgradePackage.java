/*
 * Callback a context implements to be told that an upgrade broadcast arrived.
 */
package com.melvodor.business.receiver;

public interface IUpgradePackage {
    void upgradeCallBack();
}
