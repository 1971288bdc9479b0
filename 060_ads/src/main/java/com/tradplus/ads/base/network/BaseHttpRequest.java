/*
 * Bridges the listener style onto HttpUtils' processor. request builds an HttpRequest from the
 * subclass's method, URL, headers and body, and sends it with a String callback. The text then
 * passes through parseResult before it reaches loadSuccess. loadCanceled is not called from this
 * class.
 */
package com.tradplus.ads.base.network;

import com.tradplus.ads.base.net.BaseCallback;
import com.tradplus.ads.base.net.HttpRequest;
import com.tradplus.ads.base.net.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request that a subclass describes (type, URL, headers, body, how to read the answer), sent
 * through HttpUtils; its listener hears the read answer or the failure.
 */
public abstract class BaseHttpRequest {

    public static final int REQUEST_TYPE_POST = 1;
    public static final int REQUEST_TYPE_GET = 2;

    public interface OnHttpLoaderListener {
        void loadSuccess(Object result);

        void loadError(int errCode, String errMsg);

        void loadCanceled();
    }

    /** REQUEST_TYPE_POST or REQUEST_TYPE_GET. */
    public abstract int requestType();

    public abstract String generateURL();

    public abstract Map<String, String> addHeaders();

    public abstract byte[] postContent();

    public abstract Object parseResult(String result);

    public void request(final OnHttpLoaderListener listener) {
        // Any value other than REQUEST_TYPE_POST, including 0, sends a GET.
        HttpRequest request = requestType() == REQUEST_TYPE_POST ? HttpRequest.post() : HttpRequest.get();
        request.setUrl(generateURL());
        Map<String, String> headers = addHeaders();
        if (headers != null) {
            request.addHeaders(headers);
        }
        // The bytes are decoded as UTF-8 into a String because HttpRequest takes text; the
        // processor encodes it back as UTF-8 when writing.
        byte[] content = postContent();
        if (content != null) {
            try {
                request.setBody(new String(content, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        // The String type argument makes the processor hand the raw body over without JSON
        // parsing, leaving the reading to parseResult.
        HttpUtils.getProcessor().execute(request, new BaseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.loadSuccess(parseResult(result));
            }

            @Override
            public void onError(int code, String message) {
                listener.loadError(code, message);
            }
        });
    }
}
