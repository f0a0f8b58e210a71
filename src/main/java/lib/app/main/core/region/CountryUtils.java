package lib.app.main.core.region;

import android.content.Context;
import android.icu.util.Region;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import core.common.utils.app.AppContext;

/** The user's country: from the SIM, else the mobile network, else the device locale. */
public class CountryUtils {

    /** The ISO 3166 two-letter code, upper case ("" when unknown). */
    public static String getIsoCountryCode() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso) && tm != null) {
            iso = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }

    /** The ISO 3166 numeric code (e.g. 840 for the US), or 0 when unknown (or before Android 7). */
    public static short getCountryCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try {
            return (short) Region.getInstance(getIsoCountryCode()).getNumericCode();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** True when the user is in China (country code CN). */
    public static boolean isChina() {
        return "CN".equals(getIsoCountryCode());
    }
}
