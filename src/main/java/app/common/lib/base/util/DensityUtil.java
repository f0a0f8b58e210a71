/*
 * Converts dp to pixels with the display density; for example, 8 dp at density 2.0 is 16.0 px.
 */
package app.common.lib.base.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtil {

    public static float dpToPx(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
