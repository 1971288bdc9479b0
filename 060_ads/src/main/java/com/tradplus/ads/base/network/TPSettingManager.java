package com.tradplus.ads.base.network;

import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;

/** Settings that the ad units' configs give. */
public class TPSettingManager {

    private static final TPSettingManager sInstance = new TPSettingManager();

    public static TPSettingManager getInstance() {
        return sInstance;
    }

    /**
     * Whether the app sends the unit's win and loss notices itself (TPNotification): the unit's
     * config says customize_notification 1. A unit without a config has it off.
     */
    public boolean isOpenCustomizeNotification(String adUnitId) {
        ConfigResponse config = ConfigLoadManager.getInstance().getLocalConfigResponse(adUnitId);
        return config != null && config.getCustomize_notification() == 1;
    }
}
