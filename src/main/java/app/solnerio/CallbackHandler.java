/*
 * Each native callback becomes one EventBus post. Replies that carry their own object are posted
 * as they are; the other callbacks are wrapped in the small event classes declared here. Side
 * effects such as saving the session or updating the connection state happen before the post, so
 * subscribers already see the new state.
 */
package app.solnerio;

import ad.manager.AdManager;
import de.greenrobot.event.EventBus;
import infra.ad.AdCallback;
import me.elrania.app.im.datatype.DTActivationResponse;
import me.elrania.app.im.datatype.DTAdRewardResponse;
import me.elrania.app.im.datatype.DTCheckActivatedUserResponse;
import me.elrania.app.im.datatype.DTDeactivResponse;
import me.elrania.app.im.datatype.DTGetConfigVersionCodeListResponse;
import me.elrania.app.im.datatype.DTGetDeviceListResponse;
import me.elrania.app.im.datatype.DTGetWebOfflineMessageResponse;
import me.elrania.app.im.datatype.DTLoginResponse;
import me.elrania.app.im.datatype.DTQueryBindedEmailResponse;
import me.elrania.app.im.datatype.DTRegisterResponse;
import me.elrania.app.im.datatype.DTRestCallBase;
import me.elrania.app.im.manager.AppConnectionManager;
import vpn.app.core.base.user.UserInfoManager;

/**
 * Hands the native client's replies and events on to the app: each is posted on EventBus, where
 * screens receive it (on the thread the native client calls from, or in onEventMainThread). The
 * connection events also move AppConnectionManager's state; a successful activation stores the
 * user's session; reward replies and successful logins also go to the ad layer (AdManager). After
 * release nothing more is posted.
 */
public class CallbackHandler {

    /** The events that have no reply object of their own. */
    public static class ClientConnected {
        public final String ip;
        public final int port;

        public ClientConnected(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }
    }

    /**
     * The native client's disconnect result code, passed on unchanged.
     */
    public static class ClientDisconnected {
        public final int result;

        public ClientDisconnected(int result) {
            this.result = result;
        }
    }

    /**
     * Only the code is kept; onClientEvent drops its two long arguments.
     */
    public static class ClientEvent {
        public final int code;

        public ClientEvent(int code) {
            this.code = code;
        }
    }

    /**
     * Carries only the error code and message; kind, code and cmd from onRestCallError are not
     * posted.
     */
    public static class RestCallError {
        public final int errorCode;
        public final String errorMessage;

        public RestCallError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Volatile, so a release on one thread is seen by the threads that post.
     */
    private volatile EventBus bus = EventBus.getDefault();
    /**
     * Taken from the AdManager singleton when the handler is constructed.
     */
    private final AdCallback adCallback = AdManager.getInstance();

    private void post(Object event) {
        // Read into a local once, so a release between the null check and the post cannot cause a
        // NullPointerException.
        EventBus current = bus;
        if (current != null) {
            current.post(event);
        }
    }

    public void onRestCallNotify(DTRestCallBase rsp) {
        post(rsp);
    }

    public void onActivationResponse(DTActivationResponse rsp) {
        // errCode 0 means success; the session is saved before the post, so subscribers can read
        // it.
        if (rsp.errCode == 0) {
            UserInfoManager.getInstance().saveSession(rsp.userId, rsp.token);
        }
        post(rsp);
    }

    public void onRestCallError(int kind, int code, String cmd, int errorCode, String errorMessage) {
        post(new RestCallError(errorCode, errorMessage));
    }

    public void onActivatePasswordResponse(DTActivationResponse rsp) {
        // Password activation follows the same path, including saving the session.
        onActivationResponse(rsp);
    }

    public void onDeactivResponse(DTDeactivResponse rsp) {
        post(rsp);
    }

    public void onLoginResponse(DTLoginResponse rsp) {
        // The connection manager gets every login reply, including failures; the ad layer hears
        // only successful ones.
        AppConnectionManager.getInstance().onLoginResponse(rsp);
        if (rsp.errCode == 0) {
            adCallback.onLoginSuccess();
        }
        post(rsp);
    }

    public void onGetWebOfflineMessageResponse(DTGetWebOfflineMessageResponse rsp) {
        post(rsp);
    }

    public void onAdRewardResponse(DTAdRewardResponse rsp) {
        // The ad layer handles the reward before any subscriber sees the reply.
        adCallback.handleAdRewardResponse(rsp);
        post(rsp);
    }

    public void onRestCallReply(DTRestCallBase rsp) {
        post(rsp);
    }

    public void onGetDeviceListResponse(DTGetDeviceListResponse rsp) {
        post(rsp);
    }

    public void onClientDisconnected(int result) {
        // The connection state changes before the event is posted.
        AppConnectionManager.getInstance().onDisconnected();
        post(new ClientDisconnected(result));
    }

    public void onClientEvent(int code, long l, long r) {
        post(new ClientEvent(code));
    }

    public void onGetConfigVersionCodeListResponse(DTGetConfigVersionCodeListResponse rsp) {
        post(rsp);
    }

    public void onQueryBindedEmailResponse(DTQueryBindedEmailResponse rsp) {
        post(rsp);
    }

    /**
     * Only ip and port reach subscribers; userId, serverId, localAddress and reportType are
     * dropped.
     */
    public void onClientConnected(long userId, int serverId, long localAddress, int reportType, String ip, int port) {
        AppConnectionManager.getInstance().onConnected();
        post(new ClientConnected(ip, port));
    }

    public void onRestCallUpdate(DTRestCallBase rsp) {
        post(rsp);
    }

    public void onCheckActivatedUserResponse(DTCheckActivatedUserResponse rsp) {
        post(rsp);
    }

    public void onCheckStatusResponse(DTRestCallBase rsp) {
        post(rsp);
    }

    public void onRegisterResponse(DTRegisterResponse rsp) {
        post(rsp);
    }

    public void onCheckActivatedUser(DTCheckActivatedUserResponse rsp) {
        post(rsp);
    }

    /**
     * Subscribers stay registered on the bus; this handler only stops posting.
     */
    public void release() {
        bus = null;
    }
}
