package app.res.values;

import me.elrania.abcnew.tool.R;

public class Strings {
    public static final int force_get_free_plan_title = R.string.force_get_free_plan_title;
    public static final int force_no_plan_title = R.string.force_no_plan_title;
    public static final int force_get_free_plan_btn = R.string.force_get_free_plan_btn;
    public static final int force_watch_ads_number_of_times = R.string.force_watch_ads_number_of_times;
    public static final int force_watch_ads_no_times = R.string.force_watch_ads_no_times;
    public static final int force_get_free_plan_by_share_btn = R.string.force_get_free_plan_by_share_btn;
    public static final int force_get_plan_success_title = R.string.force_get_plan_success_title;
    public static final int force_get_another_free_plan_btn = R.string.force_get_another_free_plan_btn;
    public static final int sky_ok = R.string.sky_ok;
    public static final int common_request_failed = R.string.common_request_failed;
}
