/*
 * Static shortcuts that build an HttpRequest and hand it, with the callback, to execute on the
 * processor from HttpProcessor.Holder.INSTANCE; the URL-only overloads leave retry, timeout and
 * headers at their defaults.
 */
package com.tradplus.ads.base.net;

import com.tradplus.ads.base.api.net.ApiProcessor;
import com.tradplus.ads.base.api.net.Callback;
import com.tradplus.ads.common.JSONHelper;

public class HttpUtils {

    public static ApiProcessor getProcessor() {
        return HttpProcessor.Holder.INSTANCE;
    }

    public static <T> void get(String url, Callback<T> listener) {
        get(HttpRequest.get().setUrl(url), listener);
    }

    public static <T> void get(HttpRequest request, Callback<T> listener) {
        getProcessor().execute(request, listener);
    }

    public static <T> void post(String url, Object data, Callback<T> listener) {
        // Serializes the object to a JSON string with JSONHelper and sends that string as the POST
        // body.
        post(url, JSONHelper.toJSON(data), listener);
    }

    public static <T> void post(String url, String body, Callback<T> listener) {
        post(HttpRequest.post().setUrl(url).setBody(body), listener);
    }

    public static <T> void post(HttpRequest request, Callback<T> listener) {
        getProcessor().execute(request, listener);
    }
}
