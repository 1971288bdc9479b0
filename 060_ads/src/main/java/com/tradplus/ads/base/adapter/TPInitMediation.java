package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A network's SDK initialisation, shared by its adapters. Each key (the app id, or the ids
 * joined) is initialised once: callers that arrive while it runs wait for its result.
 */
public abstract class TPInitMediation {

    private final Set<String> mInitedKeys = new HashSet<>();
    private final Map<String, List<InitCallback>> mWaiting = new HashMap<>();
    private String mInitState;

    /** The result of an initialisation. */
    public interface InitCallback {
        void onSuccess();

        void onFailed(String code, String msg);
    }

    public abstract void initSDK(Context context, Map<String, Object> localParams, Map<String, String> tpParams, InitCallback callback);

    /** Records what starts the next initialisation ("2": a bid token request). */
    public void setInitState(String initState) {
        mInitState = initState;
    }

    /** Applies the user's consent settings to the network. */
    public void suportGDPR(Context context, Map<String, Object> localParams) {
    }

    public String getNetworkVersionCode() {
        return "";
    }

    public String getNetworkVersionName() {
        return "";
    }

    /** The app's default SharedPreferences file, where consent tools keep their strings. */
    public String getDefaultSPName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /** Whether the key's SDK initialisation succeeded. */
    public synchronized boolean isInited(String key) {
        return mInitedKeys.contains(key);
    }

    /**
     * Queues the callback for the key's result. True when an initialisation of the key is already
     * running; false when the caller is to start it (and report it through sendResult).
     */
    public synchronized boolean hasInit(String key, InitCallback callback) {
        List<InitCallback> waiting = mWaiting.get(key);
        boolean running = waiting != null;
        if (!running) {
            waiting = new ArrayList<>();
            mWaiting.put(key, waiting);
        }
        if (callback != null) {
            waiting.add(callback);
        }
        return running;
    }

    public void sendResult(String key, boolean success) {
        sendResult(key, success, "", "");
    }

    /** Records the key's result and answers every callback waiting for it. */
    public void sendResult(String key, boolean success, String code, String msg) {
        List<InitCallback> waiting;
        synchronized (this) {
            if (success) {
                mInitedKeys.add(key);
            } else {
                mInitedKeys.remove(key);
            }
            waiting = mWaiting.remove(key);
        }
        if (waiting == null) {
            return;
        }
        for (InitCallback callback : waiting) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailed(code, msg);
            }
        }
    }

    /** GDPR consent from "gdpr_consent" (0 is consent given), or null when it isn't set. */
    public Boolean updateUserConsent(Map<String, Object> localParams) {
        Object consent = localParams == null ? null : localParams.get("gdpr_consent");
        return consent instanceof Integer ? (Integer) consent == 0 : null;
    }

    /** The "CCPA" setting, or null when it isn't set. */
    public Boolean updateCCPA(Map<String, Object> localParams) {
        Object ccpa = localParams == null ? null : localParams.get("CCPA");
        return ccpa instanceof Boolean ? (Boolean) ccpa : null;
    }

    /** The "COPPA" setting (the user is a child), or null when it isn't set. */
    public Boolean updateCOPPA(Map<String, Object> localParams) {
        Object coppa = localParams == null ? null : localParams.get("COPPA");
        return coppa instanceof Boolean ? (Boolean) coppa : null;
    }

    public Context getApplicationContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }

    /** A static String field of a class (e.g. an SDK's BuildConfig version), or "". */
    public String getVersionString(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
