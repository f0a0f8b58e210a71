/*
 * Declares an empty subclass of InterstitialListener that adds nothing.
 */
package ad.manager;

import ads.watchvideo.InterstitialListener;

public class InterstitialListenerAdapter extends InterstitialListener {
}
