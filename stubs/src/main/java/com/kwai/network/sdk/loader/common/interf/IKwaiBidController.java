/*
 * Stand-in for the Kwai network SDK's bid controller, which takes the auction's outcome for an ad.
 */
package com.kwai.network.sdk.loader.common.interf;

public interface IKwaiBidController {
    void sendBidWin(String price);

    void sendBidLose(String reason, String winPrice);
}
