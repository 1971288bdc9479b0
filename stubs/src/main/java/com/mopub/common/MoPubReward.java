/* Stand-in for the MoPub SDK (outside code that can't be had here): the reward a user earned. */
package com.mopub.common;

public class MoPubReward {
}
