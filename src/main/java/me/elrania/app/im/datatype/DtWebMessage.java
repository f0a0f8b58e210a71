package me.elrania.app.im.datatype;

/** A message the native client delivers. */
public class DtWebMessage {
}
