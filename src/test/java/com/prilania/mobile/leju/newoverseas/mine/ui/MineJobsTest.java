/*
 * Drives the Mine tab's login, password setup and logout screens under Robolectric against
 * AppApiServer, which runs only for the length of each test. Screens are chained by hand: a click
 * queues an Intent on the activity's shadow, nextStarted checks that Intent's target class, and
 * the test builds the next activity from it. The server answers off the main thread, so waitFor
 * idles the main looper until a condition holds. UserManager is a shared singleton, so it is
 * logged out both before and after every test, and no test inherits another's session.
 */
package com.prilania.mobile.leju.newoverseas.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.MainActivity;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The Mine tab's jobs against the replacement API server: password and quick login, setting a password, logout. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The mobile number for the quick-login test. AppApiServer.sentCode is looked up by this
     * number, so the code typed in is the one the server recorded for it.
     */
    private static final String MOBILE = "13900000011";

    /**
     * Requests the screens make after setApiUrl go to the server started just before it. The
     * logout means every test begins with no user in the UserManager singleton.
     */
    @Before
    public void startServer() {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        UserManager.getInstance().logout();
    }

    /**
     * Logging out again here clears the singleton's user however the test ended, even after a
     * failed assertion.
     */
    @After
    public void stopServer() {
        AppApiServer.stop();
        UserManager.getInstance().logout();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10000 ms. Each pass drains the main looper so that callbacks posted
        // from the server's threads run, then sleeps 5 ms to give those threads time. If the
        // condition never holds, the loop ends at the deadline and the assertion below fails the
        // test.
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /**
     * getNextStartedActivity removes the Intent from the shadow's queue, so each call sees a later
     * start. If the click started nothing, the result is null and getComponent throws.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A logged-out user's way to the password login: home's messages, then the quick login's switch. */
    private static LoginActivity openLogin(MainActivity main) {
        // On a logged-out home screen, the message icon starts QuickLoginActivity; the class of
        // the started Intent confirms it.
        main.findViewById(R.id.home_title_bar_message).performClick();
        Intent quickIntent = nextStarted(main, QuickLoginActivity.class);
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, quickIntent).setup().get();
        // Switching to the password form finishes the quick-login screen, so the LoginActivity
        // returned here is the only login screen left.
        quick.findViewById(R.id.tv_quicklogin_quick).performClick();
        assertTrue(quick.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(quick, LoginActivity.class)).setup().get();
    }

    /**
     * Both fields are set before the button is clicked, so the button sees the given account and
     * password.
     */
    public static void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_loginactivity_user)).setText(account);
        ((EditText) login.findViewById(R.id.et_loginactivity_pwd)).setText(password);
        login.findViewById(R.id.tv_loginactivity_login).performClick();
    }

    /** Logs in by password over MainActivity, which then comes back with the intent the login started. */
    private static void login(ActivityController<MainActivity> main, String account, String password) throws Exception {
        final LoginActivity login = openLogin(main.get());
        // MainActivity is paused and stopped while the login screen is in front, as the platform
        // would do. The restart and resume further down then run its return-to-front work as after
        // a real login.
        main.pause().stop();
        submit(login, account, password);
        // The login screen finishes only after a successful answer. With a wrong password it stays
        // open, and waitFor fails at its deadline.
        waitFor(() -> login.isFinishing());
        // The Intent the login started is delivered through newIntent, so the same MainActivity
        // instance, fragments included, receives the logged-in state.
        main.restart().newIntent(nextStarted(login, MainActivity.class)).resume().postResume();
    }

    /** Selects the Mine tab and waits until its user centre has loaded. */
    private static TextView mineTabUserName(final MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // The tab counts as loaded when three things hold: the MINE fragment exists, its loading
        // layout is no longer shown, and the user name view shows text. While the name is empty,
        // the user-centre answer has not been bound yet.
        waitFor(() -> {
            Fragment mine = main.getSupportFragmentManager().findFragmentByTag("MINE");
            TextView name = (TextView) main.findViewById(R.id.user_name);
            return mine != null && !mine.getView().findViewById(R.id.load_layout).isShown()
                    && name != null && name.isShown() && name.getText().length() > 0;
        });
        return (TextView) main.findViewById(R.id.user_name);
    }

    /**
     * A rejected password leaves the user logged out and the login screen open. The toast carries
     * the server's message, and no activity is started.
     */
    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        submit(login, "zhangsan", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensThePageTheServerAnswers() throws Exception {
        // The login screen is built directly, without the home and quick-login chain, because only
        // the forgot-password link is under test. The page URL handed to WebViewActivity comes
        // from the server's answer.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_loginactivity_forgetpwd).performClick();
        // peekNextStartedActivity leaves the Intent queued, so nextStarted can still take and
        // check it below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AppApiServer.baseUrl() + "/page/resetPassWord",
                nextStarted(login, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void ordinaryUserLogsInAndTheMineTabShowsThem() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "zhangsan", "123456");
        // 10001 is the id the server returns for this ordinary account.
        assertEquals("10001", UserManager.getInstance().getUserId());
        assertEquals("张三", mineTabUserName(main.get()).getText().toString());
        // An ordinary user's Mine page has no income layout at all, so findViewById returns null;
        // the expert test below finds it shown.
        assertNull(main.get().findViewById(R.id.income_layout));
    }

    @Test
    public void expertLogsInAndTheMineTabShowsTheExpertPage() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "expert_li", "654321");
        assertEquals("李明", mineTabUserName(main.get()).getText().toString());
        // The expert page adds a certification state text, which the server reports for this
        // account.
        assertEquals("已认证", ((TextView) main.get().findViewById(R.id.expert_state_text)).getText().toString());
        assertTrue(main.get().findViewById(R.id.income_layout).isShown());
    }

    @Test
    public void newMobileLogsInWithTheSentCodeAndThenSetsAPassword() throws Exception {
        final QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        ((EditText) quick.findViewById(R.id.et_quicklogin_user)).setText(MOBILE);
        quick.findViewById(R.id.ll_quicklogin_codelayout).performClick();
        // The code button stops taking clicks as soon as it is pressed, before the server has
        // answered.
        assertFalse(quick.findViewById(R.id.ll_quicklogin_codelayout).isClickable());
        // sentCode stays null until the server has handled the code request, so this wait also
        // waits for the send to complete.
        waitFor(() -> AppApiServer.sentCode(MOBILE) != null);
        ((EditText) quick.findViewById(R.id.et_quicklogin_code)).setText(AppApiServer.sentCode(MOBILE));
        quick.findViewById(R.id.btn_quicklogin_login).performClick();
        waitFor(() -> quick.isFinishing());
        // A number with no account becomes a new user through this login, and the quick login then
        // starts SettingPassWordActivity instead of going home.
        assertTrue(UserManager.getInstance().isNewUser());

        final SettingPassWordActivity setting = Robolectric.buildActivity(SettingPassWordActivity.class,
                nextStarted(quick, SettingPassWordActivity.class)).setup().get();
        ((EditText) setting.findViewById(R.id.et_loginactivity_pwd)).setText("abc123");
        // The set-password screen reuses the login screen's password field and button ids.
        setting.findViewById(R.id.tv_loginactivity_login).performClick();
        waitFor(() -> setting.isFinishing());
        nextStarted(setting, MainActivity.class);
        assertTrue(UserManager.getInstance().isLogin());
        // Saving the password keeps the session and clears the new-user mark.
        assertFalse(UserManager.getInstance().isNewUser());

        // the password set now logs the mobile in
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh LoginActivity uses the mobile number as the account. It finishes only if the
        // server accepts the password set above.
        submit(login, MOBILE, "abc123");
        waitFor(() -> login.isFinishing());
        assertEquals(MOBILE, UserManager.getInstance().getUserMobile());
    }

    @Test
    public void helpOpensTheBundledAgreementPage() throws Exception {
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        quick.findViewById(R.id.btn_quicklogin_help).performClick();
        Intent page = nextStarted(quick, WebViewActivity.class);
        // The help page is a bundled asset, not a server page. The open below throws if that asset
        // is missing from the app's assets, which fails the test.
        assertEquals("file:///android_asset/agreementpageh5/ensconce.htm", page.getStringExtra("url"));
        quick.getAssets().open("agreementpageh5/ensconce.htm").close();
    }

    @Test
    public void logoutAfterTheConfirmReturnsHomeLoggedOut() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "zhangsan", "123456");
        mineTabUserName(main.get());
        // The logout row only shows a confirmation dialog; the user stays logged in until its
        // positive button is pressed.
        main.get().findViewById(R.id.login_out_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.positiveButton).performClick();

        assertFalse(confirm.isShowing());
        assertFalse(UserManager.getInstance().isLogin());
        // The logout starts MainActivity again. Delivering that Intent to the same instance and
        // idling the looper lets it switch back to HOME and leave MINE hidden.
        main.pause().newIntent(nextStarted(main.get(), MainActivity.class)).resume();
        ShadowLooper.idleMainLooper();
        final Fragment mine = main.get().getSupportFragmentManager().findFragmentByTag("MINE");
        assertTrue(mine.isHidden());
        assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("HOME").isHidden());

        // the Mine tab again: its user centre load on resume is refused (logged out), and the page shows no one
        waitFor(() -> mine.getView().findViewById(R.id.load_layout).getVisibility() == View.GONE);
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // Only the absence of the previous user's name is asserted, since a refused load leaves no
        // name to compare against.
        assertNotEquals("张三", ((TextView) main.get().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void leavingBeforeTheUserCentreAnswersIsSafe() throws Exception {
        // Selecting the Mine tab with no user starts the user-centre load. The activity is
        // destroyed before the answer arrives, and the refused answer's callback must still reach
        // its toast without throwing inside the looper.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        main.pause().stop().destroy();
        // the refused load's toast, then its end on the main thread
        waitFor(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void theNextUserToLogInIsTheOneTheMineTabShows() throws Exception {
        // Logging out and then in as a second expert must replace the shown user. The Mine tab has
        // to show the second name, not the first one still held by the fragment.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "expert_li", "654321");
        assertEquals("李明", mineTabUserName(main.get()).getText().toString());
        main.get().findViewById(R.id.login_out_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Only newIntent here: login() pauses and stops the activity itself, and then restarts it
        // with the next login's Intent.
        main.newIntent(nextStarted(main.get(), MainActivity.class));

        login(main, "expert_wang", "111111");
        assertEquals("王芳", mineTabUserName(main.get()).getText().toString());
    }
}
