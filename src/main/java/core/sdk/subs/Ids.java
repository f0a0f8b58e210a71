package core.sdk.subs;

import me.elrania.abcnew.tool.R;

public class Ids {
    public static final int subs_loading_icon = R.id.subs_loading_icon;
}
