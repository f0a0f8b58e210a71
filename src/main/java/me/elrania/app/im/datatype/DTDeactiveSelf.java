package me.elrania.app.im.datatype;

/** A command for the native client. */
public class DTDeactiveSelf {
}
