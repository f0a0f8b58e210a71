package me.elrania.app.im.datatype;

/** A reply of the native client. */
public class DTAdRewardResponse extends DTRestCallBase {
    /** 1 once the user has reached the day's limit of this reward, else 0. */
    public int maxLimited;
}
