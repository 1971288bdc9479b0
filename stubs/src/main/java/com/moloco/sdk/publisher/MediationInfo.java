/* Stand-in for the Moloco SDK (outside code that can't be had here): the mediation that makes a request. */
package com.moloco.sdk.publisher;

public class MediationInfo {

    public MediationInfo(String name) {
    }
}
