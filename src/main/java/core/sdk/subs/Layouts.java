package core.sdk.subs;

import me.elrania.abcnew.tool.R;

public class Layouts {
    public static final int subs_loading_layout = R.layout.subs_loading_layout;
}
