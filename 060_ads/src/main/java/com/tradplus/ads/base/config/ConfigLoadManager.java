package com.tradplus.ads.base.config;

import android.text.TextUtils;

import com.tradplus.ads.base.common.TPURLManager;
import com.tradplus.ads.base.net.BaseCallback;
import com.tradplus.ads.base.net.HttpUtils;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.JSONHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The units' configs that the newer core loads with: the ones the app applied (a publisher
 * config through TPConfigProviderLoader's applier) and the ones the ad server gave.
 */
public class ConfigLoadManager {

    private static final ConfigLoadManager sInstance = new ConfigLoadManager();

    private final ConcurrentHashMap<String, ConfigResponse> mLocalConfigs = new ConcurrentHashMap<>();

    public interface OnConfigListener {
        void onSuccess(ConfigResponse config);

        void onFailed(String message);
    }

    public static ConfigLoadManager getInstance() {
        return sInstance;
    }

    /** The unit's config kept here; null when there is none. */
    public ConfigResponse getLocalConfigResponse(String adUnitId) {
        return adUnitId == null ? null : mLocalConfigs.get(adUnitId);
    }

    /** Keeps a unit's config given as JSON; false when the JSON is no config with a waterfall. */
    public boolean saveLocalConfig(String adUnitId, String configJson) {
        ConfigResponse config = null;
        try {
            config = JSONHelper.parseObject(configJson, ConfigResponse.class);
        } catch (Throwable t) {
            // not JSON
        }
        if (TextUtils.isEmpty(adUnitId) || config == null || config.getWaterfall() == null) {
            return false;
        }
        mLocalConfigs.put(adUnitId, config);
        return true;
    }

    /** The unit's config kept here, else the ad server's, which is then kept. */
    public void loadConfig(final String adUnitId, final OnConfigListener listener) {
        ConfigResponse local = getLocalConfigResponse(adUnitId);
        if (local != null) {
            listener.onSuccess(local);
            return;
        }
        HttpUtils.get(TPURLManager.getInstance().getConfigUrl(adUnitId), new BaseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (saveLocalConfig(adUnitId, json)) {
                    listener.onSuccess(getLocalConfigResponse(adUnitId));
                } else {
                    listener.onFailed("no config for " + adUnitId);
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onFailed("config of " + adUnitId + " failed: " + code + " " + message);
            }
        });
    }
}
