/*
 * Checks WatchVideoStrategy's list work: normalizing ad types before blacklist matching, expanding
 * requested types into AdConfig2 entries and picking out the general video types. The list tests
 * build their own strategy instances rather than using the singleton.
 */
package ads.watchvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adsdk.core.base.model.config.AdConfig2;
import me.elrania.baseadlibrary.ad.data.EnumAdType;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoStrategyTest {

    @Test
    public void blacklistMatchesTypesOfOneProvider() {
        // 33 maps to 3 and 34 to 28; blacklisting 33 and 28 removes 3, 22, 28 and 34 and keeps
        // both 4s.
        assertEquals(3, WatchVideoStrategy.normalizeAdType(33));
        assertEquals(28, WatchVideoStrategy.normalizeAdType(34));
        assertEquals(4, WatchVideoStrategy.normalizeAdType(4));
        List<Integer> types = Arrays.asList(3, 22, 28, 34, 4, 4);
        assertEquals(Arrays.asList(4, 4), WatchVideoStrategy.filterByBlackList(types, Arrays.asList(33, 28)));
        // An empty blacklist gives an equal but separate list, so a caller can change the result
        // without touching the input.
        List<Integer> copy = WatchVideoStrategy.filterByBlackList(types, new ArrayList<>());
        assertEquals(types, copy);
        assertNotSame(types, copy);
    }

    @Test
    public void type98ExpandsToTheFilteredInterstitialsAndUnsupportedTypesAreSkipped() {
        WatchVideoStrategy strategy = new WatchVideoStrategy();
        strategy.activityRef = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
        strategy.setFilterAdProviderTypes(Arrays.asList(1238));

        // 98 expands to the interstitial list minus the filtered 1238, and only 28 of it is kept;
        // 110 gives nothing and 4 becomes a video entry, so two configs come back.
        List<AdConfig2> configs = strategy.initAdConfigurations(Arrays.asList(98, 110, 4), Arrays.asList(28, 1238, 3));
        assertEquals(2, configs.size());
        assertEquals(28, configs.get(0).adProviderType);
        assertEquals(EnumAdType.AD_TYPE_INTERSTITIAL, configs.get(0).type);
        assertEquals(4, configs.get(1).adProviderType);
        assertEquals(EnumAdType.AD_TYPE_VIDEO, configs.get(1).type);
        assertFalse(strategy.configEmpty);

        // When every requested type is skipped, the result is empty and configEmpty is set.
        assertTrue(strategy.initAdConfigurations(Arrays.asList(110, 327), Arrays.asList(28)).isEmpty());
        assertTrue(strategy.configEmpty);
    }

    @Test
    public void generalVideoListKeepsTheVideoTypesInOrder() {
        WatchVideoStrategy strategy = new WatchVideoStrategy();
        assertTrue(strategy.getGeneralVideoAdList().isEmpty());
        // 28 and 110 are left out, and 118, 4 and 36 keep their order.
        strategy.adList = Arrays.asList(118, 28, 4, 110, 36);
        assertEquals(Arrays.asList(118, 4, 36), strategy.getGeneralVideoAdList());
    }
}
