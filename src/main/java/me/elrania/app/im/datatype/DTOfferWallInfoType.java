package me.elrania.app.im.datatype;

/** An offer wall (or ad) type and its weight in the rotation. */
public class DTOfferWallInfoType {
    public int adType;
    public int adWeight;
}
