/*
 * Runs AppApiRequest end to end against the local API server. It covers password login and login
 * by a sent code, server errors reaching onError with their code and message, a body that is not
 * JSON, and the question-and-answer module moving a question between list statuses. Every request
 * goes through call, which idles the main looper until onFinish. Each test starts with a fresh
 * server and a logged-out UserManager.
 */
package com.prilania.mobile.leju.newoverseas.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.mine.util.VerifyCodeSender;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;
import com.ralsanex.chat.util.IMDeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppApiRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What one request handed to its callback. */
    private static class Result {
        /**
         * Each field stays null or false until its callback sets it, so a null code means onError
         * never ran.
         */
        JSONObject body;
        String code;
        String message;
        boolean finished;
    }

    @Before
    public void startServer() {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        // UserManager is a singleton, so a user logged in by an earlier test is cleared before the
        // login checks.
        UserManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        AppApiServer.stop();
    }

    /**
     * Parameters come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, and
     * a key that is not a String throws ClassCastException.
     */
    private Result call(Object... keysAndValues) {
        final Result result = new Result();
        AppApiRequest request = new AppApiRequest(context, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject response) {
                result.body = response;
            }

            @Override
            public boolean onError(String code, String message) {
                result.code = code;
                result.message = message;
                return false;
            }

            @Override
            public void onFinish() {
                result.finished = true;
            }
        });
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.putParam((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        request.execute();
        // onFinish runs on the main looper, so the looper is idled in 5 ms steps until then, for
        // at most 10 s.
        for (long end = System.currentTimeMillis() + 10000; !result.finished && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(result.finished);
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** As LoginActivity sends it. */
    private Result login(String account, String password) {
        // The password is sent as the MD5 of the password followed by the salt string, the form
        // the server accepts for zhangsan.
        return call("module", "login", "account", account, "password",
                IMDeviceInfo.MD5(password + "PASSWORD_SALT"), "type", "normal");
    }

    @Test
    public void passwordLoginHandsTheUserToUserManager() {
        Result result = login("zhangsan", "123456");
        assertNull(result.code);
        // handleLoginResult returns true once it has stored the user from the body; 10001 is the
        // id the server gives zhangsan.
        assertTrue(UserManager.handleLoginResult(context, result.body, "登录成功", "登录失败"));
        assertEquals("10001", UserManager.getInstance().getUserId());
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordReachesOnErrorWithTheServersMessage() {
        Result result = login("zhangsan", "wrong");
        assertNull(result.body);
        // 103 is the server's code for a wrong password, and its message also shows as a toast.
        assertEquals("103", result.code);
        assertEquals("密码错误", result.message);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bodyThatIsNoJsonIsAParsingError() {
        // Pointing the api url at a page route, not the API, makes the answer a body that is not
        // JSON.
        AppApiRequest.setApiUrl(AppApiServer.baseUrl() + "/page/not-the-api?");
        Result result = call("module", "main");
        assertEquals(context.getString(R.string.network_parsing_error), result.message);
    }

    @Test
    public void quickLoginTakesTheSentCodeOnceAndMakesANewUser() throws Exception {
        VerifyCodeSender.sendCheckCode(context, "13900000009", "login");
        // The code is sent from another thread, so the loop waits until the server has recorded it
        // for the number.
        for (long end = System.currentTimeMillis() + 10000;
             AppApiServer.sentCode("13900000009") == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        String code = AppApiServer.sentCode("13900000009");
        Result result = call("module", "login", "mobile", "13900000009", "checkCode", code, "type", "quick");
        assertTrue(UserManager.handleLoginResult(context, result.body, "", ""));
        assertTrue(UserManager.getInstance().isNewUser());

        // Reusing the same code fails, because the server takes each code only once.
        Result again = call("module", "login", "mobile", "13900000009", "checkCode", code, "type", "quick");
        assertEquals("验证码错误", again.message);
    }

    @Test
    public void answerAndAdoptionMoveAQuestionBetweenLists() throws Exception {
        JSONObject asker = login("zhangsan", "123456").body.getJSONObject("data");
        JSONObject expert = login("expert_li", "654321").body.getJSONObject("data");
        // Every QA request carries the user's id and its md5 form from the login data, put first
        // by with.
        Object[] askerId = {"userId", asker.getString("uId"), "userId_md5", asker.getString("uId_md5")};
        Object[] expertId = {"userId", expert.getString("uId"), "userId_md5", expert.getString("uId_md5")};

        // Statuses 1, 2 and 3 are the asker's lists for a question with no answer, one with an
        // answer, and one with an adopted answer.
        assertTrue(listIds(askerId, 1).contains("1001"));
        call(with(expertId, "module", "QAAddAnswer", "qId", "1001", "answer", "一般999年"));
        assertFalse(listIds(askerId, 1).contains("1001"));
        assertTrue(listIds(askerId, 2).contains("1001"));

        JSONArray qaList = call(with(askerId, "module", "QADetail", "qId", "1001")).body
                .getJSONObject("data").getJSONArray("qaList");
        assertEquals("true", qaList.getJSONObject(0).getString("isShowAdoptBtn"));
        // QABounty adopts the answer whose id it gets; after that, cancelling the question is
        // refused with 104.
        call(with(askerId, "module", "QABounty", "qId", "1001", "aId", qaList.getJSONObject(0).getString("id")));
        assertTrue(listIds(askerId, 3).contains("1001"));
        assertEquals("104", call(with(askerId, "module", "QACancelQuestion", "qId", "1001")).code);
    }

    private String listIds(Object[] user, int status) throws Exception {
        // Returns page 1's ids, each followed by a space, e.g. "1001 ", so that contains can look
        // for one id.
        JSONArray list = call(with(user, "module", "QAMyList", "status", status, "page", 1)).body
                .getJSONObject("data").getJSONArray("list");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            ids.append(list.getJSONObject(i).getString("id")).append(' ');
        }
        return ids.toString();
    }

    /**
     * Copies the user's id pair and then the other parameters into one new array.
     */
    private static Object[] with(Object[] user, Object... more) {
        Object[] all = new Object[user.length + more.length];
        System.arraycopy(user, 0, all, 0, user.length);
        System.arraycopy(more, 0, all, user.length, more.length);
        return all;
    }
}
