/*
 * Runs the IM client's background jobs end to end against ImServer. It covers registration through
 * LCMRegister and LCMIntentService, the MessengerService socket login, chats arriving from and
 * sent to a second user on a raw socket, offline sync, pushes, cleaning, and retry with back-off.
 * setUp clears static state left by earlier tests through reflection and starts the server.
 * tearDown destroys any chat service and waits for the server to see ME offline before stopping
 * it. Background work runs on real threads while Android callbacks run on Robolectric's main
 * looper, so every wait goes through await, which pumps that looper between checks.
 */
package com.ralsanex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.message.LCMIntentService;
import com.prilania.mobile.leju.newoverseas.mine.ui.LoginActivity;
import com.prilania.mobile.leju.newoverseas.mine.ui.MineJobsTest;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;
import com.ralsanex.app.bean.ConversationEntity;
import com.ralsanex.app.bean.MessageEntity;
import com.ralsanex.app.bean.OrderEntity;
import com.ralsanex.app.database.IMContentDB;
import com.ralsanex.app.http.IInterface;
import com.ralsanex.app.http.OKHttpClientManager;
import com.ralsanex.app.http.ResponseCallback;
import com.ralsanex.chat.remote.ChatService;
import com.ralsanex.chat.service.ChatServiceProxy;
import com.ralsanex.chat.service.ChatServiceSub;
import com.ralsanex.chat.service.ChatTask;
import com.ralsanex.chat.service.MessengerService;
import com.ralsanex.chat.util.ChatUtil;
import com.ralsanex.chat.util.LCMRegister;
import com.ralsanex.comm.LeimConfig;
import com.ralsanex.comm.LeimMessages;
import com.ralsanex.comm.LengthPrefixEncoder;
import com.ralsanex.comm.LeimProtobuf.ChatType;
import com.ralsanex.comm.LeimProtobuf.Msg;
import com.ralsanex.comm.LeimProtobuf.PushMsgType;
import com.ralsanex.imserver.ImServer;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The IM jobs against the replacement server (ImServer) running in-process on LeimConfig's localhost ports.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    private static final String ME = "1001";
    private Application app;
    private ImServer server;
    /**
     * Set only by login or the app-login test. tearDown uses it to decide whether a connection has
     * to be torn down.
     */
    private MessengerService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics survive from one test to the next, so the database handle, the running
        // flag and the socket are cleared here. The field names are looked up by string and must
        // follow any rename.
        setStatic(IMContentDB.class, "mContentDB", null);
        setStatic(MessengerService.class, "state", false);
        setStatic(MessengerService.class, "mSocketChannel", null);
        // Started before any client code runs, so registration and the socket login find it on the
        // configured address and port.
        server = ImServer.start(LeimConfig.httpBaseUrl, LeimConfig.socketPort);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.onDestroy();
            // Destroying the service closes the connection. The wait lets the server observe the
            // disconnect before it is stopped.
            await(() -> !server.isOnline(ME));
        }
        server.stop();
    }

    /**
     * Writes a private static field by name. A final field or a wrong name throws, which fails the
     * test in setUp.
     */
    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for at most 20 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // Each round checks the condition and fails once 20 s of wall time have passed. It then
        // advances the main looper by one second of virtual time, running any delayed posts that
        // are due, and sleeps 20 ms so worker threads can move. At 20 ms or more per round, that
        // is at most about 1000 rounds and 1000 s of virtual time.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    /** Waits for the receiver to start LCMIntentService and runs the intent through it. */
    private Intent runNextIntentService() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            // Started services of other classes are skipped and consumed along the way, so they
            // cannot be fetched again.
            while (next != null && !LCMIntentService.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedService();
            }
            started[0] = next;
            return next != null;
        });
        // The intent service is built and its handler is called directly, since Robolectric only
        // records the start.
        LCMIntentService intentService = Robolectric.buildIntentService(LCMIntentService.class, started[0]).create().get();
        intentService.onHandleIntent(started[0]);
        return started[0];
    }

    private Intent broadcast(String action) {
        // Searches in sending order and returns the earliest match, so a later broadcast with the
        // same action is never seen. Returns null when none was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** Registers ME, starts the chat service and waits until the server acked the login. */
    private void login() throws Exception {
        service = Robolectric.buildService(MessengerService.class).create().get();
        LCMRegister.authorize(app, ME, "1");
        awaitLoginAck();
    }

    private void awaitLoginAck() throws Exception {
        // The registration answer has to be processed first. Only then can the login broadcast
        // with present_type 1, the acked state, appear.
        runNextIntentService();
        await(() -> {
            Intent login = broadcast("com.ralsanex.chat.ACTION_LOGIN");
            return login != null && login.getIntExtra("present_type", 0) == 1;
        });
    }

    @Test
    public void registrationAnswersTokenThroughTheBroadcast() throws Exception {
        LCMRegister.authorize(app, ME, "1");
        Intent registration = runNextIntentService();

        // The registration answer comes back under the package name plus .intent.REGISTRATION,
        // with the stored token as clientToken.
        assertEquals(app.getPackageName() + ".intent.REGISTRATION", registration.getAction());
        assertEquals(LCMRegister.getLcmToken(app), registration.getStringExtra("clientToken"));
        assertFalse(LCMRegister.getLcmToken(app).isEmpty());
        assertEquals(ME, LCMRegister.getLcmUid(app));
        // The welcome order is stored under the from id "-2147483648", the text form of
        // Integer.MIN_VALUE.
        OrderEntity welcome = ChatUtil.queryOrderByFromId(app, String.valueOf(Integer.MIN_VALUE));
        assertEquals("sysmsg", welcome.getOrderAction());
    }

    @Test
    public void connectsAndLoginIsAcked() throws Exception {
        login();

        assertTrue(server.isOnline(ME));
        // After login the client id is ME with @android appended, here 1001@android.
        assertEquals(ME + "@android", LCMRegister.getClientId(app));
        assertEquals(ME, broadcast("com.ralsanex.chat.ACTION_LOGIN").getStringExtra("data"));
    }

    @Test
    public void passwordLoginInTheAppRegistersAndConnectsTheUsersImId() throws Exception {
        // The app's API server is needed only here, so it is started in the test. The finally
        // block stops it and logs out, keeping the login out of later tests.
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        try {
            service = Robolectric.buildService(MessengerService.class).create().get();
            // Submits the login form through MineJobsTest's helper. The IM id then comes from the
            // app account, not from ME.
            MineJobsTest.submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan", "123456");
            awaitLoginAck();
            assertTrue(server.isOnline(UserManager.getInstance().getImId()));
        } finally {
            AppApiServer.stop();
            UserManager.getInstance().logout();
        }
    }

    /** User 1002 logs in on its own socket and sends ME a chat; answers once the server acked it. */
    private void chatFromOtherUser(String identifier, String body, String to) throws Exception {
        MessageEntity chat = new MessageEntity();
        chat.setFromId("1002");
        chat.setToId(to);
        chat.setIdentifier(identifier);
        chat.setBody(body);
        chat.setBodyType("txt");
        chat.setExt("{}");
        chat.setChatType(1);
        chat.setCreateTime(System.currentTimeMillis());
        // Frames in both directions carry a two-byte length header.
        try (Socket other = new Socket(LeimConfig.socketHost, LeimConfig.socketPort)) {
            OutputStream out = other.getOutputStream();
            // server.register gives the token that the login frame for user 1002 carries.
            out.write(LengthPrefixEncoder.withLengthHeader(LeimMessages.loginBytes(server.register("1002"), "dev-2", 1, "android")));
            out.write(LengthPrefixEncoder.withLengthHeader(new ChatTask(chat).req2buf()));
            out.flush();
            DataInputStream in = new DataInputStream(other.getInputStream());
            // readUnsignedShort reads the two-byte big-endian length, so a frame can be at most
            // 65535 bytes. Reading both acks before the socket closes means the server has taken
            // the chat.
            in.readFully(new byte[in.readUnsignedShort()]); // login ack
            in.readFully(new byte[in.readUnsignedShort()]); // ack of the chat
        }
    }

    @Test
    public void chatFromAnotherUserIsStoredAndBroadcast() throws Exception {
        login();
        chatFromOtherUser("msg-1", "hello", ME);
        // The new-conversation broadcast signals that the chat has been stored, so the database
        // reads below come after it.
        await(() -> broadcast("com.ralsanex.chat.ACTION_NEW_CONVERSTION") != null);

        MessageEntity stored = ChatUtil.queryMessageByIdentifier(app, "msg-1");
        assertEquals("hello", stored.getBody());
        assertEquals("1002", stored.getFromId());
        ConversationEntity conversation = ChatUtil.queryConversationByIds(app, "1002", ME);
        assertEquals("1002", conversation.getFromId());
        assertEquals("hello", conversation.getContent());
        MessageEntity broadcast = broadcast("com.ralsanex.chat.ACTION_RECEIVE_MESSAGE").getParcelableExtra("data");
        assertEquals("hello", broadcast.getBody());
    }

    @Test
    public void chatToTheFullClientIdOpensTheConversationAndAGeneralPushFromThatUserUpdatesIt() throws Exception {
        login();
        // Although it is addressed to the full client id, the chat still opens a conversation
        // whose toId is the bare uid.
        chatFromOtherUser("msg-3", "hello", ME + "@android");
        await(() -> broadcast("com.ralsanex.chat.ACTION_NEW_CONVERSTION") != null);
        ConversationEntity opened = broadcast("com.ralsanex.chat.ACTION_NEW_CONVERSTION").getParcelableExtra("data");
        assertEquals("1002", opened.getFromId());
        assertEquals(ME, opened.getToId());

        server.push("1002@android", ME, PushMsgType.general, "", "price dropped", "{}");
        await(() -> "price dropped".equals(ChatUtil.queryConversationByIds(app, "1002", ME).getContent()));
        // There are two unread items: the opening chat and the push.
        assertEquals(2, ChatUtil.queryConversationByIds(app, "1002", ME).getUnread());
    }

    @Test
    public void chatSentThroughTheChatServiceReachesTheOtherUserAndIsAcked() throws Exception {
        login();
        try (Socket other = new Socket(LeimConfig.socketHost, LeimConfig.socketPort)) {
            // User 1002 logs in and its ack is read first. That way it is online when the chat is
            // relayed, and the next frame read is the chat.
            other.getOutputStream().write(LengthPrefixEncoder.withLengthHeader(
                    LeimMessages.loginBytes(server.register("1002"), "dev-2", 1, "android")));
            DataInputStream in = new DataInputStream(other.getInputStream());
            in.readFully(new byte[in.readUnsignedShort()]); // login ack
            MessageEntity sent = ChatUtil.buildMessage(app, null, ChatType.p2p, "", "1002", "hi there", "{}");
            // The chat goes through the service's binder interface, the way an app client would
            // send it.
            ChatService.Stub.asInterface(service.onBind(null)).send(new ChatTask(sent), null);

            byte[] frame = new byte[in.readUnsignedShort()];
            in.readFully(frame);
            Msg relayed = Msg.parseFrom(frame);
            assertEquals("hi there", relayed.getChat().getBody());
            // The relayed sender is ME's client id, so only the part before @ is compared.
            assertEquals(ME, relayed.getHeader().getFrom().split("@")[0]);
            // Status 1 marks the message as acked by the server.
            await(() -> ChatUtil.queryMessageByIdentifier(app, sent.getIdentifier()).getStatus() == 1);
        }
    }

    @Test
    public void taskQueuedWhileTheProxyIsNotConnectedIsSentOnceItConnects() throws Exception {
        // Clearing the static proxy lets login create it afresh. The test then drives its
        // connection callbacks by hand.
        setStatic(ChatServiceProxy.class, "proxy", null);
        login();
        try (Socket other = new Socket(LeimConfig.socketHost, LeimConfig.socketPort)) {
            // A 20 s read timeout turns a frame that never comes into an exception instead of a
            // hang.
            other.setSoTimeout(20000);
            other.getOutputStream().write(LengthPrefixEncoder.withLengthHeader(
                    LeimMessages.loginBytes(server.register("1002"), "dev-2", 1, "android")));
            DataInputStream in = new DataInputStream(other.getInputStream());
            in.readFully(new byte[in.readUnsignedShort()]); // login ack
            // Marks the proxy disconnected, so the send below has to wait in the queue.
            ChatServiceProxy.proxy.onServiceDisconnected(new ComponentName(app, MessengerService.class));
            ChatTask task = new ChatTask(ChatUtil.buildMessage(app, null, ChatType.p2p, "", "1002", "queued", "{}"));
            ChatServiceProxy.cancel(task); // not queued yet
            ChatServiceProxy.send(task);
            Thread.sleep(500); // the worker takes it while the proxy is not connected
            // Reconnecting with the service's binder lets the queued task go out. The next frame
            // user 1002 reads must be that task.
            ChatServiceProxy.proxy.onServiceConnected(new ComponentName(app, MessengerService.class), service.onBind(null));

            byte[] frame = new byte[in.readUnsignedShort()];
            in.readFully(frame);
            assertEquals("queued", Msg.parseFrom(frame).getChat().getBody());
            // WRAPPER_TO_TASK_ID is read by reflection. The wait ends when the task is no longer a
            // key in it.
            Field sent = ChatServiceSub.class.getDeclaredField("WRAPPER_TO_TASK_ID");
            sent.setAccessible(true);
            await(() -> !((Map<?, ?>) sent.get(null)).containsKey(task));
        }
    }

    @Test
    public void postWithoutParametersStillAnswersItsCallback() throws Exception {
        final String[] answer = new String[1];
        // Null parameters still produce a request. Whichever callback runs stores its text in
        // answer[0].
        OKHttpClientManager.getInstance().post(app, IInterface.Register.PATH, null, new ResponseCallback() {
            @Override
            public boolean onFailure(int statusCode, String errMsg) {
                answer[0] = errMsg;
                return false;
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                answer[0] = result;
            }
        });
        await(() -> answer[0] != null);
        // Without parameters the server answers bad signature, whichever callback carries it.
        assertEquals("bad signature", answer[0]);
    }

    @Test
    public void chatSentWhileOfflineArrivesThroughSyncAfterLogin() throws Exception {
        // The chat is sent before ME has logged in, so it can only reach the client through the
        // sync that follows login.
        chatFromOtherUser("msg-2", "while you were away", ME);
        login();
        await(() -> "while you were away".equals(ChatUtil.queryMessageByIdentifier(app, "msg-2").getBody()));

        // A stored message sequence above 0 shows that the sync recorded its position.
        assertTrue(LCMRegister.getMessageSeq(app, 0L) > 0);
    }

    @Test
    public void pushPostsANotification() throws Exception {
        // The app's only process is reported at cached importance, so the client sees itself in
        // the background. That is the case in which the push becomes a notification here.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        login();
        server.push(ME, PushMsgType.general, "", "price dropped", "{}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("price dropped", shadowOf(notification).getContentText());
    }

    @Test
    public void cleanForgetsTheAccountAndDisconnects() throws Exception {
        login();
        LCMRegister.clean(app);
        await(() -> !server.isOnline(ME));

        // Cleaning resets the token and uid to empty strings, not null.
        assertEquals("", LCMRegister.getLcmToken(app));
        assertEquals("", LCMRegister.getLcmUid(app));
    }

    @Test
    public void refusedRegistrationIsRetriedWithBackOff() throws Exception {
        // The server refuses the next single registration, so the first answer is an error and the
        // retry succeeds.
        server.refuseRegistrations = 1;
        LCMRegister.authorize(app, ME, "1");
        Intent refused = runNextIntentService();
        assertNotNull(refused.getStringExtra("err_message"));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm retry = null;
        // The retry alarm is the one whose saved intent action ends in .intent.RETRY. If several
        // match, the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".intent.RETRY")) {
                retry = alarm;
            }
        }
        assertNotNull(retry);
        long delay = retry.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // With a back-off B, the delay must fall in [B/2, 3B/2), which allows spread around B. The
        // stored back-off doubles to 2B for the next failure.
        assertTrue(delay >= LCMRegister.DEFAULT_BACKOFF_MS / 2 && delay < LCMRegister.DEFAULT_BACKOFF_MS * 3 / 2);
        assertEquals(LCMRegister.DEFAULT_BACKOFF_MS * 2, LCMRegister.getBackoff(app));

        // Sending the alarm's PendingIntent triggers the retry without waiting for the alarm time.
        retry.operation.send();
        runNextIntentService(); // the retry asks again
        // The second service run handles the successful registration answer.
        Intent registered = runNextIntentService();
        assertEquals(LCMRegister.getLcmToken(app), registered.getStringExtra("clientToken"));
        assertFalse(LCMRegister.getLcmToken(app).isEmpty());
    }
}
