/* Stand-in for the Moloco SDK (outside code that can't be had here): the init result. */
package com.moloco.sdk.publisher;

public interface MolocoInitializationListener {
    void onMolocoInitializationStatus(MolocoInitStatus status);
}
