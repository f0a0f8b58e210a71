package me.elrania.app.im.datatype;

/**
 * Base of the native client's commands and replies: a reply carries the tag of the command it
 * answers and its error code (0 = success).
 */
public class DTRestCallBase {
    public int errCode;
    public int commandTag;

    public int getErrCode() {
        return errCode;
    }

    public int getCommandTag() {
        return commandTag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + ", commandTag=" + commandTag + "}";
    }
}
