/*
 * Tests the analytics client's device and event helpers under Robolectric. Static DTConstant
 * overrides take precedence over the package's own values, and each test resets them afterwards.
 * getIndex continues a counter stored in the DT_Event preferences, and two threads racing the
 * first load must still get distinct values. The network check depends on the package being asked
 * about, and the event helpers parse JSON, map push types to names and choose the database name.
 */
package com.dt.client.android.analytics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.dt.client.android.analytics.config.DTConstant;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DTDeviceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearOverrides() {
        // The overrides are static and survive across tests in the same process, so each is set
        // back to its unset value: null, or -1 for the version code.
        DTConstant.APP_PACKAGE = null;
        DTConstant.APP_VERSION = null;
        DTConstant.APP_VERSION_CODE = -1;
        DTConstant.FIX_DB_NAME = null;
    }

    @Test
    public void overridesWinOverThePackageValues() {
        assertEquals("me.elrania.abcnew.tool", DTDeviceUtils.getAppPackageName(context));
        assertEquals("1.0.0", DTDeviceUtils.getAppVersionName(context));
        assertEquals(1, DTDeviceUtils.getAppVersionCode(context));
        DTConstant.APP_PACKAGE = "x.y";
        DTConstant.APP_VERSION = "9.9";
        DTConstant.APP_VERSION_CODE = 99;
        assertEquals("x.y", DTDeviceUtils.getAppPackageName(context));
        assertEquals("9.9", DTDeviceUtils.getAppVersionName(context));
        assertEquals(99, DTDeviceUtils.getAppVersionCode(context));
    }

    @Test
    public void indexContinuesFromTheStoredValueAndPersists() throws Exception {
        Field index = DTDeviceUtils.class.getDeclaredField("mIndex");
        index.setAccessible(true);
        // Clearing the cached static forces the next call to read the stored value again.
        index.set(null, null);
        context.getSharedPreferences("DT_Event", 0).edit().putLong("indexId", 41).commit();
        // The stored value is 41, so the calls return 42 and then 43, and 43 is written back.
        assertEquals(42, DTDeviceUtils.getIndex(context));
        assertEquals(43, DTDeviceUtils.getIndex(context));
        assertEquals(43, context.getSharedPreferences("DT_Event", 0).getLong("indexId", 0));
        // A null context returns 0.
        assertEquals(0, DTDeviceUtils.getIndex(null));

        // two threads record at once while the stored value loads from disk: each gets its own value
        index.set(null, null);
        // Parking for 100 ms inside getSharedPreferences widens the window in which both threads
        // find the counter not yet loaded.
        Context slowDisk = new ContextWrapper(context) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                LockSupport.parkNanos(100_000_000L);
                return super.getSharedPreferences(name, mode);
            }
        };
        long[] got = new long[2];
        Thread other = new Thread(() -> got[1] = DTDeviceUtils.getIndex(slowDisk));
        other.start();
        got[0] = DTDeviceUtils.getIndex(slowDisk);
        other.join();
        assertNotEquals(got[0], got[1]);
        // The stored value was 43 and the two racing calls took 44 and 45 in some order, so the
        // next call yields 46 only if neither was lost or repeated.
        assertEquals(46, DTDeviceUtils.getIndex(context));
    }

    @Test
    public void networkNeedsThePermission() {
        assertTrue(DTDeviceUtils.isNetworkConnected(context));
        // Given a package name the system does not know, the check reports no network.
        Context otherPackage = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        assertFalse(DTDeviceUtils.isNetworkConnected(otherPackage));
    }

    @Test
    public void eventUtilsParseNamesAndDbName() {
        assertNull(DTEventUtils.parseObject("{not json", DTConstant.class));
        assertEquals("{\"a\":1}", DTEventUtils.Object2Json(java.util.Collections.singletonMap("a", 1)));
        // Types 3 and 2 each have their own name; any other type, such as 7, gets the fallback
        // name.
        assertEquals("定时推送", DTEventUtils.getEventNameByType(3));
        assertEquals("马上推送", DTEventUtils.getEventNameByType(2));
        assertEquals("无名推送", DTEventUtils.getEventNameByType(7));
        assertEquals("dt_event_main.db", DTEventUtils.getDBName());
        DTConstant.FIX_DB_NAME = "fixed.db";
        assertEquals("fixed.db", DTEventUtils.getDBName());
    }
}
