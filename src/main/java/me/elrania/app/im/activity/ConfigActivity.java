/*
 * Shows a drill-down list of ad configuration values for debugging. onCreate reads the "Title"
 * extra, and buildItems turns that title into item maps with the keys "Type", "Key" and "Value",
 * filled from the AdConfig singleton and rendered by ConfigListAdapter. Clicking a row launches a
 * fixed test screen when its key matches one of several labels. Otherwise, when its value is a
 * non-empty List, the click opens another ConfigActivity whose title is that key. This means a
 * row's key doubles as the switch label for the next level. A null value or an empty list produces
 * a toast instead.
 */
package me.elrania.app.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.app.main.core.ad.GuideClickConfig;
import lib.app.main.core.adapter.ConfigListAdapter;

import me.elrania.abcnew.tool.R;
import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.adinterface.AdProviderType;
import me.elrania.app.im.datatype.BannerInfo;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.im.mvp.test.AdTestModeActivity;
import me.elrania.app.im.mvp.test.BlackTestActivity;
import me.elrania.app.im.mvp.test.nativeadlist.AdListMockActivity;

import zalvidex.base.DTActivity;

public class ConfigActivity extends DTActivity {
    /**
     * Taken from the launching intent; it selects which case of buildItems fills the list.
     */
    public String title;
    public Context context;
    public ListView listView;
    /**
     * Built once in onCreate and indexed by position in the click listener. It can be null when
     * buildItems returns null for the title.
     */
    public List<Map<String, Object>> items;

    /**
     * Every row is one of these maps: the click listener reads "Key" and "Value", and the adapter
     * also receives "Type". Each type-1 row built in this class carries the Integer 0 as its
     * value, so clicking it does nothing unless its key matches a fixed label.
     */
    public final Map<String, Object> createItem(int type, String key, Object value) {
        Map<String, Object> item = new HashMap<>();
        item.put("Type", type);
        item.put("Key", key);
        item.put("Value", value);
        return item;
    }

    /**
     * Returns the rows for a title. A title matching no case gives an empty list. Several cases
     * return null instead when their source chain or list is empty, so callers can receive null,
     * an empty list, or rows.
     */
    public final List<Map<String, Object>> buildItems(String title) {
        List<Map<String, Object>> items = new ArrayList<>();
        switch (title) {
            case "Client Console": {
                items.add(createItem(0, "测试模式开关", new ArrayList<>()));
                int[] adProviders = AdConfig.getInstance().getAdProviderBlackList();
                String[] providerIds = null;
                // A null or empty blacklist leaves providerIds null, so the row's value is null
                // and a click shows the toast. For the blacklist [3, 7], the value becomes the
                // String "[3, 7]".
                if (adProviders != null && adProviders.length != 0) {
                    providerIds = new String[adProviders.length];
                    for (int i = 0; i < adProviders.length; i++) {
                        providerIds[i] = String.valueOf(adProviders[i]);
                    }
                }
                items.add(createItem(0, "广告商黑名单", providerIds != null ? Arrays.toString(providerIds) : null));

                items.add(createItem(1, "AdList接口配置", 0));
                // Each non-null chain is split on commas and added as a list. For example, with
                // videoAdChain "1,2" and interstitialAdChain null, values becomes [[1, 2]]. A
                // missing chain only shortens the list.
                List<List<String>> values = new ArrayList<>();
                if (AdConfig.getInstance().videoAdChain != null) {
                    values.add(Arrays.asList(AdConfig.getInstance().videoAdChain.split(",")));
                }
                if (AdConfig.getInstance().interstitialAdChain != null) {
                    values.add(Arrays.asList(AdConfig.getInstance().interstitialAdChain.split(",")));
                }
                items.add(createItem(0, "native广告链配置", values));
                items.add(createItem(0, "视频插屏广告链配置", new ArrayList<>()));
                items.add(createItem(0, "AppCommonConfig 配置", new ArrayList<>()));
                items.add(createItem(0, "AdConfig CommonConfig 配置", new ArrayList<>()));
                items.add(createItem(0, "快捷入口", new ArrayList<>()));
                break;
            }
            case "native广告链配置": {
                items.add(createItem(1, "视频广告链", 0));
                // Values are the split chains, so "1,2" becomes ["1", "2"]. A non-empty list makes
                // the row open a new level, where buildItems runs the case whose label equals this
                // key.
                items.add(createItem(0, "视频广告链", Arrays.asList(AdConfig.getInstance().videoAdChain.split(","))));

                items.add(createItem(1, "插屏广告链", 0));
                items.add(createItem(0, "插屏广告链", Arrays.asList(AdConfig.getInstance().interstitialAdChain.split(","))));

                items.add(createItem(1, "Native广告链", 0));
                items.add(createItem(0, "过度界面广告链", AdConfig.getInstance().getNativeAdConfig().getTransitionAdList()));
                items.add(createItem(0, "native插屏广告链", AdConfig.getInstance().getNativeAdConfig().getNativeInterstitialAdList()));
                items.add(createItem(0, "暂时没有广告位使用，不带诱导点击的过渡界面展示的native广告链", AdConfig.getInstance().getNativeAdConfig().getNoGuideTransitionAdList()));

                // Builds one text per map key: the toString of that key's PlacementRatio list. The
                // array is sized from the map, so the counter i fills it exactly. A map with keys
                // 2 and 5 yields two strings, in the map's key iteration order.
                String[] ratioTexts = new String[AdConfig.getInstance().getAdCommonConfig().getGuideClickConfig().getPlacementRatioMap().size()];
                int i = 0;
                for (Integer key : AdConfig.getInstance().getAdCommonConfig().getGuideClickConfig().getPlacementRatioMap().keySet()) {
                    ratioTexts[i] = AdConfig.getInstance().getAdCommonConfig().getGuideClickConfig().getPlacementRatioMap().get(key).toString();
                    i++;
                }
                items.add(createItem(0, "过渡界面点击诱导灰度控制", Arrays.asList(ratioTexts)));
                break;
            }
            case "广告商黑名单": {
                int[] adProviders = AdConfig.getInstance().getAdProviderBlackList();
                String[] providerIds = null;
                if (adProviders != null && adProviders.length != 0) {
                    providerIds = new String[adProviders.length];
                    for (int i = 0; i < adProviders.length; i++) {
                        providerIds[i] = String.valueOf(adProviders[i]);
                    }
                } else {
                    // A missing or empty blacklist yields null rather than an empty list.
                    return null;
                }
                if (providerIds != null && providerIds.length != 0) {
                    for (int i = 0; i < providerIds.length; i++) {
                        items.add(createItem(0, providerIds[i], ""));
                    }
                }
                break;
            }
            case "视频广告链": {
                // Each entry goes through Integer.valueOf, so it must parse as an integer. For
                // example, "4" becomes a row keyed "4(" plus AdProviderType.getName(4) plus ")",
                // with an empty String value, so the row opens nothing further.
                String[] videoChain = AdConfig.getInstance().videoAdChain.split(",");
                if (videoChain != null && videoChain.length != 0) {
                    for (int i = 0; i < videoChain.length; i++) {
                        items.add(createItem(0, videoChain[i] + String.format("(%s)", AdProviderType.getName(Integer.valueOf(videoChain[i]))), ""));
                    }
                } else {
                    return null;
                }
                break;
            }
            case "插屏广告链": {
                String[] interstitialChain = AdConfig.getInstance().interstitialAdChain.split(",");
                if (interstitialChain != null && interstitialChain.length != 0) {
                    for (int i = 0; i < interstitialChain.length; i++) {
                        items.add(createItem(0, interstitialChain[i] + String.format("(%s)", AdProviderType.getName(Integer.valueOf(interstitialChain[i]))), ""));
                    }
                } else {
                    return null;
                }
                break;
            }
            case "过度界面广告链": {
                // Same pattern as the string chains, but the entries are already Integers. A null
                // or empty list returns null.
                List<Integer> transitionAds = AdConfig.getInstance().getNativeAdConfig().getTransitionAdList();
                if (transitionAds != null && transitionAds.size() != 0) {
                    for (int i = 0; i < transitionAds.size(); i++) {
                        items.add(createItem(0, transitionAds.get(i) + String.format("(%s)", AdProviderType.getName(Integer.valueOf(transitionAds.get(i)))), ""));
                    }
                } else {
                    return null;
                }
                break;
            }
            case "native插屏广告链": {
                List<Integer> nativeInterstitialAds = AdConfig.getInstance().getNativeAdConfig().getNativeInterstitialAdList();
                if (nativeInterstitialAds != null && nativeInterstitialAds.size() != 0) {
                    for (int i = 0; i < nativeInterstitialAds.size(); i++) {
                        items.add(createItem(0, nativeInterstitialAds.get(i) + String.format("(%s)", AdProviderType.getName(Integer.valueOf(nativeInterstitialAds.get(i)))), ""));
                    }
                } else {
                    return null;
                }
                break;
            }
            case "过渡界面点击诱导灰度控制": {
                // For each key, adds a type-1 header row naming the provider, then one row per
                // PlacementRatio. Each of those rows shows the placement and its GA action prefix
                // from BannerInfo, with the ratio text as its value. Because these values are
                // Strings, the rows do not open a further level.
                for (Integer key : AdConfig.getInstance().getAdCommonConfig().getGuideClickConfig().getPlacementRatioMap().keySet()) {
                    DTLog.i("ConfigActivity", "key=" + key);
                    List<GuideClickConfig.PlacementRatio> ratios = AdConfig.getInstance().getAdCommonConfig().getGuideClickConfig().getPlacementRatioMap().get(key);
                    items.add(createItem(1, key + String.format("(%s)", AdProviderType.getName(Integer.valueOf(key))), 0));
                    for (int i = 0; i < ratios.size(); i++) {
                        DTLog.i("ConfigActivity", "adplacement=" + ratios.get(i).adPlacement);
                        DTLog.i("ConfigActivity", "ratio=" + ratios.get(i).ratio);
                        items.add(createItem(0, "广告位:" + ratios.get(i).adPlacement + String.format("(%s)",
                                BannerInfo.getGaActionPrefix(ratios.get(i).adPlacement)), "不进行诱导比例:" + ratios.get(i).ratio));
                    }
                }
                break;
            }
            case "暂时没有广告位使用，不带诱导点击的过渡界面展示的native广告链": {
                List<Integer> noGuideTransitionAds = AdConfig.getInstance().getNativeAdConfig().getNoGuideTransitionAdList();
                if (noGuideTransitionAds != null && noGuideTransitionAds.size() != 0) {
                    for (int i = 0; i < noGuideTransitionAds.size(); i++) {
                        items.add(createItem(0, noGuideTransitionAds.get(i) + String.format("(%s)", AdProviderType.getName(Integer.valueOf(noGuideTransitionAds.get(i)))), ""));
                    }
                } else {
                    return null;
                }
                break;
            }
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_config);
        // The "Title" extra is used both as the header text and as the buildItems selector.
        title = (String) getIntent().getExtras().get("Title");
        LinearLayout button = findViewById(R.id.config_activity_button_back);
        listView = findViewById(R.id.lv_config);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with an empty intent to the screen that started this one.
                ConfigActivity.this.setResult(RESULT_OK, new Intent());
                ConfigActivity.this.finish();
            }
        });
        TextView textView = findViewById(R.id.config_title);
        textView.setText(title);
        items = buildItems(title);
        // The adapter gets the same list instance that the click listener indexes, so positions
        // line up.
        listView.setAdapter(new ConfigListAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fixed labels are checked before the generic value handling, so these rows open
                // their own screens whatever their value holds.
                if ("测试模式开关".equals(items.get(position).get("Key"))) {
                    AdTestModeActivity.start(ConfigActivity.this);
                    return;
                }
                if ("广告商黑名单".equals(items.get(position).get("Key"))) {
                    BlackTestActivity.start(ConfigActivity.this);
                    return;
                }
                if ("视频插屏广告链配置".equals(items.get(position).get("Key"))) {
                    QATestChangeConfigurationsActivity.start(ConfigActivity.this);
                    return;
                }
                if ("native广告链配置".equals(items.get(position).get("Key"))) {
                    AdListMockActivity.start(ConfigActivity.this);
                    return;
                }
                if ("AppCommonConfig 配置".equals(items.get(position).get("Key"))) {
                    // The two config rows share TestAdConfigJsonActivity and differ only in the
                    // argument, 1 or 2.
                    TestAdConfigJsonActivity.start(ConfigActivity.this, 1);
                    return;
                }
                if ("AdConfig CommonConfig 配置".equals(items.get(position).get("Key"))) {
                    TestAdConfigJsonActivity.start(ConfigActivity.this, 2);
                    return;
                }
                if ("快捷入口".equals(items.get(position).get("Key"))) {
                    TestAdEntryActivity.start(ConfigActivity.this);
                    return;
                }

                // Generic drill-down: a non-empty List value opens a new ConfigActivity titled
                // with the row's key. Non-list values, such as Strings or the Integer 0, are
                // ignored silently. Only a null value or an empty list shows the toast.
                if (items.get(position).get("Value") != null) {
                    if (items.get(position).get("Value") instanceof List<?>) {
                        if(((List) items.get(position).get("Value")).size() == 0){
                            Toast.makeText(context, "No Entry or non-existent or empty!", Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent = new Intent(context, ConfigActivity.class);
                            intent.putExtra("Title", items.get(position).get("Key").toString());
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, "No Entry or non-existent or empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
