package com.prilania.mobile.leju.newoverseas.questionsanswers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;
import com.ralsanex.chat.util.IMDeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The question screens' tests run against the replacement API server, with a user logged in. */
public abstract class QaServerTest {

    /**
     * Points the requests at the local server and starts logged out; UserManager is shared by all
     * tests.
     */
    @Before
    public void startServer() {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        UserManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        // what is still queued (e.g. butterknife re-enabling clicks after one) runs before the next test
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets queued posts finish before the server they might call is gone.
        AppApiServer.stop();
    }

    /** Logs the account in as LoginActivity does: the server's answer goes to UserManager. */
    protected static void login(String account, String password) throws Exception {
        // The password is sent as the MD5 of itself with the fixed suffix appended, the same form
        // the login screen sends.
        JSONObject body = call("module", "login", "account", account, "password",
                IMDeviceInfo.MD5(password + "PASSWORD_SALT"), "type", "normal");
        // handleLoginResult stores the answer in UserManager and returns true when the login was
        // accepted.
        assertTrue(UserManager.handleLoginResult(RuntimeEnvironment.getApplication(), body, "", ""));
    }

    /** One request as the screens send it, for the logged-in user; the server's answer. */
    protected static JSONObject call(Object... keysAndValues) throws Exception {
        // One-element arrays act as holders the anonymous callback can write into, since it can
        // capture only effectively final locals.
        final JSONObject[] answer = new JSONObject[1];
        final boolean[] finished = new boolean[1];
        AppApiRequest request = new AppApiRequest(RuntimeEnvironment.getApplication(), new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public boolean onError(String code, String message) {
                return true;
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // Every call carries the current user's id and its MD5 form, taken from whoever is logged
        // in at the time.
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.putParam((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        request.execute();
        // The callbacks are posted to the main looper, so the wait has to idle it.
        waitUntil(() -> finished[0]);
        return answer[0];
    }

    /** The ids of the logged-in user's questions in one state (1 open ... 4 revoked). */
    protected static String listIds(int status) throws Exception {
        // Only the first page of the list is read.
        JSONArray list = call("module", "QAMyList", "status", status, "page", 1).getJSONObject("data").getJSONArray("list");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // Each id is followed by a space, e.g. "1001 1003 ". An empty list gives "".
            ids.append(list.getJSONObject(i).getString("id")).append(' ');
        }
        return ids.toString();
    }

    /** Runs the main looper (where the answers arrive) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The wait gives up after 10 s, and the final assertion then fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /** A finger pulling the view by dy pixels (down when positive) and letting go. */
    protected static void pull(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        // The touch starts at the view's centre. A view not yet laid out has zero size, so the
        // touch lands at (0, 0).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth further. For dy = 300, y rises by 30, 60, … 300.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        // The finger lifts at the full distance, 120 ms after going down.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
