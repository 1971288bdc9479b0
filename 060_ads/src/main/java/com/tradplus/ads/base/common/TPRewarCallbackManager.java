/*
 * Sends a reward callback to the reward host as one HTTP request whose URL is built once, in the
 * constructor, from a TPRewardCallbackInfo turned into a query string. The BaseHttpRequest base
 * calls back into this object for the URL, headers, body and parsed result, and failed requests
 * are re-sent twice at most.
 */
package com.tradplus.ads.base.common;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPRewardCallbackInfo;
import com.tradplus.ads.base.network.BaseHttpRequest;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.common.util.LogUtil;

import java.util.Map;
import java.util.Set;

public class TPRewarCallbackManager extends BaseHttpRequest implements BaseHttpRequest.OnHttpLoaderListener {

    private String url;
    private int restartCount;
    private TPAdInfo tpAdInfo;

    public TPRewarCallbackManager(String placementId, TPBaseAdapter adapter, TPAdInfo tpAdInfo) {
        // tpAdInfo must be set before the URL is built, because getRewardCallbackUrl reads this
        // field.
        this.tpAdInfo = tpAdInfo;
        url = getRewardCallbackUrl(placementId, adapter);
    }

    public void startCallbackRequest() {
        request(this);
    }

    public String getRewardCallbackUrl(String placementId, TPBaseAdapter adapter) {
        TPRewardCallbackInfo rewardCallbackInfo = new TPRewardCallbackInfo(placementId, adapter, tpAdInfo);
        String url = TPURLManager.getInstance().getRewardCallbackHost();
        LogUtil.ownShow("Reward url = " + url);
        Map rewardCallbackMap = JSONHelper.beanToMap(rewardCallbackInfo);
        StringBuilder requestParams = new StringBuilder(url);
        boolean isFirst = true;
        // Entries with a null key or value are skipped, and the first kept entry gets "?" while
        // later ones get "&", so two entries give host?a=1&b=2.
        Set<String> keySet = (Set<String>) rewardCallbackMap.keySet();
        for (String key : keySet) {
            if (key != null && rewardCallbackMap.get(key) != null) {
                if (isFirst) {
                    isFirst = false;
                    requestParams.append("?");
                } else {
                    requestParams.append("&");
                }
                requestParams.append(key).append("=").append((String) rewardCallbackMap.get(key));
            }
        }
        return requestParams.toString();
    }

    public void loadSuccess(Object result) {

    }

    @Override
    public void loadError(int errCode, String errMsg) {
        // The counter persists across retries: errors 1 and 2 trigger a new request, and error 3
        // stops, so at most three attempts are made.
        restartCount++;
        if (restartCount <= 2) {
            startCallbackRequest();
        }
    }

    @Override
    public void loadCanceled() {

    }

    @Override
    public int requestType() {
        return 2;
    }

    @Override
    public String generateURL() {
        // Returns the URL cached by the constructor, so every retry resends the same parameters.
        return url;
    }

    @Override
    public Map<String, String> addHeaders() {
        return null;
    }

    @Override
    public byte[] postContent() {
        return null;
    }

    @Override
    public Object parseResult(String result) {
        return result;
    }
}
