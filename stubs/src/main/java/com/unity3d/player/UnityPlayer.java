/*
 * Stand-in for Unity's Android player (com.unity3d.player), which only a Unity game build brings:
 * it keeps the messages sent to the game's objects, in order, where the game would receive them.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> MESSAGES = new ArrayList<>();

    /** Sends a message to a method of a game object. */
    public static synchronized void UnitySendMessage(String gameObject, String methodName, String message) {
        MESSAGES.add(new String[]{gameObject, methodName, message});
    }

    /** The messages sent so far: game object, method, message. */
    public static synchronized List<String[]> sentMessages() {
        return new ArrayList<>(MESSAGES);
    }
}
