/*
 * Checks how AdTypeList turns the unit-type entries in AdConfig into a position's type list, and
 * what it falls back to when a position has none.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.elrania.app.im.ad.AdConfig;
import zalvidex.bean.entity.UnitTypeList;

@RunWith(RobolectricTestRunner.class)
public class AdTypeListTest {

    private static UnitTypeList.UnitTypeListBean bean(String position, String types) {
        UnitTypeList.UnitTypeListBean bean = new UnitTypeList.UnitTypeListBean();
        bean.adPosition = position;
        bean.typeList = types;
        return bean;
    }

    @Test
    public void aPositionsTypesComeFromTheUnitTypesElseTheDefaults() {
        UnitTypeList unitTypes = new UnitTypeList();
        // Both 2040 entries count, in order and with duplicates: 1,2 then 2 give [1, 2, 2]; 2034
        // and 17 have no entry and get their defaults.
        unitTypes.unitTypeList = Arrays.asList(bean("2040", "1,2"), bean("7", "28"), bean("2040", "2"));
        AdConfig.getInstance().configInfo.unitTypeList = unitTypes;
        assertEquals(Arrays.asList(1, 2, 2), AdTypeList.getTypeList("2040"));
        assertEquals(Arrays.asList(3), AdTypeList.getTypeList("2034"));
        assertEquals(Arrays.asList(3, 2), AdTypeList.getTypeListOrDefault("17"));
        AdConfig.getInstance().configInfo.unitTypeList = null;
    }
}
