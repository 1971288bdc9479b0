package com.tradplus.ads.pushcenter.response;

/** A server's answer to a request: its status. */
public class BaseResponse {

    private final int error;

    public BaseResponse(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
