package core.sdk.subs;

import me.elrania.abcnew.tool.R;

public class Styles {
    public static final int bit_loadingDialog = R.style.bit_loadingDialog;
}
