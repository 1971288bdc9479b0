/*
 * Logs, at most once per platform name for the life of the process, which adapter version and
 * which third-party versions an ad source uses. A process-wide synchronized set records the names
 * already seen. The message is written in English or Chinese, depending on the log language
 * setting in CustomLogUtils.
 */
package com.tradplus.ads.core.util;

import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.common.util.CustomLogUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdapterVersionLogUtil {

    // Each platform's versions are logged only once
    private static final Set<String> PRINTED_PLATFORM_NAMES
            = Collections.synchronizedSet(new HashSet<String>());

    private AdapterVersionLogUtil() {
    }

    /**
     * Returns silently on a null adapter or an empty name. Any exception thrown while reading the
     * versions or logging is swallowed, so a caller's bid or load is never interrupted by this
     * log.
     */
    public static void printAdapterVersion(TPBaseAdapter adapter, String platformName) {
        if (adapter == null || TextUtils.isEmpty(platformName)) {
            return;
        }
        // Set.add returns false for a name already present, so the check and the mark happen as
        // one step on the synchronized set. The name is marked before the versions are read, so a
        // platform whose adapter version is empty or throws is not tried again.
        if (!PRINTED_PLATFORM_NAMES.add(platformName)) {
            return;
        }
        try {
            String adapterVersion = adapter.getAdapterVersion();
            if (TextUtils.isEmpty(adapterVersion)) {
                return;
            }
            String basicAdaptedVersion = adapter.getNetworkVersion();
            boolean isEnglish = !CustomLogUtils.getInstance().isLogCNLanguage();

            // For "1.2.0_9.0", the split gives ["1.2.0", "9.0"]: the first part is logged as the
            // adapter version and the second as the integrated third-party version. For "1.2.0_",
            // the split gives one element, so the plain format below is used.
            if (adapterVersion.contains("_")) {
                String[] adapterVersionArr = adapterVersion.split("_");
                int adapterVersionArrLen = adapterVersionArr.length;
                if (adapterVersionArrLen >= 2) {
                    if (isEnglish) {
                        Log.i("TradPlusLog", "The currently bidding or loading source is "
                                + platformName
                                + ", \nthe adapter version is "
                                + adapterVersionArr[0]
                                + ", \nthe adapted third-party version is "
                                + basicAdaptedVersion
                                + ", \nand the currently integrated third-party version is "
                                + adapterVersionArr[1]);
                    } else {
                        Log.i("TradPlusLog", "当前竞价请求或瀑布流请求的源为"
                                + platformName
                                + "，adapter版本为"
                                + adapterVersionArr[0]
                                + "，适配三方版本为"
                                + basicAdaptedVersion
                                + "，当前集成的三方版本为"
                                + adapterVersionArr[1]);
                    }
                    return;
                }
            }

            // Fallback for versions without an underscore: the whole adapter version string is
            // logged as it is.
            if (isEnglish) {
                Log.i("TradPlusLog", "The currently bidding or loading source is "
                        + platformName
                        + ", \nthe adapter version is "
                        + adapterVersion
                        + ", \nthe adapted third-party version is "
                        + basicAdaptedVersion);
            } else {
                Log.i("TradPlusLog", "当前竞价请求或瀑布流请求的源为"
                        + platformName
                        + "，adapter版本为"
                        + adapterVersion
                        + "，适配三方版本为"
                        + basicAdaptedVersion);
            }

        } catch (Throwable throwable) {
            // ignore
        }
    }
}
