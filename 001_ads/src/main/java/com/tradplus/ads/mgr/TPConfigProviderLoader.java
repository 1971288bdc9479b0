/*
 * Runs a publisher-supplied config provider through TPTaskManager's runDyCorePool and hands its
 * config, with a default, to a caller-supplied applier. It then posts the callback to the main
 * thread. The shorter load overloads pass null for the cache key and registry source they omit, so
 * every call ends in the six-argument form. When a cache key is given, a stored local config
 * response for the registry source or the key skips the provider. Exceptions from the provider or
 * applier are logged, not rethrown.
 */
package com.tradplus.ads.mgr;

import android.text.TextUtils;

import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.open.TPConfigProvider;

public final class TPConfigProviderLoader {


    private TPConfigProviderLoader() {
    }

    public static void load(TPConfigProvider provider, String defaultConfig, ConfigApplier applier, Runnable callback) {
        load(null, null, provider, defaultConfig, applier, callback);
    }

    public static void load(String cacheKey, TPConfigProvider provider, String defaultConfig, ConfigApplier applier, Runnable callback) {
        load(cacheKey, null, provider, defaultConfig, applier, callback);
    }

    public static void load(String cacheKey, String registrySource, TPConfigProvider provider, String defaultConfig, ConfigApplier applier, Runnable callback) {
        // With no provider, the callback runs at once on the calling thread instead of being
        // posted to the main thread.
        if (provider == null) {
            callback.run();
            return;
        }
        TPTaskManager.getInstance().runDyCorePool(new Runnable() {
            @Override
            public void run() {
                // A locally cached config takes precedence; the callback still runs afterwards.
                applyConfig:
                {
                    try {
                        // The registry source is checked only when a cache key is also present, so
                        // a null cache key skips both cache lookups.
                        if (cacheKey != null) {
                            if (registrySource != null) {
                                if (ConfigLoadManager.getInstance().getLocalConfigResponse(registrySource) != null) {
                                    break applyConfig;
                                }
                            }
                            if (ConfigLoadManager.getInstance().getLocalConfigResponse(cacheKey) != null) {
                                break applyConfig;
                            }
                        }

                        String publisherConfig = provider.getConfig();
                        // A null or empty provider result leaves nothing applied, but the callback
                        // still follows.
                        if (!TextUtils.isEmpty(publisherConfig)) {
                            String fallback = defaultConfig;
                            // A null default reaches the applier as an empty string, so the
                            // applier never sees null for either argument.
                            if (fallback == null) {
                                fallback = "";
                            }
                            applier.apply(publisherConfig, fallback);
                        }
                    } catch (Exception e) {
                        LogUtil.developerWarn("loadAd setDefaultConfig error: " + e.getMessage());
                    }
                }
                TPTaskManager.getInstance().runOnMainThread(callback);
            }
        });
    }

    /**
     * Called from the task submitted to runDyCorePool, with the provider's non-empty config and
     * the default.
     */
    public interface ConfigApplier {
        void apply(String publisherConfig, String defaultConfig);
    }
}
