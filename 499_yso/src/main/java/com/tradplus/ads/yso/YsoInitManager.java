/*
 * Initializes the Yso SDK on behalf of every Yso adapter through one lazily created instance.
 * initSDK records the network name from the server extras and runs the callback at once when
 * isInited reports init done for that name. Otherwise it passes the callback to hasInit and stops
 * if that returns true. If neither applies, it initializes with the application context and
 * reports the outcome through sendResult.
 */
package com.tradplus.ads.yso;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.adapter.TPInitMediation;
import com.ysocorp.ysonetwork.YsoNetwork;

import java.util.Map;

public class YsoInitManager extends TPInitMediation {
    private static final String TAG = "YsoNetwork";
    private static YsoInitManager sInstance;
    private String mAppId;
    private String mName;

    public static synchronized YsoInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new YsoInitManager();
        }
        return sInstance;
    }

    public void initSDK(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, TPInitMediation.InitCallback initCallback) {

        // mName is shared by every adapter type and is overwritten by each call whose extras carry
        // "name".
        if(serverExtras != null && serverExtras.size() > 0){
            if(serverExtras.containsKey("name")){
                mName = serverExtras.get("name");
            }
        }

        if (isInited(mName)) {
            initCallback.onSuccess();
            return;
        }

        if (hasInit(mName, initCallback)) {
            return;
        }

        // If the SDK is already initialized, success is reported without calling initialize again.
        if (YsoNetwork.isInitialize()) {
            sendResult(mName, true);
        } else {

            suportGDPR(context, localExtras);
                // Any Throwable, including a failed cast to Application, is reported as failure
                // with an empty error code and the throwable's message.
                try {
                    Application application = (Application) getApplicationContext(context);
                    YsoNetwork.initialize(application);
                } catch (Throwable error) {
                    error.printStackTrace();
                    Log.i(TAG, "Unable to initialize YsoNetwork, error obtaining application context.");
                    sendResult(mName, false, "", error.getLocalizedMessage());
                    return;
                }

                sendResult(mName, true);
        }
    }

    //合规隐私
    public void suportGDPR(Context context, Map<String, Object> localExtras){
    }

    @Override
    public String getNetworkVersionCode() {
        return YsoNetwork.getSdkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return mName;
    }

}
