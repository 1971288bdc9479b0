/* Stand-in for the Chartboost SDK (com.chartboost.sdk), which can't be had here: the members the adapters call. */
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        INVALID_LOCATION
    }
}
