/*
 * Forwards the upgrade broadcast to the receiving context when that context implements
 * IUpgradePackage. Other actions are ignored, and any exception, such as one from a null action,
 * is swallowed.
 */
package com.melvodor.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.business.util.UpgradeUtil;

public class UpgradeReceiver  extends BroadcastReceiver{


    @Override
    public void onReceive(Context ctx, Intent intent) {
        try{
            if(intent.getAction().equals(UpgradeUtil.Upgrade_Broadcast_ActionName)){
                if(ctx!=null&&ctx instanceof IUpgradePackage){
                    ((IUpgradePackage)ctx).upgradeCallBack();
                }
            }
        }catch (Exception ex ){}
    }
}
