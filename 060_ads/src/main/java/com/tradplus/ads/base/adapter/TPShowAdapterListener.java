package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.mobileads.TradPlusErrorCode;

/**
 * How an adapter reports what happens while its ad shows. Each listener hears only the events it
 * takes; the others do nothing.
 */
public interface TPShowAdapterListener {

    /** The impression. */
    default void onAdShown() {
    }

    default void onAdClicked() {
    }

    /** The ad was dismissed. */
    default void onAdClosed() {
    }

    default void onAdVideoStart() {
    }

    default void onAdVideoEnd() {
    }

    /** The ad could not be shown. */
    default void onAdVideoError(TPError error) {
    }

    /** The form older adapters call, with a code that carries the network's message. */
    default void onAdVideoError(TradPlusErrorCode errorCode) {
        onAdVideoError(new TPError(errorCode));
    }

    default void onReward() {
    }

    default void onAdVideoClicked() {
    }

    default void onAdSkiped() {
    }

    default void onAdTapped() {
    }

    default void onAdPause() {
    }

    default void onAdResume() {
    }

    /** A splash countdown: the milliseconds left. */
    default void onTick(long millisUntilFinished) {
    }

    /** Playback position and duration, in seconds. */
    default void onAdProgress(float progressSec, double durationSec) {
    }
}
