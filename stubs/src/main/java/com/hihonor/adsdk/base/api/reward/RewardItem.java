/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: a reward granted to the user.
 */
package com.hihonor.adsdk.base.api.reward;

public class RewardItem {
}
