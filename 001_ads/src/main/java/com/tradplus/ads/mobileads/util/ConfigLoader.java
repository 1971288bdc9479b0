package com.tradplus.ads.mobileads.util;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.network.Networking;
import com.tradplus.ads.network.OnConfigListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.volley.NetworkResponse;
import com.tradplus.ads.volley.Request;
import com.tradplus.ads.volley.Response;
import com.tradplus.ads.volley.VolleyError;
import com.tradplus.ads.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fetches an ad unit's config from the ad server, stamps it with the time it came and keeps it in
 * the "flute" preferences under the unit id. A load that may use that copy answers with it, expired
 * or not (callers refresh an expired one); each answer is a config of its own, which the caller may
 * change. The listener hears on the main thread.
 */
public class ConfigLoader {

    private static final String SP_NAME = "flute";

    private final Context context;
    private final String adUnitId;
    private OnConfigListener listener;

    public ConfigLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public void setOnConfigListener(OnConfigListener listener) {
        this.listener = listener;
    }

    /** The kept config when useCache and there is one, else the server's. */
    public void load(boolean useCache) {
        String cached = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(adUnitId, "");
        if (useCache && !TextUtils.isEmpty(cached)) {
            final ConfigResponse config = JSONHelper.parseObject(cached, ConfigResponse.class);
            TPTaskManager.getInstance().runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(config);
                    }
                }
            }, 0);
            return;
        }
        reload();
    }

    public void loadConfig(boolean useCache) {
        load(useCache);
    }

    /** The server's config, which replaces the kept one. */
    public void reload() {
        String url;
        try {
            url = Networking.getConfigUrl() + "?adUnitId=" + URLEncoder.encode(adUnitId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Networking.getRequestQueue(context).add(new Request<ConfigResponse>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        }) {
            @Override
            protected Response<ConfigResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    ConfigResponse config = JSONHelper.parseObject(new String(response.data, StandardCharsets.UTF_8), ConfigResponse.class);
                    config.setCreateTime(System.currentTimeMillis());
                    context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                            .putString(adUnitId, JSONHelper.toJSON(config)).apply();
                    return Response.success(config, HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(ConfigResponse config) {
                if (listener != null) {
                    listener.onSuccess(config);
                }
            }
        });
    }

    /** Fetches the server's config in the background to replace the kept one. */
    public void refreshConfig() {
        reload();
    }

    /** Whether a config made at createTime (ms) has outlived its expires (seconds). */
    public static boolean isExpired(long createTime, long expires) {
        return System.currentTimeMillis() - createTime >= expires * 1000;
    }
}
