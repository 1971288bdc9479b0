/*
 * Forwards custom win/display and loss notifications for an ad unit to HbLoadManager. This happens
 * only when TPSettingManager reports custom notification enabled for that unit; otherwise both
 * methods return without doing anything.
 */
package com.tradplus.ads.mgr;

import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.core.HbLoadManager;
import com.tradplus.ads.core.track.LoadLifecycleCallback;

public class TPNotification {
    public static void sendWinOrDisplayNotification(String adUnitId,double impressionPrice,double clearingPrice,String auctionId){
        boolean enableNotification = TPSettingManager.getInstance().isOpenCustomizeNotification(adUnitId);
        if (!enableNotification){
            return;
        }
        // Each call builds a new LoadLifecycleCallback with a null listener for this notification.
        HbLoadManager.sendWinOrDisplayNotification(adUnitId, impressionPrice, clearingPrice, auctionId, new LoadLifecycleCallback(adUnitId, null));
    }

    public static void sendLosNotification(String adUnitId,double connectPrice,String userId){
        boolean enableNotification = TPSettingManager.getInstance().isOpenCustomizeNotification(adUnitId);
        if (!enableNotification){
            return;
        }
        HbLoadManager.sendLosNotification(adUnitId, connectPrice, userId);
    }
}
