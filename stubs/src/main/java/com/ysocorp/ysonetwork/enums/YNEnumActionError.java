/*
 * Stand-in for the YSO Network SDK (com.ysocorp.ysonetwork), which can't be had here: the result
 * of a load.
 */
package com.ysocorp.ysonetwork.enums;

public enum YNEnumActionError {
    None,
    /** No placement id, or nothing loaded for it. */
    InvalidPlacement,
    /** No bidding payload. */
    InvalidPayload,
    /** The SDK was not initialised. */
    NotInitialized
}
