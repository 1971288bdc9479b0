/* Stand-in for the Moloco SDK (outside code that can't be had here): how an init ended. */
package com.moloco.sdk.publisher;

public enum Initialization {
    SUCCESS, FAILURE
}
