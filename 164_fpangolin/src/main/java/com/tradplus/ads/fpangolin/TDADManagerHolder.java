/*
 * Starts the Pangle ad SDK (TTAdSdk) through one lazily created shared instance and reports the
 * outcome to a caller-supplied callback. init builds a TTAdConfig from the app ID and optional
 * extras, then hands it to TTAdSdk.init. Success is posted to the main thread 500 ms later, while
 * failure is forwarded at once on whichever thread the SDK reports it. The extras only toggle the
 * GDPR and COPPA settings.
 */
package com.tradplus.ads.fpangolin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Map;

public class TDADManagerHolder {

    private static final String TAG = "Pangle";
    /**
     * Bound to the main looper, so the delayed success callback runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface InitCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    private static TDADManagerHolder sInstance;

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized TDADManagerHolder getInstance() {
        if (sInstance == null) {
            sInstance = new TDADManagerHolder();
        }
        return sInstance;
    }

    public void init(final Context context, Map<String, Object> localExtras, String appID, final InitCallback initCallback) {
        TTAdSdk.init(context, buildConfig(context, localExtras, appID), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Only success is delayed; a null initCallback means the result is just logged.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "success: ");
                        if (initCallback != null) {
                            initCallback.onSuccess();
                        }
                    }
                }, 500);
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "fail: code :" + code + ",msg :" + msg);
                if (initCallback != null) {
                    initCallback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Example: gdpr_consent 0 gives setGDPR(1), and any other value or a missing key gives 0.
     * COPPA true gives coppa(1), otherwise 0. The values must be an Integer and a Boolean, or the
     * casts throw.
     */
    private static TTAdConfig buildConfig(Context context, Map<String, Object> localExtras, String appID) {
        boolean need_set_gdpr = false;
        int ischild = 0;
        if (localExtras != null && localExtras.size() > 0) {

            // A consent value of 0 enables the GDPR flag in the SDK config
            if (localExtras.containsKey("gdpr_consent")) {
                int consent = (int) localExtras.get("gdpr_consent");
                if (consent == 0) {
                    need_set_gdpr = true;
                }
            }
            Log.i("TDADManagerHolder", "suportGDPR :COPPA:" + localExtras.get("COPPA"));
            if (localExtras.containsKey("COPPA")) {
                boolean coppa = (boolean) localExtras.get("COPPA");
                if (coppa) {
                    ischild = 1;
                }
            }
        }


        // Everything except appId, GDPR and COPPA is fixed, regardless of the extras.
        return new TTAdConfig.Builder()
                .appId(appID)
                .appName("TradPlus")
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .supportMultiProcess(true)
                .needClearTaskReset(new String[]{})
                .setGDPR(need_set_gdpr ? 1 : 0)
                .coppa(ischild)
                .debug(false)
                .build();
    }
}
