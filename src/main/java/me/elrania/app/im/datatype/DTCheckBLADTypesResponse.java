package me.elrania.app.im.datatype;

/** The ad provider types the server excludes for this user. */
public class DTCheckBLADTypesResponse extends DTRestCallBase {
    public int[] blackAdTypes;
}
