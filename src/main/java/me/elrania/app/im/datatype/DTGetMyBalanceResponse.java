package me.elrania.app.im.datatype;

/** The user's balance. */
public class DTGetMyBalanceResponse extends DTRestCallBase {
    public long balance;
}
