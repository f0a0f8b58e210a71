/*
 * Marker type for app-side watch-video listeners, adding nothing to WatchVideoListener.
 */
package app.watchvideo;

import ads.watchvideo.WatchVideoListener;

public interface WatchVideoAdListener extends WatchVideoListener {
}
