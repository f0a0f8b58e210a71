package app.res.values;

import me.elrania.abcnew.tool.R;

public class Drawables {
    public static final int dialog_time_video_task_pic = R.drawable.dialog_time_video_task_pic;
    public static final int dialog_ic_share_task_pic = R.drawable.dialog_ic_share_task_pic;
    public static final int force_task_top_two_pic = R.drawable.force_task_top_two_pic;
}
