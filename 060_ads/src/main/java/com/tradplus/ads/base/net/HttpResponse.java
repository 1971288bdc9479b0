/*
 * Wraps a status code, message and typed payload, usually parsed from a JSON body through
 * fromJsonString; succeed() is true only when the code is 200.
 */
package com.tradplus.ads.base.net;

import android.text.TextUtils;

import com.tradplus.ads.base.api.net.ApiResponse;
import com.tradplus.ads.common.JSONHelper;

import java.net.HttpURLConnection;

public class HttpResponse<T> implements ApiResponse<T> {

    /**
     * Replaces the passed code when the body cannot be parsed; since it is not 200, succeed() then
     * returns false.
     */
    public static final int ERROR_PARSE_JSON = -70;

    private int code;
    private String message;
    private T data;

    public static <T> ApiResponse<T> fromJsonString(int code, String data, Class<T> tClass) {
        String message;
        T json = null;
        try {
            // A null or empty body skips parsing, so the response keeps the given code, the
            // message "OK" and null data.
            if (!TextUtils.isEmpty(data)) {
                json = JSONHelper.fromJsonUnsafe(data, tClass);
            }
            message = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            // For example, code 200 with malformed JSON yields code -70, the exception's localized
            // message and null data.
            code = ERROR_PARSE_JSON;
            message = e.getLocalizedMessage();
        }
        return create(code, message, json);
    }

    public static <T> HttpResponse<T> create(int code, String msg, T data) {
        return new HttpResponse<>(code, msg, data);
    }

    private HttpResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }


    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public boolean succeed() {
        return code == HttpURLConnection.HTTP_OK;
    }
}
