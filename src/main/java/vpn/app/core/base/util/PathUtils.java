package vpn.app.core.base.util;

import java.io.File;

import core.common.utils.app.AppContext;

public class PathUtils {

    /** The native client's config directory, "core_config" in the app's files dir. */
    public static String getCoreConfigDir() {
        File dir = new File(AppContext.getContext().getFilesDir(), "core_config");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
