/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here.
 */
package com.tapsdk.tapad;

/** A user the app may describe to the SDK. */
public class CustomUser {
}
