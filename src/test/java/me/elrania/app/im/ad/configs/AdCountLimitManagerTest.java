/*
 * Tests the per-ad-type daily show limit kept by AdCountLimitManager in shared preferences. In
 * these tests isAdCountLimit returns true while shows remain and false once the day's limit is
 * used up. Instances come from the private constructor through reflection, so each one reloads the
 * saved state.
 */
package me.elrania.app.im.ad.configs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseIntArray;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCountLimitManagerTest {

    /**
     * Every new instance reads the saved maps, which lets a second instance see what the first
     * stored.
     */
    private static AdCountLimitManager newInstance() throws Exception {
        Constructor<AdCountLimitManager> c = AdCountLimitManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void dailyLimitStopsTheSameDayAndIsSaved() throws Exception {
        // With a limit of 2 for type 5: true before any show and after one, false after the
        // second.
        AdCountLimitManager manager = newInstance().setAdCountLimit(5, 2);
        assertTrue(manager.isAdCountLimit(5));
        manager.adShowed(5);
        assertTrue(manager.isAdCountLimit(5));
        manager.adShowed(5);
        assertFalse(manager.isAdCountLimit(5));
        // A fresh instance still reports false, so the count was saved.
        assertFalse(newInstance().isAdCountLimit(5));
    }

    @Test
    public void showsOnAnEarlierDayDoNotCountToday() throws Exception {
        // Each round saves a limit of 3 for type 5, a count of 3 and then 2, and a last-complete
        // time one day back.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        Context context = RuntimeEnvironment.getApplication();
        for (int count : new int[]{3, 2}) {
            SparseIntArray limit = new SparseIntArray();
            limit.put(5, 3);
            SparseIntArray current = new SparseIntArray();
            current.put(5, count);
            context.getSharedPreferences(AdCountLimitManager.TAG, Context.MODE_PRIVATE).edit()
                    .putString("adCountLimitMap", new Gson().toJson(limit))
                    .putString("adCountCurrentMap", new Gson().toJson(current))
                    .putString("adLastCompleteTimeMap", "{\"5\":" + yesterday + "}")
                    .commit();
            AdCountLimitManager manager = newInstance();
            // Because the saved count is from an earlier day, three full shows are allowed today
            // whether or not yesterday's count reached the limit.
            for (int i = 0; i < 3; i++) {
                assertTrue(manager.isAdCountLimit(5));
                manager.adShowed(5);
            }
            assertFalse(manager.isAdCountLimit(5));
        }
    }
}
