package me.elrania.app.im.datatype.message;

/** A message the native client delivers. */
public class DTMessage {
}
