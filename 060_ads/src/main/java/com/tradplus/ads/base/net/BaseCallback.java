/*
 * Adapts Callback so subclasses get only the payload: onResponse hands data() to onSuccess without
 * checking succeed(), and onError is left for concrete subclasses to implement.
 */
package com.tradplus.ads.base.net;

import com.tradplus.ads.base.api.net.ApiResponse;
import com.tradplus.ads.base.api.net.Callback;

public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(ApiResponse<T> apiResponse) {
        onSuccess(apiResponse.data());
    }


    public abstract void onSuccess(T t);
}
