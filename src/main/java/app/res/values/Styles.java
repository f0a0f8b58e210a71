package app.res.values;

import me.elrania.abcnew.tool.R;

public class Styles {
    public static final int SkytipDialogStyle = R.style.SkytipDialogStyle;
}
