// Stand-in for the ad engine (adsdk): a load or play error.
package adsdk.core.base.error.data;

public class AdError2 {
    private final int errorCode;
    private final String message;

    public AdError2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AdError2{" + errorCode + ", " + message + "}";
    }
}
