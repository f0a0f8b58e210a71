// Stand-in for the native client library (its JNI bridge) and the account server behind it: neither
// can be had here. Plain Java: it keeps the callbacks and answers each command on its own thread.
package me.elrania.app.im.tp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import me.elrania.app.im.datatype.*;
import me.elrania.app.im.datatype.message.DTMessage;

/**
 * The native client. Each command sent through nativeRestCall is answered on a new thread through
 * the NativeCallback method its reply uses (512 deactivate, 258 login, 776 register, 777 activate,
 * 2304 common rest call), with errCode 0 unless a test put another code, or NO_ANSWER, in answers.
 * A connect is answered a moment later on its own thread through onClientConnected, with the
 * address and port it was given; a disconnect of a connect being made or standing is answered
 * through onClientDisconnected.
 */
public class SolneRioForJNI {

    public static final SolneRioForJNI INSTANCE = new SolneRioForJNI();
    public static final int NO_ANSWER = Integer.MIN_VALUE;
    private static final AtomicLong counter = new AtomicLong();

    /** Command type -> errCode of its reply (NO_ANSWER: none); unlisted types answer 0. */
    public final Map<Integer, Integer> answers = new ConcurrentHashMap<>();
    /** The command types received, in order. */
    public final List<Integer> sentCommands = new CopyOnWriteArrayList<>();
    public String connectAddress;
    public int connectPort;

    private final List<NativeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final String aesKey = UUID.randomUUID().toString().replace("-", "");
    private Context context;
    private long ptr;
    private String deviceId = "";
    private String loginToken = "";
    private volatile boolean connecting;
    private volatile boolean connected;
    private final AtomicLong connects = new AtomicLong();

    public static void nativeSetCurrentVersion(short major, short minor, short build) {
    }

    /** 0: a release build. */
    public static int nativeGetBuildType() {
        return 0;
    }

    public void addNativeCallback(NativeCallback callback) {
        callbacks.add(callback);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getmPtr() {
        return ptr;
    }

    /** Starts the client: a new handle, and the device id kept in the app's preferences. */
    public void nativeInit(long httpProxyCallbackPtr, Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("native_client", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("device_id", deviceId).apply();
        }
        ptr = counter.incrementAndGet();
    }

    /** The device id, or "" for a handle that is not the current one. */
    public String nativeGetDeviceId(long handle) {
        return handle != 0 && handle == ptr ? deviceId : "";
    }

    /** The token of the last successful login, or "". */
    public String nativeGetLoginToken(long handle) {
        return handle == ptr ? loginToken : "";
    }

    public void nativeRestCall(long handle, int cmdType, Object param) {
        sentCommands.add(cmdType);
        Integer code = answers.get(cmdType);
        int errCode = code == null ? 0 : code;
        if (errCode != NO_ANSWER) {
            new Thread(() -> answer(cmdType, param, errCode)).start();
        }
    }

    private void answer(int cmdType, Object param, int errCode) {
        DTRestCallBase rsp;
        if (cmdType == 512) {
            rsp = new DTDeactivResponse();
        } else if (cmdType == 258) {
            rsp = new DTLoginResponse();
            if (errCode == 0) {
                loginToken = UUID.randomUUID().toString();
            }
        } else if (cmdType == 776) {
            rsp = new DTRegisterResponse();
        } else if (cmdType == 777) {
            DTActivationResponse activation = new DTActivationResponse();
            if (errCode == 0) {
                activation.userId = Long.parseLong(deviceId.substring(0, 12), 16) + 1;
                activation.token = UUID.randomUUID().toString();
            }
            rsp = activation;
        } else if (cmdType == 2304) {
            DTCommonRestCallResponse common = new DTCommonRestCallResponse();
            common.commandType = ((DTCommonRestCallCmd) param).commandType;
            common.json = "{}";
            rsp = common;
        } else {
            return;
        }
        rsp.errCode = errCode;
        if (param instanceof DTRestCallBase) {
            rsp.commandTag = ((DTRestCallBase) param).commandTag;
        }
        for (NativeCallback callback : callbacks) {
            if (cmdType == 512) {
                callback.onDeactivResponse((DTDeactivResponse) rsp);
            } else if (cmdType == 258) {
                callback.onLoginResponse((DTLoginResponse) rsp);
            } else if (cmdType == 776) {
                callback.onRegisterResponse((DTRegisterResponse) rsp);
            } else if (cmdType == 777) {
                callback.onActivationResponse((DTActivationResponse) rsp);
            } else {
                callback.onRestCallResponse(cmdType, rsp);
            }
        }
    }

    public synchronized boolean nativeConnect(long handle, String serverAddr, int port, int flags) {
        connectAddress = serverAddr;
        connectPort = port;
        connecting = true;
        connected = false;
        long connect = connects.incrementAndGet();
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                // only the latest connect, if no disconnect came first (a disconnect counts too)
                if (connect != connects.get()) {
                    return;
                }
                connecting = false;
                connected = true;
            }
            for (NativeCallback callback : callbacks) {
                callback.onClientConnected(0, 1, counter.incrementAndGet(), 0, serverAddr, port);
            }
        }).start();
        return true;
    }

    public boolean nativeIsConnecting(long handle) {
        return connecting;
    }

    public synchronized void nativeDisconnect(long handle) {
        if (connecting || connected) {
            connecting = false;
            connected = false;
            connects.incrementAndGet();
            new Thread(() -> {
                for (NativeCallback callback : callbacks) {
                    callback.onClientDisconnected(0);
                }
            }).start();
        }
    }

    /** No server answers a ping here: result -1. */
    public PingResult nativePing(long handle, long localAddress) {
        return new PingResult(-1, "", 0);
    }

    public long nativeAllocMessageId(long handle) {
        return counter.incrementAndGet();
    }

    public long nativeAllocTrackCode(long handle, int flags) {
        return counter.incrementAndGet();
    }

    public String nativeGetAESKey() {
        return aesKey;
    }

    public String nativeGetAESKeyForInverted() {
        return new StringBuilder(aesKey).reverse().toString();
    }

    // Accepted with no effect: the stand-in has no sockets, proxy, offline store or files to manage.
    public void nativeSetDataUsageMonitorNetworkType(long handle, int type) {
    }

    public void nativeHandleAppEnterBackground(long handle) {
    }

    public void nativeHandleAppEnterForeground(long handle) {
    }

    public void nativeProxyRestCall(long handle, long trackCode, String tag, String method, String uri, String body) {
    }

    public void nativeRequestAllOfflineMessage(long handle) {
    }

    public void nativeSetRootDocumentDir(String rootDoc) {
    }

    public void nativeSetClientSecureSocketEnabled(long handle, boolean enabled) {
    }

    public void nativeSetSocketAntiDPIEnabled(long handle, boolean enabled) {
    }

    public void nativeWebOnResponse(long handle, int httpType, int trackCode, String content) {
    }

    public void nativeHeartbeat(long handle) {
    }

    public void nativeDestroy() {
    }

    /** The events and replies of the native client. */
    public interface NativeCallback {
        void onActivateAccountKitResponse(DTActivateAccountKitResponse rsp);
        void onActivateDeviceResponse(DTActivationResponse rsp);
        void onActivateFacebookResponse(DTActivateFacebookResponse rsp);
        void onActivatePasswordResponse(DTActivationResponse rsp);
        void onActivateWeChatResponse(DTActivateWeChatResponse rsp);
        void onActivationResponse(DTActivationResponse rsp);
        void onAdRewardResponse(DTAdRewardResponse rsp);
        void onAddGroupResponse(DTAddGroupResponse rsp);
        void onAddToFriendListResponse(DTAddToFriendListResponse rsp);
        void onBuyUserCallRecordingResponse(DTBuyUserCallRecordingResponse rsp);
        void onCallingConversationState(long callingConversationId, boolean isVideo);
        void onCheckUpdateResponse(DTRestCallBase rsp);
        void onClientConnected(long userId, int serverId, long localAddress, int reportType, String ip, int port);
        void onClientDisconnected(int result);
        void onClientEvent(int kind, int code, long l, long r);
        void onClientInvitedCall(long localAddress, long port, int serverId, String callId, boolean isVideo);
        void onDeactivResponse(DTDeactivResponse rsp);
        void onDelGroupResponse(DTDelGroupResponse rsp);
        void onDeleteCallRecordingResponse(DTDeleteCallRecordingResponse rsp);
        void onDeleteFriendRelationship(DTRestCallBase rsp);
        void onDeleteFriendsResponse(DTDeleteFriendsResponse rsp);
        void onDeleteMyHeadImgResponse(DTDeleteMyHeadImgResponse rsp);
        void onDeliveryResult(long deliveryId, int destId, long result, boolean isPublicGroup);
        void onDeviceResult(int resultCode, long deviceId);
        void onDownloadGroupResponse(DTDownloadGroupResponse rsp);
        void onDownloadHeadImgResponse(DTDownloadHeadImgResponse rsp);
        void onDownloadProfileResponse(DTDownloadProfileResponse rsp);
        void onFeedbackResponse(DTRestCallBase rsp);
        void onFindNearbyFriendsResponse(DTFindNearbyFriendsResponse rsp);
        void onFindNearbyUsersResponse(DTFindNearbyUsersResponse rsp);
        void onForwardCallRecordingResponse(DTForwardCallRecordingResponse rsp);
        void onGetAdListResponse(DTGetAdListResponse rsp);
        void onGetAppFeatureListResponse(DTGetAppFeatureListResponse rsp);
        void onGetAutoLaunchOfferListResponse(DTGetAutoLaunchOfferListResponse rsp);
        void onGetBlockUserListResponse(DTGetBlockUserListResponse rsp);
        void onGetConfigPropertyListResponse(DTGetConfigPropertyListResponse rsp);
        void onGetConfigVersionCodeListResponse(DTGetConfigVersionCodeListResponse rsp);
        void onGetCouponListResponse(DTGetCouponListResponse rsp);
        void onGetDailyCheckinUserInfoResponse(DTGetDailyCheckinUserInfoResponse rsp);
        void onGetDeviceAppVersionOfUsersResponse(DTGetDeviceAppVersionOfUsersResponse rsp);
        void onGetDeviceListResponse(DTGetDeviceListResponse rsp);
        void onGetDoDailyCheckinResponse(DTGetDoDailyCheckinResponse rsp);
        void onGetElraniaProductListResponse(DTGetElraniaProductListResponse rsp);
        void onGetFollowListInfoResponse(DTGetFollowListInfoResponse rsp);
        void onGetFriendResponse(DTRestCallBase rsp);
        void onGetGroupOwnerResponse(DTGetGroupOwnerResponse rsp);
        void onGetGroupResponse(DTRestCallBase rsp);
        void onGetInviteLinkResponse(DTGetInviteLinkResponse rsp);
        void onGetInviteResponse(DTRestCallBase rsp);
        void onGetMyBalanceResponse(DTGetMyBalanceResponse rsp);
        void onGetNameListForCheckCompletedOfferResponse(DTGetNameListForCheckCompletedOfferResponse rsp);
        void onGetNewProductOrderResponse(DTGetNewProductOrderResponse rsp);
        void onGetNoticeResponse(DTRestCallBase rsp);
        void onGetOfferNameListResponse(DTGetOfferNameListResponse rsp);
        void onGetOfferResponse(DTRestCallBase rsp);
        void onGetPaypalPurchaseQuotaResponse(DTGetPaypalPurchaseQuotaResponse rsp);
        void onGetPreferenceResponse(DTRestCallBase rsp);
        void onGetPrivateNumberListResponse(DTGetPrivateNumberListResponse rsp);
        void onGetRewardResponse(DTRestCallBase rsp);
        void onGetSMSGatewayResponse(DTGetSMSGatewayResponse rsp);
        void onGetServerListResponse(DTRestCallBase rsp);
        void onGetSessionResponse(DTRestCallBase rsp);
        void onGetSettingResponse(DTRestCallBase rsp);
        void onGetTokenResponse(DTRestCallBase rsp);
        void onGetTrafficResponse(DTRestCallBase rsp);
        void onGetUserCallRecordingsResponse(DTGetUserCallRecordingsResponse rsp);
        void onGetVirtualProductListResponse(DTGetVirtualProductListResponse rsp);
        void onGetWebOfflineMessageResponse(DTGetWebOfflineMessageResponse rsp);
        void onGiftSendResponse(DTGiftSendResponse rsp);
        void onHostInfo(String jid, String host, long port);
        void onLoginResponse(DTLoginResponse rsp);
        void onMessageAck(long messageId, int status);
        void onMessagePayload(long messageId, String payload, int encryptionType, int resource);
        void onMessageReceived(DTMessage dtMessage);
        void onMessageStatus(long messageId, int status, String info);
        void onNotifyAlipayPurchaseResultResponse(DTNotifyAlipayPurchaseResultResponse rsp);
        void onNotifyPaypalPurchaseResultResponse(DTNotifyPaypalPurchaseResultResponse rsp);
        void onOrderPrivateNumberResponse(DTOrderPrivateNumberResponse rsp);
        void onOrderVoicemailResponse(DTOrderVoicemailResponse rsp);
        void onPrepareLocalCallInfoResponse(DTPrepareLocalCallInfoResponse rsp);
        void onPstnCallDeleteRecordResponse(DtPstnCallDeleteRecordResponse rsp);
        void onPstnCallRequestResponse(DTPstnCallRequestResponse rsp);
        void onQueryAlipayOrderResponse(DTQueryAlipayOrderResponse rsp);
        void onQueryBindedEmailResponse(DTQueryBindedEmailResponse rsp);
        void onQueryCallerNumberResponse(DTQueryCallerNumberResponse rsp);
        void onQueryEmailValidatedResponse(DTQueryEmailValidatedResponse rsp);
        void onQueryPSTNCallRecordResponse(DTQueryPSTNCallRecordResponse rsp);
        void onQueryProductResponse(DTRestCallBase rsp);
        void onQueryPurchaseResponse(DTRestCallBase rsp);
        void onQueryRateResponse(DTRestCallBase rsp);
        void onQueryRecordResponse(DTRestCallBase rsp);
        void onQueryRegistedPhoneNumberResponse(DTQueryRegistedPhoneNumberResponse rsp);
        void onQuerySocialContactsResponse(DTQuerySocialContactsResponse rsp);
        void onQueryStatusResponse(DTRestCallBase rsp);
        void onQuerySystemContactsResponse(DTQuerySystemContactsResponse rsp);
        void onQueryUserResponse(DTRestCallBase rsp);
        void onQuitGroupResponse(DTQuitGroupResponse rsp);
        void onRefreshTokenResponse(DTRestCallBase rsp);
        void onRegisterPhoneNumberResponse(DTRegisterPhoneNumberResponse rsp);
        void onRegisterResponse(DTRegisterResponse rsp);
        void onReplaceRegisterPrimaryPhoneNumberResponse(DTReplaceRegisterPrimaryPhoneNumberResponse rsp);
        void onReportDeviceResponse(DTRestCallBase rsp);
        void onReportErrorInfo(int errcode, String callId);
        void onReportEventResponse(DTRestCallBase rsp);
        void onReportStatusResponse(DTRestCallBase rsp);
        void onReportTrafficResponse(DTRestCallBase rsp);
        void onRequestDialInNumberResponse(DTRequestDialInNumberResponse rsp);
        void onRequestElraniaIDResponse(DTRequestElraniaIDResponse rsp);
        void onRequestFriendListResponse(DTRequestFriendListResponse rsp);
        void onRequestFriendsPresenceResponse(DTRequestFriendsPresenceResponse rsp);
        void onRequestNXXListResponse(DTRequestNXXListResponse rsp);
        void onRequestPrivateNumberResponse(DTRequestPrivateNumberResponse rsp);
        void onRequestSpecialNumberListResponse(DTRequestSpecialNumberListResponse rsp);
        void onResignCallRecordingURLResponse(DTResignCallRecordingURLResponse rsp);
        void onRestCallError(int kind, int code, String cmd, int errorCode, String errorMessage);
        void onRestCallNotify(DTRestCallBase rsp);
        void onRestCallReply(DTRestCallBase rsp);
        void onRestCallResponse(int type, DTRestCallBase rsp);
        void onRestCallUpdate(DTRestCallBase rsp);
        void onResultCode(int resultCode, long id);
        void onSearchUserResponse(DTSearchUserResponse rsp);
        void onServerInfo(String first, String second, int value);
        void onSessionInfo(long id, String first, String second, boolean flag);
        void onSetupBuddyPairResponse(DTSetupBuddyPairResponse rsp);
        void onSyncDataResponse(DTRestCallBase rsp);
        void onUpdateFriendResponse(DTRestCallBase rsp);
        void onUpdateGroupNameResponse(DTUpdateGroupNameResponse rsp);
        void onUpdateGroupUsersResponse(DTUpdateGroupUsersResponse rsp);
        void onUpdateMyHeadImgResponse(DTUpdateMyHeadImgResponse rsp);
        void onUpdateSettingResponse(DTRestCallBase rsp);
        void onUpdateSocialContactsResponse(DTUpdateSocialContactsResponse rsp);
        void onUpdateSystemContactsResponse(DTUpdateSystemContactsResponse rsp);
        void onUpdateUserResponse(DTRestCallBase rsp);
        void onUploadLocalSuperOfferwallListResponse(DTUploadLocalSuperOfferwallListResponse rsp);
        void onUploadLogResponse(DTRestCallBase rsp);
        void onUploadMyProfileResponse(DTUploadMyProfileResponse rsp);
        void onValidateInviteBonusResponse(DTValidateInviteBonusResponse rsp);
        void onVerifyResponse(DTRestCallBase rsp);
        void onVersionNotify(short major, short minor, short build, int value);
        void onWebMessageReceived(DtWebMessage wm);
    }
}
