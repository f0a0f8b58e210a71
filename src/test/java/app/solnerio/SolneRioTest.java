/*
 * Drives the SolneRio singleton against SolneRioForJNI.INSTANCE. Its answers map scripts the error
 * code each command's reply carries, and its fields record the connect target and the commands
 * sent. Replies come back as EventBus events: onEvent queues every event, and next takes the first
 * of a requested type while holding the others for later calls. Timers such as the login timeout
 * run on the Robolectric main looper, so tests advance it with idleFor instead of waiting.
 */
package app.solnerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.datatype.DTCheckActivatedUserResponse;
import me.elrania.app.im.datatype.DTCheckBLADTypesResponse;
import me.elrania.app.im.datatype.DTCommonRestCallResponse;
import me.elrania.app.im.datatype.DTDeactivResponse;
import me.elrania.app.im.datatype.DTDeactiveSelf;
import me.elrania.app.im.datatype.DTGetConfigVersionCodeListResponse;
import me.elrania.app.im.datatype.DTLoginResponse;
import me.elrania.app.im.datatype.DTRestCallBase;
import me.elrania.app.im.manager.AppConnectionManager;
import me.elrania.app.im.manager.AppConnectionManager.ConnectionStatus;
import me.elrania.app.im.tp.SolneRioForJNI;
import vpn.app.core.base.user.UserInfoManager;
import vpn.app.core.base.util.PathUtils;
import vpn.app.core.base.util.PingDirState;

/** SolneRio as DTApplication starts it, on the native-client stand-in, with its replies read from EventBus. */
@RunWith(RobolectricTestRunner.class)
public class SolneRioTest {

    /**
     * A blocking queue because events may be posted from a thread other than the test's; next
     * polls it with a timeout.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final List<Object> skipped = new ArrayList<>();
    private final SolneRioForJNI client = SolneRioForJNI.INSTANCE;
    private SolneRio solneRio;

    @Before
    public void setUp() {
        // Answers left by an earlier test would change every reply, and onDisconnected puts the
        // shared connection state back to disconnected.
        client.answers.clear();
        AppConnectionManager.getInstance().onDisconnected();
        solneRio = SolneRio.getInstance();
        // Registered per test and unregistered in tearDown, so an old test instance never keeps
        // collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to methods named onEvent by parameter type; taking Object makes this one
     * receive every event.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /** The next event of the type; events of other types are kept for a later call, in order. */
    private <T> T next(Class<T> type) throws InterruptedException {
        for (Object event : skipped) {
            if (type.isInstance(event)) {
                // Removing during the loop does no harm here because the method returns right
                // away, before the iterator advances.
                skipped.remove(event);
                return type.cast(event);
            }
        }
        Object event;
        // Each wait lasts up to five seconds; a null poll means nothing more came, and the missing
        // type fails the test.
        while ((event = events.poll(5, TimeUnit.SECONDS)) != null) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
            skipped.add(event);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void deactivateSelfReplyReachesEventBus() throws Exception {
        // With no scripted answer, the reply carries error code 0.
        solneRio.deactivateSelf(new DTDeactiveSelf());
        assertEquals(0, next(DTDeactivResponse.class).getErrCode());

        // Scripting 60011 for command 512 makes the next reply carry that code.
        client.answers.put(512, 60011);
        solneRio.deactivateSelf(new DTDeactiveSelf());
        assertEquals(60011, next(DTDeactivResponse.class).getErrCode());
    }

    /**
     * Sets the SIM country and the stored port, connects on 443 and returns the port the client
     * was actually given.
     */
    private int connectPort(String country, int storedPort) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(country);
        UserInfoManager.getInstance().setUsedPort(storedPort);
        assertTrue(solneRio.connect("10.0.0.1", 443));
        return client.connectPort;
    }

    @Test
    public void connectChoosesThePort() throws Exception {
        UserInfoManager user = UserInfoManager.getInstance();
        // For fr: with nothing stored, 443 is used and stored; stored 8080 and 50321 are used, and
        // after the 50321 connect the stored port reads 443.
        assertEquals(443, connectPort("fr", 0));
        assertEquals(443, user.getUsedPort());
        assertEquals(8080, connectPort("fr", 8080));
        assertEquals(50321, connectPort("fr", 50321));
        assertEquals(443, user.getUsedPort());
        // For ae, 8080 is always used and stored; for us, a stored 8080 is used while US_PORT is
        // what gets stored.
        assertEquals(8080, connectPort("ae", 0));
        assertEquals(8080, connectPort("ae", 50321));
        assertEquals(8080, user.getUsedPort());
        assertEquals(8080, connectPort("us", 8080));
        assertEquals(AppConnectionManager.US_PORT, user.getUsedPort());

        // An empty host or a zero port is refused before reaching the client, so connectAddress
        // stays null.
        client.connectAddress = null;
        assertFalse(solneRio.connect("", 443));
        assertFalse(solneRio.connect("10.0.0.1", 0));
        assertNull(client.connectAddress);
        // the last connect is answered, and logs in, within this test
        next(DTLoginResponse.class);
    }

    @Test
    public void aConnectIsAnsweredAndLogsInAndADisconnectEndsIt() throws Exception {
        assertTrue(solneRio.connect("10.0.0.2", 443));
        // connect returns while the attempt is still CONNECTING; the ClientConnected event with
        // the host, then a login reply with code 0, move it to LOGINED.
        assertEquals(ConnectionStatus.CONNECTING, AppConnectionManager.getInstance().getConnectionStatus());
        CallbackHandler.ClientConnected connected = next(CallbackHandler.ClientConnected.class);
        assertEquals("10.0.0.2", connected.ip);
        assertEquals(0, next(DTLoginResponse.class).errCode);
        assertEquals(ConnectionStatus.LOGINED, AppConnectionManager.getInstance().getConnectionStatus());
        assertFalse(solneRio.getLoginToken().isEmpty());

        solneRio.disconnect();
        assertEquals(0, next(CallbackHandler.ClientDisconnected.class).result);
        // Sixty-one seconds on the main looper settle the status at DISCONNECTED without a single
        // further command being sent.
        int commands = client.sentCommands.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ConnectionStatus.DISCONNECTED, AppConnectionManager.getInstance().getConnectionStatus());
        assertEquals(commands, client.sentCommands.size());
    }

    @Test
    public void loginWithoutReplyTimesOutAfter60Seconds() throws Exception {
        // Leaving 258 unanswered means the login that this connect report starts never gets a
        // reply.
        client.answers.put(258, SolneRioForJNI.NO_ANSWER);
        // the native client reports a connect: the app logs in over it
        solneRio.onClientConnected(1, 1, 0, 0, "10.0.0.1", 443);
        assertEquals(ConnectionStatus.LOGING, AppConnectionManager.getInstance().getConnectionStatus());
        assertNotNull(next(CallbackHandler.ClientConnected.class));

        // Nothing is posted after 59 seconds; at 60, a login reply with code -3 arrives and the
        // status drops to DISCONNECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(events.poll());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-3, next(DTLoginResponse.class).errCode);
        assertEquals(ConnectionStatus.DISCONNECTED, AppConnectionManager.getInstance().getConnectionStatus());
    }

    @Test
    public void onClientEventForwardsOnlyCodesWithZeroUpperBits() throws Exception {
        // 0x00010005 has an upper bit set and is dropped; 5 is forwarded, and nothing else is
        // queued.
        solneRio.onClientEvent(0, 0x00010005, 0, 0);
        solneRio.onClientEvent(0, 5, 0, 0);
        assertEquals(5, next(CallbackHandler.ClientEvent.class).code);
        assertNull(events.poll());
    }

    @Test
    public void onRestCallResponseDispatchesByType() throws Exception {
        DTCheckActivatedUserResponse checked = new DTCheckActivatedUserResponse();
        // 543 and 544 post the very response object passed in, not a copy.
        solneRio.onRestCallResponse(543, checked);
        assertSame(checked, next(DTRestCallBase.class));
        DTRestCallBase status = new DTRestCallBase();
        solneRio.onRestCallResponse(544, status);
        assertSame(status, next(DTRestCallBase.class));

        // 2304: a common rest call's answer, here the app settings (command 105)
        DTCommonRestCallResponse common = new DTCommonRestCallResponse();
        // Command 105's JSON is applied: its blackAdTypes become the blacklist, and its nested
        // version-code response is posted on its own.
        common.commandType = 105;
        common.json = "{\"blackAdTypes\":[28,9],\"getConfigVersionCodeListResponse\":{}}";
        solneRio.onRestCallResponse(2304, common);
        assertArrayEquals(new int[]{28, 9}, AdConfig.getInstance().getAdProviderBlackList());
        assertNotNull(next(DTGetConfigVersionCodeListResponse.class));
    }

    @Test
    public void handleCheckBladTypesSetsTheBlackAdTypes() {
        DTCheckBLADTypesResponse rsp = new DTCheckBLADTypesResponse();
        rsp.blackAdTypes = new int[]{17};
        // The reply's array replaces the blacklist.
        solneRio.handleCheckBladTypes(rsp);
        assertArrayEquals(new int[]{17}, AdConfig.getInstance().getAdProviderBlackList());
    }

    @Test
    public void checkJuCoreConfigFileRestoresTheEmptyConfigFromItsBackup() throws Exception {
        File dir = new File(PathUtils.getCoreConfigDir());
        // Before a session is saved, the empty config is left as it is; after saveSession, the
        // same check copies the backup's bytes into it.
        Files.write(new File(dir, "coreconfigexbackup").toPath(), "cfg".getBytes());
        File config = new File(dir, "coreconfigex.bin");
        Files.write(config.toPath(), new byte[0]);

        solneRio.checkJuCoreConfigFile();
        assertEquals(0, config.length());
        UserInfoManager.getInstance().saveSession(7, "token");
        solneRio.checkJuCoreConfigFile();
        assertEquals("cfg", new String(Files.readAllBytes(config.toPath())));
    }

    @Test
    public void clearOldPingDirDeletesItOnAnUpgradeOnly() throws Exception {
        File ping = new File(PathUtils.getCoreConfigDir(), "ping");
        assertTrue(new File(ping, "servers").mkdirs());
        // With no last version stored, the directory is kept; once a last version of 0-9-3 is
        // recorded, the check deletes it and marks the clearing done.
        solneRio.clearOldPingDir();
        assertTrue(ping.exists());

        RuntimeEnvironment.getApplication().getSharedPreferences(UserInfoManager.PREFS, Context.MODE_PRIVATE)
                .edit().putString(UserInfoManager.KEY_LAST_APP_VERSION, "0-9-3").commit();
        solneRio.clearOldPingDir();
        assertFalse(ping.exists());
        assertTrue(PingDirState.hasCleared());
    }

    @Test
    public void getDeviceIdIsCachedOnceNotEmpty() {
        // With ptr 0 the id is empty and not cached. With the handle, the id is read and cached,
        // so it still comes back after ptr is zeroed. The handle is restored afterwards for other
        // tests.
        long handle = solneRio.ptr;
        solneRio.deviceId = null;
        solneRio.ptr = 0;
        assertEquals("", solneRio.getDeviceId());
        solneRio.ptr = handle;
        String id = solneRio.getDeviceId();
        assertFalse(id.isEmpty());
        solneRio.ptr = 0;
        assertEquals(id, solneRio.getDeviceId());
        solneRio.ptr = handle;
    }
}
