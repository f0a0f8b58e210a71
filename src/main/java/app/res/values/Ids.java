package app.res.values;

import me.elrania.abcnew.tool.R;

public class Ids {
    public static final int tv_confirm = R.id.tv_confirm;
}
