package com.google.ads.mediation.admob;

/**
 * Stand-in for the ads SDK's AdMob adapter class, used only as the key of network extras.
 */
public class AdMobAdapter {
}
