package me.elrania.app.im.datatype;

/** A server command sent through the native client as command type 2304: its type and JSON body. */
public class DTCommonRestCallCmd extends DTRestCallBase {
    public int commandType;
    public String json;
}
