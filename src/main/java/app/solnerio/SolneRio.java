/*
 * Connects the app to a native client. A lazily created singleton loads the native library once
 * per process. init passes the app version, root directory and config file to the native side,
 * calls nativeInit, then starts a heartbeat loop on a Handler. Outgoing requests go through thin
 * wrappers that hand ptr and a numeric command type to SolneRioForJNI, or go through
 * RestCallSender. connect and login arm one connecting timer, which onClientConnected,
 * onLoginResponse and onClientDisconnected cancel; if the timer fires first, onTimer reports a
 * result based on the AppConnectionManager status. connect picks its port from the used port and
 * fail count stored in UserInfoManager, and it also writes them.
 */
package app.solnerio;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import core.common.utils.app.AppContext;

import base.config.AppConstants;
import vpn.app.core.base.loader.NativeLibraryLoader;
import vpn.app.core.base.ping.PingConfig;
import vpn.app.core.base.rest.RestCallSender;
import vpn.app.core.base.user.UserInfoManager;
import vpn.app.core.base.util.AppUtils;
import lib.app.main.core.region.CountryUtils;
import vpn.app.core.base.util.FileUtils;
import vpn.app.core.base.util.PathUtils;
import vpn.app.core.base.util.PingDirState;

import analytics.Analytics;

import network.balance.BalanceRequest;
import network.report.SearchAdReportCmd;

import shared.android.app.common.error.ThrowableUtils;

import java.io.File;

import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.datatype.DTActivateAccountKitResponse;
import me.elrania.app.im.datatype.DTActivateFacebookResponse;
import me.elrania.app.im.datatype.DTActivateWeChatResponse;
import me.elrania.app.im.datatype.DTActivationCmd;
import me.elrania.app.im.datatype.DTActivationResponse;
import me.elrania.app.im.datatype.DTAdRewardResponse;
import me.elrania.app.im.datatype.DTAddGroupResponse;
import me.elrania.app.im.datatype.DTAddToFriendListResponse;
import me.elrania.app.im.datatype.DTBuyUserCallRecordingResponse;
import me.elrania.app.im.datatype.DTCheckActivatedUserResponse;
import me.elrania.app.im.datatype.DTCheckBLADTypesResponse;
import me.elrania.app.im.datatype.DTCommonRestCallCmd;
import me.elrania.app.im.datatype.DTCommonRestCallResponse;
import me.elrania.app.im.datatype.DTDeactivResponse;
import me.elrania.app.im.datatype.DTDeactiveSelf;
import me.elrania.app.im.datatype.DTDelGroupResponse;
import me.elrania.app.im.datatype.DTDelWebOfflineMessageByTimeCmd;
import me.elrania.app.im.datatype.DTDeleteCallRecordingResponse;
import me.elrania.app.im.datatype.DTDeleteFriendsResponse;
import me.elrania.app.im.datatype.DTDeleteMyHeadImgResponse;
import me.elrania.app.im.datatype.DTDownloadGroupResponse;
import me.elrania.app.im.datatype.DTDownloadHeadImgResponse;
import me.elrania.app.im.datatype.DTDownloadProfileResponse;
import me.elrania.app.im.datatype.DTFindNearbyFriendsResponse;
import me.elrania.app.im.datatype.DTFindNearbyUsersResponse;
import me.elrania.app.im.datatype.DTForwardCallRecordingResponse;
import me.elrania.app.im.datatype.DTGetAdListResponse;
import me.elrania.app.im.datatype.DTGetAppFeatureListResponse;
import me.elrania.app.im.datatype.DTGetAutoLaunchOfferListResponse;
import me.elrania.app.im.datatype.DTGetBlockUserListResponse;
import me.elrania.app.im.datatype.DTGetConfigPropertyListResponse;
import me.elrania.app.im.datatype.DTGetConfigVersionCodeListResponse;
import me.elrania.app.im.datatype.DTGetCouponListResponse;
import me.elrania.app.im.datatype.DTGetDailyCheckinUserInfoResponse;
import me.elrania.app.im.datatype.DTGetDeviceAppVersionOfUsersResponse;
import me.elrania.app.im.datatype.DTGetDeviceListResponse;
import me.elrania.app.im.datatype.DTGetElraniaProductListResponse;
import me.elrania.app.im.datatype.DTGetDoDailyCheckinResponse;
import me.elrania.app.im.datatype.DTGetFollowListInfoResponse;
import me.elrania.app.im.datatype.DTGetGroupOwnerResponse;
import me.elrania.app.im.datatype.DTGetGwebInfoBusCmd;
import me.elrania.app.im.datatype.DTGetGwebInfoBusResponse;
import me.elrania.app.im.datatype.DTGetInviteLinkResponse;
import me.elrania.app.im.datatype.DTGetMyBalanceCmd;
import me.elrania.app.im.datatype.DTGetMyBalanceResponse;
import me.elrania.app.im.datatype.DTGetNameListForCheckCompletedOfferResponse;
import me.elrania.app.im.datatype.DTGetNewProductOrderResponse;
import me.elrania.app.im.datatype.DTGetOfferNameListResponse;
import me.elrania.app.im.datatype.DTGetPaypalPurchaseQuotaResponse;
import me.elrania.app.im.datatype.DTGetPrivateNumberListResponse;
import me.elrania.app.im.datatype.DTGetSMSGatewayResponse;
import me.elrania.app.im.datatype.DTGetUserCallRecordingsResponse;
import me.elrania.app.im.datatype.DTGetVirtualProductListResponse;
import me.elrania.app.im.datatype.DTGetWebOfflineMessageResponse;
import me.elrania.app.im.datatype.DTGiftSendResponse;
import me.elrania.app.im.datatype.DTLoginCmd;
import me.elrania.app.im.datatype.DTLoginResponse;
import me.elrania.app.im.datatype.DTNotifyAlipayPurchaseResultResponse;
import me.elrania.app.im.datatype.DTNotifyPaypalPurchaseResultResponse;
import me.elrania.app.im.datatype.DTOrderPrivateNumberResponse;
import me.elrania.app.im.datatype.DTOrderVoicemailResponse;
import me.elrania.app.im.datatype.DTPrepareLocalCallInfoResponse;
import me.elrania.app.im.datatype.DTPstnCallRequestResponse;
import me.elrania.app.im.datatype.DTQueryAlipayOrderResponse;
import me.elrania.app.im.datatype.DTQueryBindedEmailResponse;
import me.elrania.app.im.datatype.DTQueryCallerNumberResponse;
import me.elrania.app.im.datatype.DTQueryEmailValidatedResponse;
import me.elrania.app.im.datatype.DTQueryPSTNCallRecordResponse;
import me.elrania.app.im.datatype.DTQueryRegistedPhoneNumberResponse;
import me.elrania.app.im.datatype.DTQuerySocialContactsResponse;
import me.elrania.app.im.datatype.DTQuerySystemContactsResponse;
import me.elrania.app.im.datatype.DTQuitGroupResponse;
import me.elrania.app.im.datatype.DTRegisterCmd;
import me.elrania.app.im.datatype.DTRegisterPhoneNumberResponse;
import me.elrania.app.im.datatype.DTRegisterPushToken;
import me.elrania.app.im.datatype.DTRegisterResponse;
import me.elrania.app.im.datatype.DTReplaceRegisterPrimaryPhoneNumberResponse;
import me.elrania.app.im.datatype.DTRequestDialInNumberResponse;
import me.elrania.app.im.datatype.DTRequestElraniaIDResponse;
import me.elrania.app.im.datatype.DTRequestFriendListResponse;
import me.elrania.app.im.datatype.DTRequestFriendsPresenceResponse;
import me.elrania.app.im.datatype.DTRequestNXXListResponse;
import me.elrania.app.im.datatype.DTRequestPrivateNumberResponse;
import me.elrania.app.im.datatype.DTRequestSpecialNumberListResponse;
import me.elrania.app.im.datatype.DTResignCallRecordingURLResponse;
import me.elrania.app.im.datatype.DTRestCallBase;
import me.elrania.app.im.datatype.DTSearchUserResponse;
import me.elrania.app.im.datatype.DTSetupBuddyPairResponse;
import me.elrania.app.im.datatype.DTUpdateGroupNameResponse;
import me.elrania.app.im.datatype.DTUpdateGroupUsersResponse;
import me.elrania.app.im.datatype.DTUpdateMyHeadImgResponse;
import me.elrania.app.im.datatype.DTUpdateSocialContactsResponse;
import me.elrania.app.im.datatype.DTUpdateSystemContactsResponse;
import me.elrania.app.im.datatype.DTUploadLocalSuperOfferwallListResponse;
import me.elrania.app.im.datatype.DTUploadMyProfileResponse;
import me.elrania.app.im.datatype.DTValidateInviteBonusResponse;
import me.elrania.app.im.datatype.DtPstnCallDeleteRecordResponse;
import me.elrania.app.im.datatype.DtWebMessage;
import me.elrania.app.im.datatype.message.DTMessage;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.im.manager.AppConnectionManager;
import me.elrania.app.im.tp.PingResult;
import me.elrania.app.im.tp.SolneRioForJNI;
import me.elrania.app.im.util.DTTimer;
import me.elrania.app.im.webproxycall.WebProxyCallback;

import zalvidex.bean.DTSearchAdReportResponse;

/**
 * Bridge between the app and the native client through SolneRioForJNI. The native layer calls the
 * NativeCallback methods below; those with empty bodies drop the event, and the rest forward to
 * callbackHandler or handle it here. Almost every native call takes ptr, so ptr must hold the
 * handle from the last nativeInit.
 */
public class SolneRio implements Runnable, DTTimer.Listener, SolneRioForJNI.NativeCallback {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile SolneRio instance = null;
    /**
     * Set once by the static initializer. It is false when loading returned false or threw, and in
     * that case init returns at once.
     */
    public static Boolean libraryLoaded = false;
    public static String TAG = "SolneRio";
    /**
     * At most one connecting timer is live at a time. scheduleConnectingTimer replaces it, and
     * destroyConnectingTimer stops it and clears the field to null.
     */
    public DTTimer connectingTimer;
    /**
     * Every forwarding callback uses this field. It is assigned only when AppContext had a context
     * at construction; otherwise it stays null.
     */
    public CallbackHandler callbackHandler;
    public Context context;
    /**
     * Created by init on the calling thread. run posts itself back onto it, which keeps the
     * heartbeat loop going.
     */
    public Handler handler;
    /**
     * Created in init. Its getPtr value is what initNative passes to nativeInit as the proxy
     * callback pointer.
     */
    public WebProxyCallback webProxyCallback;
    /**
     * Cache for getDeviceId. While it is null or empty, the next call asks the native layer again.
     */
    public String deviceId;
    /**
     * Handle passed to almost every wrapper. The constructor reads it from getmPtr, and initNative
     * reads it again after nativeInit, so calls made before init use the constructor's value.
     */
    public long ptr;

    static {
        Log.d(TAG, "Load library");

        // Runs once, when the class is initialised. Catching Throwable covers errors such as
        // UnsatisfiedLinkError, which would otherwise fail class initialisation; instead
        // libraryLoaded stays false.
        try {
            libraryLoaded = NativeLibraryLoader.load();
            Log.d(TAG, "Load library  ===  " + "SolneRio" + " ----  " + libraryLoaded);

        } catch (Throwable e) {
            e.printStackTrace();
            libraryLoaded = false;
        }
    }

    /**
     * Connects this object to the JNI singleton only when an application context exists. Without
     * one, callbackHandler, context and ptr keep their defaults of null, null and 0.
     */
    public SolneRio() {
        if (AppContext.getContext() != null) {
            callbackHandler = new CallbackHandler();
            context = AppContext.getContext();
            // register this instance for callbacks from the native layer
            SolneRioForJNI.INSTANCE.addNativeCallback(this);
            SolneRioForJNI.INSTANCE.setContext(context);
            // This reads the handle as it is at construction time; initNative replaces it with the
            // handle from nativeInit.
            ptr = SolneRioForJNI.INSTANCE.getmPtr();
        }
    }

    public static void setCurrentVersion(short major, short minor, short build) {
        // Static and needs no handle, so it can run before nativeInit. init reaches it through
        // setVersion.
        SolneRioForJNI.nativeSetCurrentVersion(major, minor, build);
    }

    public static int getBuildType() {
        // Delegates to getBuildTypeNative. isDebugBuild and init both branch on its result being
        // 1.
        return getBuildTypeNative();
    }

    public static void setVersion(short major, short minor, short build) {
        // Alias for setCurrentVersion. init passes it the three dash-separated parts of the app
        // version string.
        setCurrentVersion(major, minor, build);
    }

    public static SolneRio getInstance() {
        // The first, unsynchronised check keeps the common path free of locking. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SolneRio.class) {
                if (instance == null) {
                    instance = new SolneRio();
                }
            }
        }
        return instance;
    }

    //check if debug build
    public static boolean isDebugBuild() {

        // Returns true only for build type 1, the value for which init turns on DTLog debug
        // output. Any other value, or an Exception from getBuildType, gives false.
        boolean result = false;
        try {
            int tpBuildType = getBuildType();
            if (tpBuildType == 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    public static Boolean isLibraryLoaded() {
        // Reports the result of the static load; nothing here retries a failed load.
        return libraryLoaded;
    }

    @Override
    public void onQueryUserResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onUpdateMyHeadImgResponse(DTUpdateMyHeadImgResponse rsp) {
    }

    @Override
    public void onGetSMSGatewayResponse(DTGetSMSGatewayResponse rsp) {
    }

    @Override
    public final void onUpdateUserResponse(DTRestCallBase rsp) {
    }

    @Override
    public void onForwardCallRecordingResponse(DTForwardCallRecordingResponse rsp) {
    }

    @Override
    public void onReportDeviceResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onServerInfo(String first, String second, int value) {
    }

    @Override
    public final void onRestCallNotify(DTRestCallBase rsp) {
        callbackHandler.onRestCallNotify(rsp);
    }

    @Override
    public final void onActivationResponse(DTActivationResponse rsp) {
        callbackHandler.onActivationResponse(rsp);
    }

    @Override
    public final void onGetSettingResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetConfigPropertyListResponse(DTGetConfigPropertyListResponse rsp) {
    }

    @Override
    public final void onUpdateSettingResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onUpdateGroupNameResponse(DTUpdateGroupNameResponse rsp) {
    }

    @Override
    public final void onGetAppFeatureListResponse(DTGetAppFeatureListResponse rsp) {
    }

    @Override
    public void onQueryRegistedPhoneNumberResponse(DTQueryRegistedPhoneNumberResponse rsp) {
    }

    @Override
    public void onQuerySocialContactsResponse(DTQuerySocialContactsResponse rsp) {
    }

    @Override
    public final void onSetupBuddyPairResponse(DTSetupBuddyPairResponse rsp) {
    }

    @Override
    public final void onClientInvitedCall(long localAddress, long port, int serverId, String callId, boolean isVideo) {
    }

    @Override
    public final void onDeviceResult(int resultCode, long deviceId) {
    }

    @Override
    public final void onGetAutoLaunchOfferListResponse(DTGetAutoLaunchOfferListResponse rsp) {
    }

    @Override
    public final void onUpdateSocialContactsResponse(DTUpdateSocialContactsResponse rsp) {
    }

    @Override
    public void onQueryRecordResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetServerListResponse(DTRestCallBase rsp) {
    }

    @Override
    public void onDelGroupResponse(DTDelGroupResponse rsp) {
    }

    @Override
    public final void onDeliveryResult(long deliveryId, int destId, long result, boolean isPublicGroup) {
    }

    @Override
    public final void onGetAdListResponse(DTGetAdListResponse rsp) {
    }

    @Override
    public final void onRestCallError(int kind, int code, String cmd, int errorCode, String errorMessage) {
        callbackHandler.onRestCallError(kind, code, cmd, errorCode, errorMessage);
    }

    @Override
    public final void onActivateFacebookResponse(DTActivateFacebookResponse rsp) {
    }

    @Override
    public final void onQueryAlipayOrderResponse(DTQueryAlipayOrderResponse rsp) {
    }

    @Override
    public final void onRequestElraniaIDResponse(DTRequestElraniaIDResponse rsp) {
    }

    @Override
    public void onQuitGroupResponse(DTQuitGroupResponse rsp) {
    }

    @Override
    public final void onUploadMyProfileResponse(DTUploadMyProfileResponse rsp) {
    }

    @Override
    public void onGetUserCallRecordingsResponse(DTGetUserCallRecordingsResponse rsp) {
    }

    @Override
    public void onRequestPrivateNumberResponse(DTRequestPrivateNumberResponse rsp) {
    }

    @Override
    public final void onActivatePasswordResponse(DTActivationResponse rsp) {
        DTLog.i(TAG, "onActivatePasswordResponse response: " + rsp);
        callbackHandler.onActivatePasswordResponse(rsp);
    }

    @Override
    public void onOrderVoicemailResponse(DTOrderVoicemailResponse rsp) {
    }

    @Override
    public final void onUploadLogResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onVersionNotify(short major, short minor, short build, int value) {
    }

    @Override
    public final void onAddToFriendListResponse(DTAddToFriendListResponse rsp) {
    }

    @Override
    public void onQueryProductResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetFriendResponse(DTRestCallBase rsp) {
    }

    @Override
    public void onQueryPSTNCallRecordResponse(DTQueryPSTNCallRecordResponse rsp) {
    }

    @Override
    public final void onUpdateFriendResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetNewProductOrderResponse(DTGetNewProductOrderResponse rsp) {
    }

    @Override
    public final void onMessageReceived(DTMessage dtMessage) {
    }

    @Override
    public final void onHostInfo(String jid, String host, long port) {
    }

    @Override
    public final void onUploadLocalSuperOfferwallListResponse(DTUploadLocalSuperOfferwallListResponse rsp) {
    }

    @Override
    public final void onGetElraniaProductListResponse(DTGetElraniaProductListResponse rsp) {
        // The product list is logged only; it is not passed to callbackHandler.
        DTLog.i(TAG, "DTGetElraniaProductListResponse:  " + rsp);
    }

    @Override
    public final void onDeactivResponse(DTDeactivResponse rsp) {
        callbackHandler.onDeactivResponse(rsp);
    }

    @Override
    public final void onLoginResponse(DTLoginResponse rsp) {
        // Stopping the timer before forwarding means that, once a real login reply has arrived,
        // onTimer cannot also deliver a timed-out login result with errCode -3.
        destroyConnectingTimer();
        callbackHandler.onLoginResponse(rsp);
    }

    @Override
    public final void onGetGroupResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGiftSendResponse(DTGiftSendResponse rsp) {
    }

    @Override
    public final void onGetWebOfflineMessageResponse(DTGetWebOfflineMessageResponse rsp) {
        callbackHandler.onGetWebOfflineMessageResponse(rsp);
    }

    @Override
    public void onDeleteCallRecordingResponse(DTDeleteCallRecordingResponse rsp) {
    }

    @Override
    public final void onUpdateGroupUsersResponse(DTUpdateGroupUsersResponse rsp) {
    }

    @Override
    public final void onGetOfferNameListResponse(DTGetOfferNameListResponse rsp) {
    }

    @Override
    public void onReplaceRegisterPrimaryPhoneNumberResponse(DTReplaceRegisterPrimaryPhoneNumberResponse rsp) {
    }

    @Override
    public final void onReportEventResponse(DTRestCallBase rsp) {
    }

    @Override
    public void onRequestSpecialNumberListResponse(DTRequestSpecialNumberListResponse rsp) {
    }

    @Override
    public final void onAdRewardResponse(DTAdRewardResponse rsp) {
        callbackHandler.onAdRewardResponse(rsp);
    }

    @Override
    public void onPstnCallRequestResponse(DTPstnCallRequestResponse rsp) {
    }

    @Override
    public final void onGetCouponListResponse(DTGetCouponListResponse rsp) {
    }

    @Override
    public final void onGetOfferResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onCheckUpdateResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onMessageAck(long messageId, int status) {
    }

    @Override
    public final void onCallingConversationState(long callingConversationId, boolean isVideo) {
    }

    @Override
    public void onGetPaypalPurchaseQuotaResponse(DTGetPaypalPurchaseQuotaResponse rsp) {
    }

    @Override
    public final void onRestCallReply(DTRestCallBase rsp) {
        callbackHandler.onRestCallReply(rsp);
    }

    @Override
    public void onRegisterPhoneNumberResponse(DTRegisterPhoneNumberResponse rsp) {
    }

    @Override
    public final void onGetDeviceListResponse(DTGetDeviceListResponse rsp) {
        callbackHandler.onGetDeviceListResponse(rsp);
    }

    @Override
    public final void onDeleteFriendsResponse(DTDeleteFriendsResponse rsp) {
    }

    @Override
    public final void onGetTokenResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onValidateInviteBonusResponse(DTValidateInviteBonusResponse rsp) {
    }

    @Override
    public final void onGetFollowListInfoResponse(DTGetFollowListInfoResponse rsp) {
    }

    @Override
    public final void onGetDoDailyCheckinResponse(DTGetDoDailyCheckinResponse rsp) {
    }

    @Override
    public final void onFindNearbyFriendsResponse(DTFindNearbyFriendsResponse rsp) {
    }

    @Override
    public void onPstnCallDeleteRecordResponse(DtPstnCallDeleteRecordResponse rsp) {
    }

    @Override
    public final void onGetGroupOwnerResponse(DTGetGroupOwnerResponse rsp) {
    }

    @Override
    public final void onRefreshTokenResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onClientDisconnected(int result) {
        // Stopping the timer first keeps onTimer from reporting a connection or a timed-out login
        // after this disconnect.
        destroyConnectingTimer();
        callbackHandler.onClientDisconnected(result);
        DTLog.i(TAG, "onClientDisconnected result = " + result);

    }

    @Override
    public final void onClientEvent(int kind, int code, long l, long r) {
        // only forwarded when the upper 16 bits of the code are zero
        final int errCode = (code >> 16) & 0xffff;
        // Worked example: code 0x00000005 gives errCode 0 and is forwarded as 5, while 0x00020005
        // gives errCode 2 and is dropped. A negative code such as -1 shifts to -1 and masks to
        // 0xffff, so it is dropped too. The kind argument is never forwarded.
        if (0 == errCode) {
            callbackHandler.onClientEvent(code, l, r);
        }
    }

    @Override
    public final void onFindNearbyUsersResponse(DTFindNearbyUsersResponse rsp) {
    }

    @Override
    public void onQuerySystemContactsResponse(DTQuerySystemContactsResponse rsp) {
    }

    @Override
    public final void onGetConfigVersionCodeListResponse(DTGetConfigVersionCodeListResponse rsp) {
        callbackHandler.onGetConfigVersionCodeListResponse(rsp);
    }

    @Override
    public final void onDownloadGroupResponse(DTDownloadGroupResponse rsp) {
    }

    @Override
    public final void onUpdateSystemContactsResponse(DTUpdateSystemContactsResponse rsp) {
    }

    @Override
    public final void onGetSessionResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetInviteLinkResponse(DTGetInviteLinkResponse rsp) {
    }

    @Override
    public final void onQueryBindedEmailResponse(DTQueryBindedEmailResponse rsp) {
        callbackHandler.onQueryBindedEmailResponse(rsp);
    }

    @Override
    public final void onGetBlockUserListResponse(DTGetBlockUserListResponse rsp) {
    }

    @Override
    public final void onQueryStatusResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onResultCode(int resultCode, long id) {
    }

    @Override
    public void onBuyUserCallRecordingResponse(DTBuyUserCallRecordingResponse rsp) {
    }

    @Override
    public final void onGetNameListForCheckCompletedOfferResponse(DTGetNameListForCheckCompletedOfferResponse rsp) {
    }

    @Override
    public final void onDeleteMyHeadImgResponse(DTDeleteMyHeadImgResponse rsp) {
    }

    @Override
    public final void onGetVirtualProductListResponse(DTGetVirtualProductListResponse rsp) {
        // Logged only; nothing is forwarded.
        DTLog.i(TAG, "onGetVirtualProductListResponse:  " + rsp);
    }

    @Override
    public final void onGetNoticeResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onReportStatusResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetDeviceAppVersionOfUsersResponse(DTGetDeviceAppVersionOfUsersResponse rsp) {
    }

    @Override
    public final void onQueryEmailValidatedResponse(DTQueryEmailValidatedResponse rsp) {
    }

    @Override
    public void onQueryRateResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onClientConnected(long userId, int serverId, long localAddress, int reportType, String ip, int port) {
        DTLog.i(TAG, "onClientConnected localAddress : " + localAddress + " redirectServerIp: " + ip + " port : " + port + " serverId : " + serverId);
        // Cancelling here means a late timer cannot add a second connection report with serverId 0
        // and an empty ip.
        destroyConnectingTimer();
        callbackHandler.onClientConnected(userId, serverId, localAddress, reportType, ip, port);
    }

    @Override
    public void onAddGroupResponse(DTAddGroupResponse rsp) {
    }

    @Override
    public final void onGetRewardResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onRestCallUpdate(DTRestCallBase rsp) {
        callbackHandler.onRestCallUpdate(rsp);
    }

    @Override
    public final void onActivateDeviceResponse(DTActivationResponse rsp) {
    }

    @Override
    public final void onGetMyBalanceResponse(DTGetMyBalanceResponse rsp) {
    }

    @Override
    public final void onRestCallResponse(int type, DTRestCallBase rsp) {

        // A null response is ignored before its type is even logged.
        if (rsp == null) {
            return;
        }
        DTLog.d(TAG, "onRestCallResponse type " + type);
        // The type selects both the handler and the cast. Type 543 must carry a
        // DTCheckActivatedUserResponse and 2304 a DTCommonRestCallResponse, or the cast throws
        // ClassCastException. Types that match no branch fall through and are dropped, just like
        // the four grouped ones.
        if (type == 543) {
            callbackHandler.onCheckActivatedUserResponse((DTCheckActivatedUserResponse) rsp);
        } else if (544 == type) {
            callbackHandler.onCheckStatusResponse(rsp);
        } else if (type == 561
                || type == 2144
                || type == 2145
                || type == 2146) {
            // these response types need no handling here
        } else if (type == 2304) {
            // Type 2304 replies continue on to RestCallSender.
            handleCommonRestCallResponse((DTCommonRestCallResponse) rsp);
        }
    }

    @Override
    public final void onRequestFriendsPresenceResponse(DTRequestFriendsPresenceResponse rsp) {
    }

    @Override
    public void onReportErrorInfo(int errcode, String callId) {

        DTLog.i(TAG, "onReportErrorInfo errorType = " + errcode + " errorInfo = " + callId);

        // The same two values logged above are combined into one error message for Analytics, with
        // false as the second argument.
        Analytics.getInstance().trackError("Voice engine report error type = " + errcode + " errorInfo = " + callId, false);
    }

    @Override
    public final void onFeedbackResponse(DTRestCallBase rsp) {
    }

    @Override
    public void onResignCallRecordingURLResponse(DTResignCallRecordingURLResponse rsp) {
    }

    @Override
    public final void onNotifyPaypalPurchaseResultResponse(DTNotifyPaypalPurchaseResultResponse rsp) {
    }

    @Override
    public final void onDownloadProfileResponse(DTDownloadProfileResponse rsp) {
    }

    @Override
    public final void onGetPreferenceResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetDailyCheckinUserInfoResponse(DTGetDailyCheckinUserInfoResponse rsp) {
    }

    @Override
    public void onRequestDialInNumberResponse(DTRequestDialInNumberResponse rsp) {
    }

    @Override
    public void onRequestNXXListResponse(DTRequestNXXListResponse rsp) {
    }

    @Override
    public final void onRegisterResponse(DTRegisterResponse rsp) {
        callbackHandler.onRegisterResponse(rsp);
    }

    @Override
    public final void onSyncDataResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onRequestFriendListResponse(DTRequestFriendListResponse rsp) {
    }

    @Override
    public final void onSessionInfo(long id, String first, String second, boolean flag) {
    }

    @Override
    public void onActivateWeChatResponse(DTActivateWeChatResponse rsp) {
    }

    @Override
    public final void onNotifyAlipayPurchaseResultResponse(DTNotifyAlipayPurchaseResultResponse rsp) {
    }

    @Override
    public void onWebMessageReceived(DtWebMessage wm) {
    }

    @Override
    public final void onGetTrafficResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onDownloadHeadImgResponse(DTDownloadHeadImgResponse rsp) {
    }

    @Override
    public final void onReportTrafficResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onGetInviteResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onMessageStatus(long messageId, int status, String info) {
    }

    @Override
    public void onQueryPurchaseResponse(DTRestCallBase rsp) {
    }

    @Override
    public void onGetPrivateNumberListResponse(DTGetPrivateNumberListResponse rsp) {
    }

    @Override
    public final void onVerifyResponse(DTRestCallBase rsp) {
    }

    @Override
    public final void onSearchUserResponse(DTSearchUserResponse rsp) {
    }

    @Override
    public void onPrepareLocalCallInfoResponse(DTPrepareLocalCallInfoResponse rsp) {
    }

    @Override
    public final void onDeleteFriendRelationship(DTRestCallBase rsp) {
        DTLog.e(TAG, "onDeleteFriendRelationship");
    }

    @Override
    public final void onMessagePayload(long messageId, String payload, int encryptionType, int resource) {
    }

    @Override
    public void onActivateAccountKitResponse(DTActivateAccountKitResponse rsp) {
    }

    @Override
    public void onOrderPrivateNumberResponse(DTOrderPrivateNumberResponse rsp) {
    }

    @Override
    public void onQueryCallerNumberResponse(DTQueryCallerNumberResponse rsp) {
    }

    public final void onCallResult(int callType, int result) {
    }

    public final void handleCheckActivatedUser(DTCheckActivatedUserResponse rsp) {
        // Forwards to onCheckActivatedUser, which is a different callbackHandler method from the
        // onCheckActivatedUserResponse used for rest call type 543.
        callbackHandler.onCheckActivatedUser(rsp);
    }

    public final void handleCheckBladTypes(DTCheckBLADTypesResponse rsp) {
        DTLog.i(TAG, "onCheckBLADTypes " + rsp.toString());
        // Replaces the AdConfig black ad type list with the server's list; handleGwebInfoResponse
        // writes the same setting.
        AdConfig.getInstance().setBlackAdTypes(rsp.blackAdTypes);
    }

    public void handleSearchAdReport(DTSearchAdReportResponse rsp) {
        DTLog.i(TAG, "AppsFlyerTest searchAdReportResponse " + rsp.toString(), false);
        // Only result 1 counts as success. Any other value, including 0 or a negative number,
        // records the failure event.
        if (rsp.getResult() == 1) {
            DTLog.i(TAG, "AppsFlyerTest report success", false);
            Analytics.getInstance().trackEventNow("appflyer_report", "appflyer_report_success", null, 0);
        } else {
            DTLog.i(TAG, "AppsFlyerTest report fail", false);
            Analytics.getInstance().trackEventNow("appflyer_report", "appflyer_report_fail", null, 0);
        }
    }

    /**
     * Handle response of request gweb info.
     *
     * @param rsp DTGetGwebInfoBusResponse
     */
    public final void handleGwebInfoResponse(DTGetGwebInfoBusResponse rsp) {
        DTLog.i(TAG, "onGetGwebInfoBusResponse : " + rsp);
        // This write happens before the null checks below, so AdConfig receives blackAdTypes even
        // when the array is null.
        AdConfig.getInstance().setBlackAdTypes(rsp.blackAdTypes);

        if (rsp.getAppUpgradeInfoResponse != null) {
            // The embedded upgrade reply goes through onRestCallResponse with type 557, as if it
            // had arrived on its own.
            onRestCallResponse(557, rsp.getAppUpgradeInfoResponse);
        }

        if (rsp.getConfigVersionCodeListResponse != null) {
            // Reuses the callback, so the embedded config version list reaches callbackHandler the
            // same way a standalone reply would.
            onGetConfigVersionCodeListResponse(rsp.getConfigVersionCodeListResponse);
        }

        if ((rsp.blackAdTypes != null) && rsp.blackAdTypes.length > 0) {
            for (int i = 0; i < rsp.blackAdTypes.length; i++) {
                int adType = rsp.blackAdTypes[i];
                DTLog.i(TAG, "ad type is " + adType);

                String blackEventName = null;
                // Only four values (28, 22, 9 and 17) have an event name. Example: blackAdTypes
                // {9, 5} logs both types but sends one ad_black_list event, for 9; 5 hits default
                // and leaves blackEventName null.
                switch (adType) {
                    case 28:
                        blackEventName = "black_ad_admob";
                        break;
                    case 22:
                        blackEventName = "black_ad_flurry_native";
                        break;
                    case 9:
                        blackEventName = "black_ad_kiip";
                        break;
                    case 17:
                        blackEventName = "black_ad_mediabrix";
                        break;
                    default:
                        break;
                }

                if (blackEventName != null) {
                    Analytics.getInstance().trackEvent("ad_black_list", blackEventName, null, 0);
                }
            }
        }
    }

    public void handleCommonRestCallResponse(DTCommonRestCallResponse rsp) {
        DTLog.i(TAG, "onCommonRestCallResponse " + rsp.toString());
        // Type 2304 replies come here from onRestCallResponse; sendCommonRestCall sends its
        // requests with the same type.
        RestCallSender.onCommonRestCallResponse(rsp);
    }

    /**
     * Runs only for activated users. A missing file and a zero-length file are handled alike,
     * because File.length returns 0 for a file that does not exist. Any Throwable, including one
     * from the copy, is logged and swallowed so that init continues. init calls this before
     * initNative.
     */
    public final void checkJuCoreConfigFile() {
        if (UserInfoManager.getInstance().isActivated()) {
            try {
                String juCoreConfigDirPath = PathUtils.getCoreConfigDir();

                String juCoreConfigFilePath = juCoreConfigDirPath + "/coreconfigex.bin";
                String juCoreConfigBackFilePath = juCoreConfigDirPath + "/coreconfigexbackup";

                File configBackFile = new File(juCoreConfigBackFilePath);
                File juCoreConfigFile = new File(juCoreConfigFilePath);

                long configFileLength = juCoreConfigFile.length();
                DTLog.i(TAG, "checkJuCoreConfigFile when app is activated configFileLength = " + configFileLength);
                if (!juCoreConfigFile.exists() || configFileLength == 0) {
                    DTLog.e(TAG, "juCoreConfigFile is empty or length is 0");

                    // restore the config file from its backup
                    if (configBackFile.exists() && configBackFile.length() > 0) {
                        FileUtils.copyFile(configBackFile, juCoreConfigFile);
                    } else {
                        DTLog.e(TAG, "back file length is 0");
                    }
                }

                DTLog.i(TAG, "checkJuCoreConfigFile when app is activated end");
            } catch (Throwable e) {
                DTLog.e(TAG, "exception e = " + ThrowableUtils.getStackTrace(e));
            }
        }
    }

    /**
     * Deletes the ping directory at most once after an upgrade. That needs a stored last version,
     * a negative compareVersion result against VERSION_NAME, a PingDirState flag that is still
     * false, and an existing directory.
     */
    public final void clearOldPingDir() {

        String lastUsedAppVersion = UserInfoManager.getInstance().getLastAppVersion();

        // Without a stored version there is nothing to compare, so the method returns before
        // touching any file.
        if ((lastUsedAppVersion == null) || "".equals(lastUsedAppVersion)) {
            Log.i(TAG, "clearOldPingDir lastAppVersion is null or empty");
            return;
        }

        try {
            String juCoreConfigDirPath = PathUtils.getCoreConfigDir();
            String pingPath = juCoreConfigDirPath + "/ping";

            // Every non-digit character becomes a dot before the comparison, so a stored '1-4-0'
            // becomes '1.4.0', and '1.4.0' stays unchanged.
            lastUsedAppVersion = lastUsedAppVersion.replaceAll("[^\\d]", ".");

            Log.i(TAG, "clearOldPingDir lastAppVersion = " + lastUsedAppVersion + " pingDir = " + pingPath);
            if (AppUtils.compareVersion(lastUsedAppVersion, AppConstants.VERSION_NAME) < 0) {
                boolean hasCleared = PingDirState.hasCleared();
                Log.i(TAG, "clearOldPingDir the app is upgrade to " + AppConstants.VERSION_NAME + " hasClearPingDir " + hasCleared);
                if (!hasCleared) {
                    File pingDir = new File(pingPath);
                    if (pingDir.exists()) {
                        // The flag is set whatever deleteDir returns, so a failed delete is not
                        // retried. When the directory is absent, the flag stays false and the
                        // check repeats on the next call.
                        boolean deleted = FileUtils.deleteDir(pingPath);
                        Log.i(TAG, "clearOldPingDir deleted " + deleted);

                        //clear ping done
                        PingDirState.setCleared(true);
                    } else {

                        Log.i(TAG, "clearOldPingDir ping directory not exist");
                    }
                }
            } else {

                Log.i(TAG, "clearOldPingDir don't need clear ping dir");
            }
        } catch (Throwable e) {
            Log.e(TAG, "clearOldPingDir exceptoin " + ThrowableUtils.getStackTrace(e));
        }
    }

    /**
     * Runs the native ping and connects only when its result is 0, the returned address is
     * non-empty and PingConfig says the new ping is not available. In every other case, including
     * a null result, it only logs.
     */
    public final void launchPing(long localAddress) {
        PingResult pingRet = ping(ptr, localAddress);
        if (pingRet != null) {
            DTLog.i(TAG, String.format("Launch ping ret(%d)", pingRet.getResult()));
            if (pingRet.getResult() == 0) {
                if (pingRet.getServerAddress() == null || pingRet.getServerAddress().length() <= 0) {
                    DTLog.e(TAG, String.format("Ping has reslut but ip is empty"));
                } else {
                    DTLog.i(TAG, String.format("Ping has result %s port(%d)", pingRet.getServerAddress(), pingRet.getPort()));

                    // only use the native ping result when the new ping is not available
                    if (!PingConfig.getInstance().isNewPingAvailable()) {
                        DTLog.d(TAG, "ping newping is not available use juping ");
                        // connect applies its own port rules, so the port actually used can differ
                        // from pingRet.getPort().
                        connect(pingRet.getServerAddress(), pingRet.getPort());
                    } else {
                        DTLog.i(TAG, "ping new is available don't use juping result");
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the ptr field; allocMessageIdForSelf passes the field.
     */
    public final long allocMessageId(long ptr) {
        return SolneRioForJNI.INSTANCE.nativeAllocMessageId(ptr);
    }

    /**
     * The order of steps matters. The version is set and the ping directory and config file are
     * checked before initNative; getDeviceId and getBuildType run after it, so they use the new
     * handle. Any Exception skips all remaining steps, including starting the heartbeat, and is
     * only printed.
     */
    public final void init(String rootDoc, Context context) {
        if (!isLibraryLoaded()) {
            return;
        }
        try {
            String currentVersion = UserInfoManager.getInstance().getAppVersion();
            // Expects three dash-separated numbers: '3-2-1' gives setVersion(3, 2, 1). Fewer than
            // three parts, a non-numeric part or a value outside the short range throws, and
            // control lands in the catch below.
            String[] version = currentVersion.split("-");
            setVersion(Short.valueOf(version[0]), Short.valueOf(version[1]), Short.valueOf(version[2]));
            Log.d(TAG, "appVersion " + currentVersion);

            clearOldPingDir();

            // Takes no handle, so it can run before nativeInit.
            setRootDocumentDir(rootDoc);
            checkJuCoreConfigFile();
            webProxyCallback = new WebProxyCallback();
            long webProxyCallbackPtr = webProxyCallback.getPtr();
            // After this call, ptr holds the handle from nativeInit, and every later wrapper uses
            // it.
            initNative(webProxyCallbackPtr, context);
            // The return value is ignored; the call fills the deviceId cache using the fresh
            // handle.
            getDeviceId();

            int tpBuildType = getBuildType();
            // The build type, read with the new handle, is stored in UserInfoManager.
            UserInfoManager.getInstance().setBuildType(tpBuildType);
            if (tpBuildType == 1) {
                // Turns DTLog debug output on for build type 1; nothing here turns it off again.
                DTLog.setDbg(true);
            }


            // The no-argument Handler constructor binds to the calling thread's Looper and throws
            // if that thread has none, so init must run on a thread with a Looper. The first
            // heartbeat runs 100 ms later, and run then reposts itself.
            handler = new Handler();
            handler.postDelayed(this, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            destroyNative();
        } finally {
            super.finalize();
        }
    }

    /**
     * Releases only callbackHandler; the native client, the timer and the heartbeat loop are left
     * running. Any Exception is ignored.
     */
    public void release() {
        try {
            if (callbackHandler != null) {
                callbackHandler.release();
            }
        } catch (Exception e) {

        }

    }

    public void sendCommonRestCall(DTCommonRestCallCmd dtCommonRestCallCmd) {
        // Sends with type 2304, the same type that onRestCallResponse routes to
        // handleCommonRestCallResponse.
        restCall(ptr, 2304, dtCommonRestCallCmd);
    }

    public void sendProxyRestCall(long trackCode, String tag, String method, String uri, String body) {
        proxyRestCall(ptr, trackCode, tag, method, uri, body);
    }

    public void webOnResponse(int httpType, int trackCode, String content) {
        webOnResponseNative(ptr, httpType, trackCode, content);
    }

    public final void heartbeat() {
        // Called by run about every 100 ms once init has started the loop.
        heartbeatNative(ptr);
    }

    public final void disconnect() {
        disconnectNative(ptr);
    }

    public final void requestOfflineMessages() {
        requestAllOfflineMessage(ptr);
    }

    public void login(DTLoginCmd cmd) {
        DTLog.i(TAG, "loginCmd : " + cmd);
        // The timer is armed before the request is sent, so a reply that never arrives still ends
        // in onTimer; onLoginResponse cancels the timer.
        scheduleConnectingTimer();
        restCall(ptr, 258, cmd);
    }

    public void reportSearchAd(SearchAdReportCmd cmd) {
        DTLog.i(TAG, "AppsFlyerTest report searchAdReport");
        // Sent with type 1007 through RestCallSender rather than through the native restCall.
        RestCallSender.send(1007, cmd);
    }

    public final void requestGwebInfo() {
        DTGetGwebInfoBusCmd cmd = new DTGetGwebInfoBusCmd();
        cmd.appId = AppConstants.APP_ID;
        // The command carries the app id, store id 2, the country code and the client version.
        cmd.storeId = 2;
        cmd.countryCode = CountryUtils.getCountryCode();
        cmd.clientVersion = AppUtils.getClientVersion();
        // Sent as type 105 through RestCallSender rather than through the native restCall.
        RestCallSender.send(105, cmd);
    }

    public final void activateDevice(DTActivationCmd cmd) {
        // The analytics event is recorded before the request is sent, so it counts attempts, not
        // successes.
        Analytics.getInstance().trackEvent("sky_register", "activate_device", null, 0);
        restCall(ptr, 777, cmd);
    }

    public final void registerDevice(DTRegisterCmd cmd) {
        // Like activateDevice, records the start event first and then sends type 776.
        Analytics.getInstance().trackCountEvent("deviceregister_start", false, 1);
        restCall(ptr, 776, cmd);
    }

    public void setSecureSocket(boolean bEnabled) {
        // Uses the current ptr, so calling it before init applies the setting to the handle read
        // in the constructor.
        setSecureSocketEnabled(ptr, bEnabled);
    }

    public void setSocketAntiDpi(boolean bEnabled) {
        setSocketAntiDPIEnabledNative(ptr, bEnabled);
    }

    public final void deactivateSelf(DTDeactiveSelf cmd) {
        restCall(ptr, 512, cmd);
    }

    public final void sendPushToken(DTRegisterPushToken cmd) {
        restCall(ptr, 770, cmd);
    }

    public final void requestWebOfflineMessage(DTRestCallBase cmd) {
        restCall(ptr, 1792, cmd);
    }

    public final void deleteWebOfflineMessage(DTDelWebOfflineMessageByTimeCmd cmd) {
        restCall(ptr, 1793, cmd);
    }

    public final long allocTrackCode(int flags) {
        return allocTrackCodeNative(ptr, flags);
    }

    public final void requestMyBalance() {
        sendMyBalanceCmd(new DTGetMyBalanceCmd());
    }

    public final long allocMessageIdForSelf() {
        return allocMessageId(ptr);
    }

    /**
     * Passes the type through to the native data usage monitor for the current handle.
     */
    public final void setDataUsageMonitor(int type) {
        setDataUsageMonitorNetworkType(ptr, type);
    }

    /**
     * Every native command in this class goes out through here. handle is used as given, and the
     * callers in this class pass the ptr field.
     */
    public final void restCall(long handle, int nCmdType, Object paramObj) {
        SolneRioForJNI.INSTANCE.nativeRestCall(handle, nCmdType, paramObj);
    }

    public final void sendMyBalanceCmd(DTGetMyBalanceCmd cmd) {
        DTLog.i(TAG, "getMyBalance ");
        BalanceRequest.request(null);

    }

    public final void sendRestCall(DTRestCallBase cmd) {
        // Generic commands all go out under one type, 783.
        restCall(ptr, 783, cmd);
    }

    public final void handleAppEnterBackground() {
        // Background and foreground events go to the native layer with the current handle; nothing
        // here tracks which state is active.
        handleAppEnterBackgroundNative(ptr);
    }

    public final void handleAppEnterForeground() {
        handleAppEnterForegroundNative(ptr);
    }

    public final void setDataUsageMonitorNetworkType(long handle, int type) {
        SolneRioForJNI.INSTANCE.nativeSetDataUsageMonitorNetworkType(handle, type);
    }

    //timer
    public final void scheduleConnectingTimer() {
        // Stopping any previous timer first keeps exactly one timer live, so repeated connect or
        // login calls restart the countdown instead of stacking timers.
        destroyConnectingTimer();
        DTLog.d(TAG, "scheduleConnectingTimer");
        connectingTimer = new DTTimer(60000, false, this);
        connectingTimer.start();
    }

    public final void destroyConnectingTimer() {
        // The null check lets repeated calls, for example from several callbacks in a row, do
        // nothing after the first.
        if (connectingTimer != null) {
            DTLog.d(TAG, "destoryConnectingTimer");
            connectingTimer.stop();
            connectingTimer = null;
        }
    }

    @Override
    public void onTimer(DTTimer timer) {
        // Only the current connecting timer counts; a timer that has since been replaced fails
        // this check and is ignored.
        if (timer.equals(connectingTimer)) {
            AppConnectionManager.ConnectionStatus connStatus = AppConnectionManager.getInstance().getConnectionStatus();
            DTLog.d(TAG, String.format("connecting time out connect status(%s)", connStatus.toString()));
            // If the status is still CONNECTING, it reports a connection anyway: the stored user
            // id, serverId 0, localAddress 0, report type 9, an empty ip and port 443. LOGING
            // reports a login failure with errCode -3. Any other status does nothing.
            if (connStatus == AppConnectionManager.ConnectionStatus.CONNECTING) {
                int port = 443;
                callbackHandler.onClientConnected(UserInfoManager.getInstance().getUserId(), 0, 0, 9, "", port);
            } else if (connStatus == AppConnectionManager.ConnectionStatus.LOGING) {
                DTLoginResponse rsp = new DTLoginResponse();
                rsp.errCode = -3;
                callbackHandler.onLoginResponse(rsp);
            }
        }
    }

    //native method
    public void initNative(long httpProxycallbackPtr, Context context) {
        SolneRioForJNI.INSTANCE.nativeInit(httpProxycallbackPtr, context);
        // ptr is refreshed from the JNI singleton right after nativeInit, replacing the handle
        // read in the constructor.
        ptr = SolneRioForJNI.INSTANCE.getmPtr();
    }

    public final String getDeviceId() {
        // An empty string counts as missing, so an empty native answer is fetched again on every
        // call.
        if (deviceId != null && !"".equals(deviceId)) {
            return deviceId;
        } else {
            deviceId = getDeviceIdNative(ptr);
            return deviceId;
        }
    }

    public final boolean connectNative(long handle, String serverAddr, int port, int flags) {
        return SolneRioForJNI.INSTANCE.nativeConnect(handle, serverAddr, port, flags);
    }

    public final boolean isConnecting(long handle) {
        // connect calls this right after a true nativeConnect to decide whether to tell
        // AppConnectionManager.
        return SolneRioForJNI.INSTANCE.nativeIsConnecting(handle);
    }

    public final void disconnectNative(long handle) {
        SolneRioForJNI.INSTANCE.nativeDisconnect(handle);
    }

    public final void handleAppEnterBackgroundNative(long handle) {
        SolneRioForJNI.INSTANCE.nativeHandleAppEnterBackground(handle);
    }

    public final void handleAppEnterForegroundNative(long handle) {
        SolneRioForJNI.INSTANCE.nativeHandleAppEnterForeground(handle);
    }

    public final PingResult ping(long handle, long localAddress) {
        return SolneRioForJNI.INSTANCE.nativePing(handle, localAddress);
    }

    public final void proxyRestCall(long handle, long trackCode, String tag, String method, String uri, String body) {
        SolneRioForJNI.INSTANCE.nativeProxyRestCall(handle, trackCode, tag, method, uri, body);
    }

    public final void requestAllOfflineMessage(long handle) {
        SolneRioForJNI.INSTANCE.nativeRequestAllOfflineMessage(handle);
    }

    public final void setRootDocumentDir(String rootDoc) {
        // Takes no handle, and init calls it before initNative.
        SolneRioForJNI.INSTANCE.nativeSetRootDocumentDir(rootDoc);
    }

    public final void setSecureSocketEnabled(long handle, boolean bEnabled) {
        SolneRioForJNI.INSTANCE.nativeSetClientSecureSocketEnabled(handle, bEnabled);
    }

    public final String getLoginToken() {
        // Uses the current ptr, so the result depends on the handle from the last nativeInit.
        return getLoginTokenNative(ptr);
    }

    public String getAesKey() {
        return SolneRioForJNI.INSTANCE.nativeGetAESKey();
    }

    public String getAesKeyForInverted() {
        return SolneRioForJNI.INSTANCE.nativeGetAESKeyForInverted();
    }

    public final void webOnResponseNative(long handle, int httpType, int trackCode, String content) {
        SolneRioForJNI.INSTANCE.nativeWebOnResponse(handle, httpType, trackCode, content);
    }

    public void heartbeatNative(long handle) {
        SolneRioForJNI.INSTANCE.nativeHeartbeat(handle);
    }

    public final void destroyNative() {
        // Takes no handle; finalize calls it.
        SolneRioForJNI.INSTANCE.nativeDestroy();
    }

    public final long allocTrackCodeNative(long handle, int nFlags) {
        return SolneRioForJNI.INSTANCE.nativeAllocTrackCode(handle, nFlags);
    }

    public final String getDeviceIdNative(long handle) {
        return SolneRioForJNI.INSTANCE.nativeGetDeviceId(handle);
    }

    public final String getLoginTokenNative(long handle) {
        return SolneRioForJNI.INSTANCE.nativeGetLoginToken(handle);
    }

    public final void setSocketAntiDPIEnabledNative(long handle, boolean bEnabled) {
        SolneRioForJNI.INSTANCE.nativeSetSocketAntiDPIEnabled(handle, bEnabled);
    }

    public static int getBuildTypeNative() {
        return SolneRioForJNI.nativeGetBuildType();
    }

    //end native method

    @Override
    public void run() {
        // Sends a heartbeat, then reposts itself for another run about 100 ms later on the
        // handler's thread. Nothing in this class removes the callback.
        heartbeat();
        handler.postDelayed(this, 100);
    }

    public final boolean connect(final String serverAddr, int hport) {
        // A null or empty address or a non-positive port returns false before any stored state
        // changes and before the timer is armed.
        if (serverAddr == null || serverAddr.length() == 0 || hport <= 0) {
            DTLog.e(TAG, String.format("SolneRio connect Invlid arguments"));
            return false;
        }

        boolean ret;
        int port = hport;

        DTLog.i(TAG, "connect serverAddr = " + serverAddr + " port = " + port + " usedPort = " + UserInfoManager.getInstance().getUsedPort() + " isAvailble " + PingConfig.getInstance().isNewPingAvailable(), false);
        // The port rules below apply only when the new ping is not available; otherwise hport is
        // used as given.
        if (!PingConfig.getInstance().isNewPingAvailable()) {

            if (UserInfoManager.getInstance().getUsedPort() != 0) {

                // A stored port overrides hport. Example: stored 443, hport 8443 and isUaeUser
                // true give port 8080, stored with fail count 0; with isUaeUser false, the stored
                // 443 is used as is.
                port = UserInfoManager.getInstance().getUsedPort();
                if (AppUtils.isUaeUser() && (port == 443 || port == 50321)) {
                    UserInfoManager.getInstance().setUsedPort(8080);
                    UserInfoManager.getInstance().setPortFailCount(0);
                    port = 8080;
                }

                DTLog.i(TAG, "connect change port to " + port, false);
            } else if (UserInfoManager.getInstance().getUsedPort() == 0) {
                // No port is stored yet, so hport is used, or 8080 when isUaeUser is true. That
                // port is stored with fail count 0.
                boolean bUAEUser = AppUtils.isUaeUser();
                DTLog.i(TAG, "connect set used port to " + port + " isUaeUser = " + bUAEUser, false);

                if (bUAEUser) {
                    port = 8080;
                }
                UserInfoManager.getInstance().setUsedPort(port);
                UserInfoManager.getInstance().setPortFailCount(0);
            }

            // only the stored port is changed here, the current connection keeps its port
            if (!AppUtils.isUaeUser() && (port == 50321)) {
                DTLog.i(TAG, " Non uae user use the specific port", false);
                UserInfoManager.getInstance().setUsedPort(443);
                UserInfoManager.getInstance().setPortFailCount(0);
            }
        }
        // For isUsUser, the stored port is replaced by getUsPort, but the port passed to
        // setServerAddress and connectNative below stays unchanged.
        if (AppUtils.isUsUser()) {

            int usPort = AppConnectionManager.getInstance().getUsPort();

            UserInfoManager.getInstance().setUsedPort(usPort);
            DTLog.i(TAG, "user is from us, port : " + usPort);
        }

        // The port saved here is the one about to be used, which can differ from the stored used
        // port set above.
        UserInfoManager.getInstance().setServerAddress(serverAddr, port);
        UserInfoManager.getInstance().saveConnectInfo();

        ret = connectNative(ptr, serverAddr, port, 0);
        if (ret) {
            // A true return that does not leave the client connecting is only logged.
            // AppConnectionManager hears of the attempt only when isConnecting confirms it.
            if (isConnecting(ptr)) {
                AppConnectionManager.getInstance().onConnecting();
            } else {
                DTLog.e(TAG, "native Is Not connecting");
            }
        } else {
            DTLog.e(TAG, String.format("connect return false"));
        }
        // The timer is armed even when connectNative returned false, so onTimer still checks the
        // connection status after the timeout.
        scheduleConnectingTimer();
        return ret;
    }
}
