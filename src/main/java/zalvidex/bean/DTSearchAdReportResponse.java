package zalvidex.bean;

import me.elrania.app.im.datatype.DTRestCallBase;

/** The server's answer to a SearchAdReportCmd: result 1 means the report was taken. */
public class DTSearchAdReportResponse extends DTRestCallBase {
    public int result;

    public int getResult() {
        return result;
    }
}
