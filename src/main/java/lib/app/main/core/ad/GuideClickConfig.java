package lib.app.main.core.ad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per ad type, the ad placements of the transition page and the share of their shows that go
 * without the click prompt.
 */
public class GuideClickConfig {

    public Map<Integer, List<PlacementRatio>> placementRatioMap = new HashMap<>();

    public Map<Integer, List<PlacementRatio>> getPlacementRatioMap() {
        return placementRatioMap;
    }

    public static class PlacementRatio {
        public int adPlacement;
        /** Percent of shows without the click prompt. */
        public int ratio;

        @Override
        public String toString() {
            return adPlacement + ":" + ratio;
        }
    }
}
