// Stand-in for the ad engine (adsdk): the kinds of ad it loads.
package me.elrania.baseadlibrary.ad.data;

public enum EnumAdType {
    AD_TYPE_INTERSTITIAL, AD_TYPE_VIDEO
}
