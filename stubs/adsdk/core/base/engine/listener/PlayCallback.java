// Stand-in for the ad engine (adsdk): the play listener of a one-off load and play.
package adsdk.core.base.engine.listener;

import adsdk.core.base.engine.listener.iface.PlayListener;

public interface PlayCallback extends PlayListener {
}
