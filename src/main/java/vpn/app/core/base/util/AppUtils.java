/*
 * Static helpers about the installed app and the user's region: version comparison, the package's
 * version name, and country checks against the ISO code from CountryUtils.
 */
package vpn.app.core.base.util;

import android.content.pm.PackageManager;

import core.common.utils.app.AppContext;
import lib.app.main.core.region.CountryUtils;

public class AppUtils {

    /** Compares two versions "a.b.c" part by part as numbers: negative, 0 or positive. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // Absent or empty parts count as 0, and parts compare as numbers: "1.2" equals "1.2.0",
        // and "1.10" against "1.9" gives a positive result.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** The package's versionName. */
    public static String getClientVersion() {
        try {
            return AppContext.getContext().getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapping in an unchecked exception means callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** True for a user in the United Arab Emirates. */
    public static boolean isUaeUser() {
        // Constant-first equals returns false instead of throwing when the code is null.
        return "AE".equals(CountryUtils.getIsoCountryCode());
    }

    public static boolean isUsUser() {
        return "US".equals(CountryUtils.getIsoCountryCode());
    }
}
