/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

/** Who mediates the request: the mediation's name, its version and its adapter's version. */
public class MediationInfo {

    final String name;
    final String version;
    final String adapterVersion;

    public MediationInfo(String name, String version, String adapterVersion) {
        this.name = name;
        this.version = version;
        this.adapterVersion = adapterVersion;
    }
}
