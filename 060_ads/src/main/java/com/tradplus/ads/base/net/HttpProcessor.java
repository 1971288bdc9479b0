/*
 * Carries an ApiRequest over HttpURLConnection. execute moves the work onto TPTaskManager's normal
 * task runner. send opens the connection, writes any body, retries on IOException up to
 * request.retry() extra times, and reads the answer. dataType finds the Callback's type argument
 * by reflection, so the body is handed back as a String or parsed from JSON. Holder gives one
 * shared instance.
 */
package com.tradplus.ads.base.net;

import com.tradplus.ads.base.api.net.ApiProcessor;
import com.tradplus.ads.base.api.net.ApiRequest;
import com.tradplus.ads.base.api.net.Callback;
import com.tradplus.ads.base.common.TPTaskManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Sends requests over HttpURLConnection on a background thread and answers on that thread: a 2xx
 * answer reaches onResponse with its body read as the callback's type (a String callback gets the
 * body as it is), another status reaches onError with the status and body, and a request that
 * could not be sent after its retries reaches onError with code -1.
 */
public class HttpProcessor implements ApiProcessor {

    /**
     * Milliseconds, used for both the connect and read timeouts when the request gives zero or
     * less.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    public static class Holder {
        public static final HttpProcessor INSTANCE = new HttpProcessor();
    }

    @Override
    public <T> void execute(final ApiRequest request, final Callback<T> callback) {
        TPTaskManager.getInstance().runNormalTask(new Runnable() {
            @Override
            public void run() {
                send(request, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void send(ApiRequest request, Callback<T> callback) {
        int code;
        String body;
        // Only IOException loops, with no pause between tries. attempt counts from 0, so retry()
        // of 2 allows three tries, and a third failure reports -1 with the exception's text.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
                int timeout = request.timeout() > 0 ? request.timeout() : DEFAULT_TIMEOUT;
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                // An HttpRequest names its own method; any other request is POST when it carries a
                // body, else GET.
                connection.setRequestMethod(request instanceof HttpRequest ? ((HttpRequest) request).method()
                        : request.body() != null ? "POST" : "GET");
                if (request.headers() != null) {
                    for (Map.Entry<String, String> header : request.headers().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (request.body() != null) {
                    // A Content-Type header from the request wins; JSON is only the default.
                    if (connection.getRequestProperty("Content-Type") == null) {
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    }
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body().getBytes("UTF-8"));
                    }
                }
                code = connection.getResponseCode();
                // Below 400 the body comes from the input stream, and from 400 up from the error
                // stream, which may be null; read turns null into an empty string.
                body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                break;
            } catch (IOException e) {
                if (attempt >= request.retry()) {
                    callback.onError(-1, String.valueOf(e));
                    return;
                }
            }
        }
        // Integer division, so 204 gives 2 and passes, while 301 gives 3 and goes to onError with
        // its body.
        if (code / 100 != 2) {
            callback.onError(code, body);
            return;
        }
        // When dataType cannot tell the type it gives String, so the body then arrives unparsed.
        Class<T> type = (Class<T>) dataType(callback);
        callback.onResponse(type == String.class
                ? HttpResponse.create(code, "OK", (T) body)
                : HttpResponse.fromJsonString(code, body, type));
    }

    /** The T of a callback made as new BaseCallback&lt;T&gt;() {...}; String when it can't be told. */
    private static Class<?> dataType(Callback<?> callback) {
        // Interfaces are checked first, then the superclass: a callback made as new
        // BaseCallback<Foo>() {} has Foo in its generic superclass, and a class with no type
        // argument has no ParameterizedType and ends in String.
        List<Type> types = new ArrayList<>(Arrays.asList(callback.getClass().getGenericInterfaces()));
        types.add(callback.getClass().getGenericSuperclass());
        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                // Only the first argument is looked at, and only when it is a plain class; a
                // List<Foo> argument is a ParameterizedType, not a Class, so it is skipped.
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
            }
        }
        return String.class;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream even when reading fails; the bytes are decoded as
        // UTF-8 whatever charset the server names.
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        }
    }
}
