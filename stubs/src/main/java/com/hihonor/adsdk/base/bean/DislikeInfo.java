/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: a dislike menu item.
 */
package com.hihonor.adsdk.base.bean;

public class DislikeInfo {
}
