/* Stand-in for the Moloco SDK (outside code that can't be had here): the bid token result. */
package com.moloco.sdk.publisher;

public interface MolocoBidTokenListener {
    void onBidTokenResult(String token, MolocoAdError.ErrorType errorType);
}
