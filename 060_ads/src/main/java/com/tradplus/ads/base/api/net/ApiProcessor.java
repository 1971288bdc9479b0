package com.tradplus.ads.base.api.net;

/** Sends requests and hands their answers to the callback. */
public interface ApiProcessor {

    <T> void execute(ApiRequest request, Callback<T> callback);
}
