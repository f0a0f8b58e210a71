package app.res.values;

import me.elrania.abcnew.tool.R;

public class Layouts {
    public static final int dialog_motivational_task_loading = R.layout.dialog_motivational_task_loading;
}
