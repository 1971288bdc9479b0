/* Stand-in for the Maticoo SDK (outside code that can't be had here): the ids an event is about. */
package com.zmaticoo.sdk.base.common;

public class MaticooIds {

    private final String placementId;

    public MaticooIds(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "MaticooIds{" + placementId + "}";
    }
}
