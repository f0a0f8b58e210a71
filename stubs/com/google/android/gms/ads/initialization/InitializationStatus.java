// Stand-in for Google Mobile Ads: the state of the SDK's adapters after start-up.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
