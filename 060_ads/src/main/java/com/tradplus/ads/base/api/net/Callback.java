/*
 * Receives a request outcome: a typed response, or an error code and message.
 */
package com.tradplus.ads.base.api.net;

public interface Callback<T> {

    void onResponse(ApiResponse<T> apiResponse);

    void onError(int code, String message);
}
