package me.elrania.app.im.datatype;

/** A reply of the native client. */
public class DTUploadMyProfileResponse extends DTRestCallBase {
}
