/*
 * Runs sign-in by phone number and SMS verification code. Text watchers keep two flags that record
 * whether each field is non-empty, and both validators read those flags before checking the
 * trimmed text. The code button starts a 59-second countdown, disables itself and asks
 * VerifyCodeSender to send a code. The login button sends a "quick" login request through
 * AppApiRequest and hands the reply to UserManager. On success, new users go to
 * SettingPassWordActivity, and everyone else returns to MainActivity or to the web page that
 * opened this screen. The running timer and the pending request are both cancelled in onDestroy.
 */
package com.prilania.mobile.leju.newoverseas.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.BaseActivity;
import com.prilania.mobile.leju.newoverseas.LejuApplication;
import com.prilania.mobile.leju.newoverseas.MainActivity;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.HttpClient;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.lib.util.Utils;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.mine.util.VerifyCodeSender;
import com.prilania.mobile.leju.newoverseas.view.KeyboardLayout;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;
import com.ralsanex.chat.util.LCMRegister;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 手机快速登录
 */

public class QuickLoginActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private LinearLayout codeLayout;
    private TextView codeInfoText;
    private TextView loginButton;
    private TextView quickLoginButton;
    private LoadLayout loadLayout;
    /**
     * Application context, used for the verify-code sender and the help page intent.
     */
    protected Context appContext;

    /**
     * Set only by the text watchers in addTextWatchers from the untrimmed text, so a field holding
     * only spaces still counts as filled here.
     */
    private boolean phoneFilled = false;
    private boolean codeFilled = false;

    /**
     * Replaced on every send; only the most recent timer is kept, and that is the one cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Handle of the latest login request, kept so onDestroy can cancel it; stays null until
     * quickLogin sends something.
     */
    private Call requestCall=null;
    /**
     * Taken from the "arg_from" extra and may be null; only the value "webView" changes where the
     * user is sent after login.
     */
    public String fromSource = "";
    private int tabIndex = 0;

    private TextView helpButton;

    private KeyboardLayout keyboardLayout;
    private ScrollView scrollView;
    private RelativeLayout inputLayout;
    private View locationLayout;

    // --------------------------------------------------------------------
    // Overrides

    @Override
    protected View onCreateView() {
        return View.inflate(this, R.layout.quick_login_activity, null);
    }

    @Override
    protected void init() {
        appContext = getApplicationContext();
        // The tab index is passed on to every screen this activity opens, so MainActivity can show
        // the tab the user came from.
        tabIndex = getIntent().getIntExtra(MainActivity.TAB_INDEX, 0);
        fromSource = getIntent().getStringExtra("arg_from");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so UserManager re-reads the login state
        // before any new attempt.
        UserManager.getInstance().refreshLoginState();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the pending request so their callbacks do not touch the views of
        // a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        HttpClient.cancelCall(requestCall);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        _baseBack.setOnClickListener(this);
        setTitleMsg("\u624b\u673a\u5feb\u901f\u767b\u5f55/\u6ce8\u518c");

        keyboardLayout = (KeyboardLayout) findViewById(R.id.login_root);
        scrollView = (ScrollView) findViewById(R.id.scrollView_layout);
        locationLayout = findViewById(R.id.location_layout);
        inputLayout = (RelativeLayout) findViewById(R.id.quicklogin_input_layout);
        phoneInput = (EditText) findViewById(R.id.et_quicklogin_user);
        codeInput = (EditText) findViewById(R.id.et_quicklogin_code);
        codeLayout = (LinearLayout) findViewById(R.id.ll_quicklogin_codelayout);
        codeInfoText = (TextView) findViewById(R.id.tv_quicklogin_codeinfo);
        loginButton = (TextView) findViewById(R.id.btn_quicklogin_login);
        quickLoginButton = (TextView) findViewById(R.id.tv_quicklogin_quick);
        helpButton = (TextView) findViewById(R.id.btn_quicklogin_help);
        loadLayout = (LoadLayout) findViewById(R.id.load_quicklogin_layout);

        quickLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // While the soft keyboard is shown, the location row is revealed and the form scrolls up;
        // when it hides, the row is removed and the scroll goes back to the top.
        keyboardLayout.setOnKeyboardStateListener(new KeyboardLayout.OnKeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(final KeyboardLayout.KeyboardState state) {
                switch (state) {
                    case HIDE:
                        // The change is posted to the current thread's looper so it runs after
                        // this callback returns, not inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                locationLayout.setVisibility(View.GONE);
                                scrollView.scrollTo(0, 0);
                            }
                        });
                        break;
                    case SHOW:
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                locationLayout.setVisibility(View.VISIBLE);
                                // Scrolls to the input block's height minus 40 px; for example, a
                                // 300 px block gives a scroll offset of 260.
                                scrollView.scrollTo(0, inputLayout.getHeight() - 40);
                            }
                        });
                        break;
                }
            }
        });

        addTextWatchers();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_quicklogin_quick:
                // Switches to the password login screen and carries the tab index and source
                // forward. This screen then finishes, so Back does not return to it.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(MainActivity.TAB_INDEX, tabIndex);
                intent.putExtra("arg_from", fromSource);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_quicklogin_login:
                quickLogin();
                break;
            case R.id.ll_quicklogin_codelayout:
                sendVerifyCode();
                break;
            case R.id.btn_quicklogin_help:
                // Opens a bundled local HTML page in the in-app web view.
                Intent helpIntent = new Intent(appContext, WebViewActivity.class);
                helpIntent.putExtra("url", "file:///android_asset/agreementpageh5/ensconce.htm");
                helpIntent.putExtra("title", "\u5173\u4e8e\u65b0\u6d77\u5916");
                startActivity(helpIntent);
                break;
        }
    }

    // --------------------------------------------------------------------
    // Private Methods
    private void addTextWatchers() {

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only tracks empty versus non-empty; length and format are checked later in
                // isPhoneValid.
                if (!TextUtils.isEmpty(editable)) {
                    phoneFilled = true;
                } else {
                    phoneFilled = false;
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    codeFilled = true;
                } else {
                    codeFilled = false;
                }
            }
        });
    }

    private void sendVerifyCode() {
        // Nothing is started when the phone number fails validation, so the countdown only runs
        // after a plausible number has been entered.
        if (!isPhoneValid()) {
            return;
        }

        final String phoneTxt = phoneInput.getText().toString().trim();

        // Runs 59000 ms with one tick per second. The label shows whole seconds by integer
        // division, so 58400 ms remaining shows 58.
        countDownTimer = new CountDownTimer(59 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing())
                    codeInfoText.setText((millisUntilFinished / 1000) + "\u79d2");
            }

            @Override
            public void onFinish() {
                codeInfoText.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                codeLayout.setClickable(true);
            }
        };
        // The code row stays unclickable until the timer's onFinish turns it back on, which blocks
        // repeat sends. The timer runs whatever the result of the send.
        codeLayout.setClickable(false);
        countDownTimer.start();
        VerifyCodeSender.sendCheckCode(appContext, phoneTxt, "login");
    }

    /**
     * Checks run in a fixed order: phone, then code, then network. Only then is the loading layer
     * shown, so a failed check never leaves a spinner on screen.
     */
    private void quickLogin() {
        if (!isPhoneValid()) {
            return;
        }
        if (!isCodeValid()) {
            return;
        }
        String phoneTxt = phoneInput.getText().toString().trim();
        String codeTxt = codeInput.getText().toString().trim();
        if (!Utils.ConnectNetwork.checkNetwork(LejuApplication.getContext())) {
            showToast(R.string.network_fails);
            return;
        }
        loadLayout.showLoading();
        // onError returns false for every error. onSuccess ignores replies that arrive while the
        // activity is finishing.
        ResponseCallback2 callback = new ResponseCallback2() {
            @Override
            public boolean onError(String code, String message) {
                return false;
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing()) {
                    return;
                }

                // UserManager reads the reply and returns whether login succeeded; the two strings
                // are the messages it is given for each outcome.
                boolean login = UserManager.handleLoginResult(LejuApplication
                                .getContext(),
                        data, "\u767b\u5f55\u6210\u529f", "\u767b\u5f55\u5931\u8d25");
                if (login) {
                    navigateAfterLogin();
                }
            }

            @Override
            public void onFinish() {
                // The loading layer is hidden by setting it GONE.
                loadLayout.setVisibility(View.GONE);
            }
        };
        AppApiRequest httpRequest = new AppApiRequest(this, callback);
        httpRequest.putParam("module", "login");
        httpRequest.putParam("mobile", phoneTxt);
        httpRequest.putParam("checkCode", codeTxt);
        httpRequest.putParam("type", "quick");
        // Stored so onDestroy can cancel the call while it is still running.
        requestCall = httpRequest.execute();
    }

    private void navigateAfterLogin() {
        // Registers the user's IM id with the chat library before any navigation, on both the
        // new-user path and the returning-user path.
        LCMRegister.authorize(this, UserManager.getInstance().getImId(), "1");
        // New users are sent to set a password. The typed phone number and the tab index go with
        // them, and the source is passed on only when it is "webView".
        if (UserManager.getInstance().isNewUser()) {
            Intent intent = new Intent(this, SettingPassWordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(MainActivity.TAB_INDEX, tabIndex);
            String phoneTxt = phoneInput.getText().toString().trim();
            if ("webView".equals(fromSource)) {
                intent.putExtra("arg_from", "webView");
            }
            intent.putExtra("mobile", phoneTxt);
            startActivity(intent);
            finish();
        } else {
            // A login started from the web view broadcasts a reload to it and then closes this
            // screen. Any other source brings MainActivity to the top and clears the screens above
            // it.
            if ("webView".equals(fromSource)) {
                Intent intent = new Intent();
                intent.setAction(WebViewActivity.ACTION_RELOAD);
                sendBroadcast(intent);
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(MainActivity.TAB_INDEX, tabIndex);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Shows a toast and returns false on the first failed check; it returns true only when the
     * trimmed number is exactly 11 characters long.
     */
    public boolean isPhoneValid() {
        if (!phoneFilled) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return false;
        }

        String phoneTxt = phoneInput.getText().toString().trim();
        // Only the ends are trimmed, so "138 0000 0000" is 13 characters long and fails, while "
        // " passes the filled check and then fails here with length 0.
        if (phoneTxt.length() != 11) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return false;
        }

        return true;
    }

    /**
     * Shows a toast and returns false on failure; any non-empty trimmed code is accepted, and its
     * length is not checked.
     */
    public boolean isCodeValid() {
        if (!codeFilled) {
            showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return false;
        }

        String codeTxt = codeInput.getText().toString().trim();
        // Catches input made only of spaces: codeFilled is true for "  ", but the trimmed length
        // is 0.
        if (codeTxt.length() == 0) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801");
            return false;
        }

        return true;
    }
}
