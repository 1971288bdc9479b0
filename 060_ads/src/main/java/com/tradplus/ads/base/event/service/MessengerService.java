/*
 * Receives configuration messages from clients bound to this service and applies them to the
 * event-reporting singletons in the process that hosts the service. A client binds, gets the
 * Messenger's binder from onBind, and sends Messages. The handler reads optional keys from each
 * message's Bundle and passes their values to TPPushCenter (enable flag, max message length, group
 * send) and TPEventTimer (init). Each key is checked separately, so one message may carry any
 * subset of them.
 */
package com.tradplus.ads.base.event.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.base.event.timer.TPEventTimer;
import com.tradplus.ads.common.util.LogUtil;

import java.util.List;

public class MessengerService extends Service {

    /**
     * The handler uses the Looper of the thread that builds the service instance, so messages are
     * processed one at a time on that thread.
     */
    protected Messenger mMessenger = new Messenger(new MessengerHandler());
    
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    protected static class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            
            // Catching Throwable stops a bad bundle value, such as a wrong type that fails a cast
            // or a null that fails unboxing, from crashing the handler thread.
            try {
                getMessageData(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
        }
    }
    
    /**
     * Returns null when the running-process list is null, when no entry has this pid, or when the
     * lookup throws.
     */
    public static String getProcessName(Context context, int pid) {
        try {
            
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            
            if (runningApps == null) {
                return null;
            }
            
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private static void getMessageData(Message message) {
        
        // The pid and process name are used only in log lines.
        int pid = android.os.Process.myPid();
        
        Bundle data = message.getData();
        
        String curProcessName = getProcessName(GlobalTradPlus.getInstance().getContext(), pid);

        LogUtil.testShow("MessengerService PID == " + pid + ", processName : " + curProcessName);
        
        // get event_enable
        if (data.containsKey("event_enable")) {
                
            boolean eventEnable = (Boolean) data.get("event_enable");

            LogUtil.testShow("MessengerService PID == " + pid + ", eventEnable : " + eventEnable);
            
            TPPushCenter.getInstance().setEnable(eventEnable);
            
        }
        
        // get event_maxnum
        if (data.containsKey("event_maxnum")) {
            
            int maxEventNum = (Integer) data.get("event_maxnum");

            LogUtil.testShow("MessengerService PID == " + pid + ", maxEventNum : " + maxEventNum);
            
            TPPushCenter.getInstance().setMaxMessageLength(maxEventNum);
        }     
        
        // set timer and init
        if (data.containsKey("event_timer_init")) {
            
            boolean isInitTimer = (Boolean) data.get("event_timer_init");
            
            // A false value does nothing, so this key can only start the timer.
            if (isInitTimer) {
                
                LogUtil.testShow("MessengerService PID == " + pid + ", init Timer");
                
                TPEventTimer.getInstance().init();
            }
            
        }
        
        // send event to server
        if (data.containsKey("event_send_messenger")) {
            
            boolean sendGroupMessege = (Boolean) data.get("event_send_messenger");
            
            // As with the timer key, false is ignored and nothing is sent.
            if (sendGroupMessege) {
                LogUtil.testShow("MessengerService PID == " + pid + ", sendGroupMeesageToServer");
                
                TPPushCenter.getInstance().sendGroupMeesageToServer();
            }
        }
    }
}
