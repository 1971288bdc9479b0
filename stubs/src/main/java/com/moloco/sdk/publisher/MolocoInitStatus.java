/* Stand-in for the Moloco SDK (outside code that can't be had here): the result of an init. */
package com.moloco.sdk.publisher;

public class MolocoInitStatus {

    private final Initialization initialization;
    private final String description;

    public MolocoInitStatus(Initialization initialization, String description) {
        this.initialization = initialization;
        this.description = description;
    }

    public Initialization getInitialization() {
        return initialization;
    }

    public String getDescription() {
        return description;
    }
}
