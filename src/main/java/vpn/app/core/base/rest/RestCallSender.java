package vpn.app.core.base.rest;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;

import app.solnerio.SolneRio;
import me.elrania.app.im.datatype.DTCommonRestCallCmd;
import me.elrania.app.im.datatype.DTCommonRestCallResponse;
import me.elrania.app.im.datatype.DTGetGwebInfoBusResponse;
import me.elrania.app.im.log.DTLog;
import zalvidex.bean.DTSearchAdReportResponse;

/**
 * Sends server commands through the native client as common rest calls (type 2304) with the
 * command as JSON, and hands each successful answer to SolneRio's handler for its command type.
 */
public class RestCallSender {

    private static final String TAG = "RestCallSender";
    private static final AtomicInteger tags = new AtomicInteger();

    public static void send(int cmdType, Object cmd) {
        DTCommonRestCallCmd common = new DTCommonRestCallCmd();
        common.commandType = cmdType;
        common.commandTag = tags.incrementAndGet();
        common.json = new Gson().toJson(cmd);
        SolneRio.getInstance().sendCommonRestCall(common);
    }

    /** 105: the app settings (handleGwebInfoResponse); 1007: the search-ad report; others are logged. */
    public static void onCommonRestCallResponse(DTCommonRestCallResponse rsp) {
        String json = rsp.json == null ? "{}" : rsp.json;
        if (rsp.errCode != 0) {
            DTLog.e(TAG, "command " + rsp.commandType + " failed, errCode " + rsp.errCode);
        } else if (rsp.commandType == 105) {
            SolneRio.getInstance().handleGwebInfoResponse(new Gson().fromJson(json, DTGetGwebInfoBusResponse.class));
        } else if (rsp.commandType == 1007) {
            SolneRio.getInstance().handleSearchAdReport(new Gson().fromJson(json, DTSearchAdReportResponse.class));
        } else {
            DTLog.i(TAG, "no handler for command " + rsp.commandType);
        }
    }
}
