// Stand-in for the VPN engine's zone lookup (the engine cannot be had here): the zone is the
// region of the device's time zone.
package engine.zone;

import java.util.TimeZone;

public class ZoneManager {

    private static final ZoneManager INSTANCE = new ZoneManager();

    public static ZoneManager getInstance() {
        return INSTANCE;
    }

    /** "us" for America/..., "eu" for Europe/..., else the region in lower case. */
    public String getZone() {
        String region = TimeZone.getDefault().getID().split("/")[0].toLowerCase();
        return region.equals("america") ? "us" : region.equals("europe") ? "eu" : region;
    }
}
