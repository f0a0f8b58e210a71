package me.elrania.app.im.datatype;

/** The reply to a DTCommonRestCallCmd: the command's type and the server's JSON answer. */
public class DTCommonRestCallResponse extends DTRestCallBase {
    public int commandType;
    public String json;
}
