package com.prilania.mobile.leju.newoverseas.mine.ui;

import static com.prilania.mobile.leju.newoverseas.mine.ui.LoginActivityTest.nextStarted;
import static com.prilania.mobile.leju.newoverseas.mine.ui.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    private static final String MOBILE = "13900000011";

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

    @Test
    public void newMobileLogsInWithTheSentCodeAndThenSetsAPassword() throws Exception {
        final QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        ((EditText) quick.findViewById(R.id.et_quicklogin_user)).setText(MOBILE);
        quick.findViewById(R.id.ll_quicklogin_codelayout).performClick();
        assertFalse(quick.findViewById(R.id.ll_quicklogin_codelayout).isClickable());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppApiServer.sentCode(MOBILE) != null;
            }
        });
        ((EditText) quick.findViewById(R.id.et_quicklogin_code)).setText(AppApiServer.sentCode(MOBILE));
        quick.findViewById(R.id.btn_quicklogin_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return quick.isFinishing();
            }
        });
        assertTrue(UserManager.getInstance().isNewUser());

        final SettingPassWordActivity setting = Robolectric.buildActivity(SettingPassWordActivity.class,
                nextStarted(quick, SettingPassWordActivity.class)).setup().get();
        ((EditText) setting.findViewById(R.id.et_loginactivity_pwd)).setText("abc123");
        setting.findViewById(R.id.tv_loginactivity_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setting.isFinishing();
            }
        });
        nextStarted(setting, MainActivity.class);
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isNewUser());

        // the password set now logs the mobile in
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginactivity_user)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_loginactivity_pwd)).setText("abc123");
        login.findViewById(R.id.tv_loginactivity_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(MOBILE, UserManager.getInstance().getUserMobile());
    }

    @Test
    public void helpOpensTheBundledAgreementPage() throws Exception {
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        quick.findViewById(R.id.btn_quicklogin_help).performClick();
        Intent page = nextStarted(quick, WebViewActivity.class);
        assertEquals("file:///android_asset/agreementpageh5/ensconce.htm", page.getStringExtra("url"));
        quick.getAssets().open("agreementpageh5/ensconce.htm").close();
    }
}
