/*
 * Pairs a status code, kept by BaseResponse, with a message string.
 */
package com.tradplus.ads.bidding.response;

import com.tradplus.ads.pushcenter.response.BaseResponse;

public class StatusResponse extends BaseResponse {

    private String message;

    public StatusResponse(int error, String message) {
        super(error);
        this.message = message;
    }
}
