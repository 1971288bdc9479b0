/*
 * Stand-in for the Tapjoy SDK (com.tapjoy), which can't be had here.
 */
package com.tapjoy;

/** A purchase or reward request a placement makes; the stand-in never makes one. */
public interface TJActionRequest {
}
