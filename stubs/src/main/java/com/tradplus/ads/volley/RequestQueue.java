/*
 * Stand-in for the Volley-like HTTP library that the core vendors under this package (outside code,
 * not in this tree): only the members the core calls, over HttpURLConnection.
 */
package com.tradplus.ads.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request on its own worker thread, tries a timed-out one again as its retry policy
 * allows, parses the answer there and delivers the result or the error on the main thread. An
 * answer outside 2xx is an error that carries the answer.
 */
public class RequestQueue {

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request, perform(request));
            }
        });
        return request;
    }

    private <T> Response<T> perform(Request<T> request) {
        while (true) {
            try {
                NetworkResponse answer = send(request, request.getRetryPolicy().getCurrentTimeout());
                if (answer.statusCode < 200 || answer.statusCode > 299) {
                    // Every failure here is a plain VolleyError. Volley instead hands out
                    // subclasses such as ServerError, TimeoutError or NoConnectionError, which
                    // callers can tell apart.
                    return Response.error(new VolleyError(answer));
                }
                return request.parseNetworkResponse(answer);
            } catch (SocketTimeoutException e) {
                try {
                    request.getRetryPolicy().retry(new VolleyError(e));
                } catch (VolleyError error) {
                    return Response.error(error);
                }
            } catch (IOException | RuntimeException e) {
                return Response.error(new VolleyError(e));
            }
        }
    }

    private static NetworkResponse send(Request<?> request, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            if (body != null) {
                connection.setDoOutput(true);
                // The Content-Type is always JSON here, whereas Volley takes it from the request's
                // getBodyContentType, which by default is form-encoded.
                connection.setRequestProperty("Content-Type", "application/json; charset=" + request.getParamsEncoding());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(status, read(in), headers);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toByteArray();
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
