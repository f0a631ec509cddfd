package com.prilania.mobile.leju.newoverseas.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.MainActivity;
import com.prilania.mobile.leju.newoverseas.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        UserManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        AppApiServer.stop();
        UserManager.getInstance().logout();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A logged-out user's way to the password login: home's messages, then the quick login's switch. */
    static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.home_title_bar_message).performClick();
        Intent quickIntent = nextStarted(main, QuickLoginActivity.class);
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, quickIntent).setup().get();
        quick.findViewById(R.id.tv_quicklogin_quick).performClick();
        assertTrue(quick.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(quick, LoginActivity.class)).setup().get();
    }

    /** Logs in by password over MainActivity, which then comes back with the intent the login started. */
    static void login(ActivityController<MainActivity> main, String account, String password) throws Exception {
        final LoginActivity login = openLogin(main.get());
        main.pause().stop();
        ((EditText) login.findViewById(R.id.et_loginactivity_user)).setText(account);
        ((EditText) login.findViewById(R.id.et_loginactivity_pwd)).setText(password);
        login.findViewById(R.id.tv_loginactivity_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        main.restart().newIntent(nextStarted(login, MainActivity.class)).resume().postResume();
    }

    /** Selects the Mine tab and waits until its user centre has loaded. */
    static TextView mineTabUserName(final MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment mine = main.getSupportFragmentManager().findFragmentByTag("MINE");
                TextView name = (TextView) main.findViewById(R.id.user_name);
                return mine != null && !mine.getView().findViewById(R.id.load_layout).isShown()
                        && name != null && name.isShown() && name.getText().length() > 0;
            }
        });
        return (TextView) main.findViewById(R.id.user_name);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.et_loginactivity_user)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_loginactivity_pwd)).setText("wrong");
        login.findViewById(R.id.tv_loginactivity_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void ordinaryUserLogsInAndTheMineTabShowsThem() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "zhangsan", "123456");
        assertEquals("10001", UserManager.getInstance().getUserId());
        assertEquals("张三", mineTabUserName(main.get()).getText().toString());
        assertNull(main.get().findViewById(R.id.income_layout));
    }

    @Test
    public void expertLogsInAndTheMineTabShowsTheExpertPage() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "expert_li", "654321");
        assertEquals("李明", mineTabUserName(main.get()).getText().toString());
        assertEquals("已认证", ((TextView) main.get().findViewById(R.id.expert_state_text)).getText().toString());
        assertTrue(main.get().findViewById(R.id.income_layout).isShown());
    }
}
