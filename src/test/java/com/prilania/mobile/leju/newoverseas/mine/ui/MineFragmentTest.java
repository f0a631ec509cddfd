package com.prilania.mobile.leju.newoverseas.mine.ui;

import static com.prilania.mobile.leju.newoverseas.mine.ui.LoginActivityTest.login;
import static com.prilania.mobile.leju.newoverseas.mine.ui.LoginActivityTest.mineTabUserName;
import static com.prilania.mobile.leju.newoverseas.mine.ui.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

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
    public void logoutAfterTheConfirmReturnsHomeLoggedOut() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "zhangsan", "123456");
        mineTabUserName(main.get());
        main.get().findViewById(R.id.login_out_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.positiveButton).performClick();

        assertFalse(confirm.isShowing());
        assertFalse(UserManager.getInstance().isLogin());
        main.newIntent(nextStarted(main.get(), MainActivity.class));
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("MINE").isHidden());
        assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("HOME").isHidden());
    }

    @Test
    public void theNextUserToLogInIsTheOneTheMineTabShows() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main, "expert_li", "654321");
        assertEquals("李明", mineTabUserName(main.get()).getText().toString());
        main.get().findViewById(R.id.login_out_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        main.newIntent(nextStarted(main.get(), MainActivity.class));

        login(main, "expert_wang", "111111");
        assertEquals("王芳", mineTabUserName(main.get()).getText().toString());
    }
}
