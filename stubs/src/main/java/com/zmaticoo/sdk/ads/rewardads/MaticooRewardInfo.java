/* Stand-in for the Maticoo SDK (outside code that can't be had here): the reward a user earned. */
package com.zmaticoo.sdk.ads.rewardads;

public class MaticooRewardInfo {
}
