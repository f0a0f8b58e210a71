package me.elrania.app.im.datatype;

/**
 * Ad placement helpers.
 */
public class BannerInfo {

    /** The prefix of the analytics actions of an ad placement, e.g. "placement17_". */
    public static String getGaActionPrefix(int adPlacement) {
        return "placement" + adPlacement + "_";
    }
}
