package com.tradplus.ads.base.event;

import com.tradplus.ads.base.common.TPURLManager;
import com.tradplus.ads.base.net.BaseCallback;
import com.tradplus.ads.base.net.HttpUtils;
import com.tradplus.ads.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The newer core's event queue: events wait here and go to the ad server's event URL as one batch
 * when the queue reaches its maximum length, when the timer fires, or when asked. A disabled queue
 * drops its events.
 */
public class TPPushCenter {

    private static final TPPushCenter sInstance = new TPPushCenter();

    private final List<Map<String, Object>> mMessages = new ArrayList<>();
    private volatile boolean mEnable = true;
    private volatile int mMaxMessageLength = 20;

    public static TPPushCenter getInstance() {
        return sInstance;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (!enable) {
            synchronized (mMessages) {
                mMessages.clear();
            }
        }
    }

    public void setMaxMessageLength(int maxMessageLength) {
        mMaxMessageLength = maxMessageLength;
    }

    public void pushMessage(Map<String, Object> message) {
        if (!mEnable) {
            return;
        }
        boolean full;
        synchronized (mMessages) {
            mMessages.add(message);
            full = mMessages.size() >= mMaxMessageLength;
        }
        if (full) {
            sendGroupMeesageToServer();
        }
    }

    /** Sends the queued events as one batch. */
    public void sendGroupMeesageToServer() {
        final List<Map<String, Object>> batch;
        synchronized (mMessages) {
            if (!mEnable || mMessages.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(mMessages);
            mMessages.clear();
        }
        HttpUtils.post(TPURLManager.getInstance().getEventUrl(), (Object) batch, new BaseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.ownShow("events sent: " + batch.size());
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.ownShow("events not sent: " + code + " " + message);
            }
        });
    }
}
