package com.tradplus.ads.base.api.net;

/** A server's answer: the HTTP code and message, and the body read as T. */
public interface ApiResponse<T> {

    int code();

    String message();

    T data();

    boolean succeed();
}
