/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here.
 */
package com.tapsdk.tapad;

/** A location the app may hand to the SDK. */
public class TapAdLocation {
}
