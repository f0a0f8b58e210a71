/*
 * Tests the ad configuration console. ConfigActivity picks its page from the "Title" extra and
 * lists rows in items, each a map with "Key" and "Value". Tapping a row opens a nested
 * ConfigActivity or another test screen, or shows a toast when nothing lies behind it. setUp fills
 * the shared AdConfig singleton with blacklist types 28 and 36, a video chain "4,99", an
 * interstitial chain "28" and an empty native config. tearDown resets the blacklist and both
 * chains.
 */
package me.elrania.app.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.elrania.abcnew.tool.R;
import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.mvp.test.AdTestModeActivity;
import me.elrania.app.im.mvp.test.BlackTestActivity;
import me.elrania.app.im.mvp.test.nativeadlist.AdListMockActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Before
    public void setUp() {
        AdConfig config = AdConfig.getInstance();
        config.setBlackAdTypes(new int[]{28, 36});
        config.videoAdChain = "4,99";
        config.interstitialAdChain = "28";
        config.nativeAdConfig = new AdConfig.NativeAdConfig();
    }

    @After
    public void tearDown() {
        AdConfig.getInstance().setBlackAdTypes(null);
        AdConfig.getInstance().videoAdChain = null;
        AdConfig.getInstance().interstitialAdChain = null;
    }

    /**
     * Builds and fully sets up a ConfigActivity whose page is chosen by the "Title" extra.
     */
    private static ActivityController<ConfigActivity> open(String title) {
        return Robolectric.buildActivity(ConfigActivity.class,
                new Intent().putExtra("Title", title)).setup();
    }

    /**
     * String.valueOf turns a missing "Key" entry into the text "null" instead of failing.
     */
    private static List<String> keys(ConfigActivity page) {
        List<String> keys = new ArrayList<>();
        for (Map<String, Object> item : page.items) {
            keys.add(String.valueOf(item.get("Key")));
        }
        return keys;
    }

    private static Intent tap(ConfigActivity page, String key) {
        ListView list = page.findViewById(R.id.lv_config);
        // lastIndexOf picks the last row with the key if keys repeat.
        int position = keys(page).lastIndexOf(key);
        // The row is clicked with a freshly built view for its position. The next started activity
        // is returned, or null when the tap started none.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(page).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void consoleListsItsRowsAndOpensEachScreen() {
        ConfigActivity page = open("Client Console").get();
        assertEquals("Client Console", text(page, R.id.config_title));
        assertEquals(Arrays.asList("测试模式开关", "广告商黑名单", "AdList接口配置", "native广告链配置", "视频插屏广告链配置",
                "AppCommonConfig 配置", "AdConfig CommonConfig 配置", "快捷入口"), keys(page));
        // Row 1's value is the blacklist in array form, "[28, 36]".
        assertEquals("[28, 36]", page.items.get(1).get("Value"));
        assertEquals(8, ((ListView) page.findViewById(R.id.lv_config)).getAdapter().getCount());

        // Pairs each row key with the screen its tap must start; both config-JSON rows lead to the
        // same activity.
        Object[][] rows = {{"测试模式开关", AdTestModeActivity.class}, {"广告商黑名单", BlackTestActivity.class},
                {"native广告链配置", AdListMockActivity.class}, {"视频插屏广告链配置", QATestChangeConfigurationsActivity.class},
                {"AppCommonConfig 配置", TestAdConfigJsonActivity.class}, {"AdConfig CommonConfig 配置", TestAdConfigJsonActivity.class},
                {"快捷入口", TestAdEntryActivity.class}};
        for (Object[] row : rows) {
            Intent started = tap(page, (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // Building the target screen from the very intent the row started checks that the row
            // passed its key on as the title the screen shows.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], started).setup().get();
            assertEquals(row[0], text(screen, R.id.config_title));
        }
        Activity blacklist = Robolectric.buildActivity(BlackTestActivity.class).setup().get();
        assertEquals("[28, 36]", text(blacklist, R.id.tv_config_text));
        Activity chains = Robolectric.buildActivity(QATestChangeConfigurationsActivity.class).setup().get();
        assertEquals("video: 4,99\ninterstitial: 28", text(chains, R.id.tv_config_text));
        // The "which" extra set to 1 selects the config shown as JSON, which must contain a
        // "policyUrl" field.
        Activity json = Robolectric.buildActivity(TestAdConfigJsonActivity.class, new Intent().putExtra("which", 1)).setup().get();
        assertTrue(text(json, R.id.tv_config_text).contains("\"policyUrl\""));
    }

    @Test
    public void nestedPagesListTheChainsAndBlacklist() {
        ConfigActivity page = open("native广告链配置").get();
        Intent nested = tap(page, "视频广告链");
        assertEquals("视频广告链", nested.getStringExtra("Title"));
        ConfigActivity chain = Robolectric.buildActivity(ConfigActivity.class, nested).setup().get();
        // The chain "4,99" becomes one row per ad id, each with a label in parentheses.
        assertEquals(Arrays.asList("4(v4)", "99(AdMob)"), keys(chain));

        // A row with nothing behind it starts no activity and shows the toast instead.
        assertEquals(null, tap(page, "过度界面广告链"));
        assertEquals("No Entry or non-existent or empty!", ShadowToast.getTextOfLatestToast());

        // The blacklist page lists one row per blacklisted type, in stored order.
        assertEquals(Arrays.asList("28", "36"), keys(open("广告商黑名单").get()));
    }

    @Test
    public void backReturnsOk() {
        ConfigActivity page = open("Client Console").get();
        page.findViewById(R.id.config_activity_button_back).performClick();
        assertTrue(page.isFinishing());
        // Back finishes the page with RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
