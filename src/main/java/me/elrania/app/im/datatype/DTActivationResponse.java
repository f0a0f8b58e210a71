package me.elrania.app.im.datatype;

/** The reply to an activation: the user's id and session token. */
public class DTActivationResponse extends DTRestCallBase {
    public long userId;
    public String token;
}
