/*
 * Handles sign-in with an account name and a password. It binds the form views, tracks whether
 * both fields hold text, and on the login tap hashes the password and posts a login request
 * through AppApiRequest. A successful reply goes to UserManager.handleLoginResult. Only when that
 * returns true does onLoginSuccess authorize the chat client and then either broadcast a reload to
 * the web view or return to MainActivity on the tab this screen was opened from. The
 * forgot-password link fetches a reset URL from the same API and opens it in WebViewActivity, and
 * the latest request is kept in pendingCall so onDestroy can cancel it.
 */
package com.prilania.mobile.leju.newoverseas.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.prilania.mobile.leju.newoverseas.lib.util.Logger;
import com.prilania.mobile.leju.newoverseas.lib.util.Utils;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.view.KeyboardLayout;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;
import com.ralsanex.chat.util.LCMRegister;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 类描述：登陆页面
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

  /**
   * Holds only the most recently started request, login or reset; starting another one replaces
   * the reference, so onDestroy cancels just that one.
   */
  private Call pendingCall;

  protected Context appContext;

  /**
   * Filled from the "arg_from" extra in init, so it is null when the caller gave none;
   * onLoginSuccess compares it with "webView".equals, which treats null as a non-match.
   */
  public String fromSource = "";

  private TextView quickLoginText, forgetPwdText,
          loginButton,
      quickLoginHelpText;

  private EditText userNameEdit, passwordEdit;

  private RelativeLayout displayPwdLayout, inputLayout;
  private CheckBox displayPwdCheckBox;

  // 加载页面
  private LoadLayout loadLayout;

  /**
   * Tab to reopen in MainActivity after login, read from the MainActivity.TAB_INDEX extra with 0
   * as the default; it is also passed on to QuickLoginActivity.
   */
  private int tabIndex = 0;

  /** 弹出键盘的时候上啦 */
  private ScrollView scrollView;

  private View locationLayout;

  /**
   * Kept current by the watchers in addInputWatchers and read by attemptLogin before any request
   * is built; both stay false until the watchers are attached.
   */
  private boolean hasUserName = false, hasPassword = false;

  private KeyboardLayout keyboardLayout;

  /**
   * Both watchers act only in afterTextChanged and test the untrimmed text, so a field holding
   * only spaces counts as filled even though attemptLogin later trims it.
   */
  private void addInputWatchers() {
    passwordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
          hasPassword = true;
        } else {
          hasPassword = false;
        }

      }
    });

    userNameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
          hasUserName = true;
        } else {
          hasUserName = false;
        }

      }
    });
  }

  private void openResetPassword() {

    // Asks the API for the reset-password page; on success the URL under data.url opens in
    // WebViewActivity, and an empty URL opens nothing.
    AppApiRequest request = new AppApiRequest(LejuApplication.getContext(),
        new ResponseCallback2() {
          @Override
          public void onSuccess(JSONObject object) {
            // 页面是否已关闭
            if (isFinishing()) {
              return;
            }

            String url = object.optJSONObject("data").optString("url");

            if (!TextUtils.isEmpty(url)) {
              Intent intent = new Intent(appContext, WebViewActivity.class);
              intent.putExtra("url", url);
              startActivity(intent);
            }


          }

          @Override
          public boolean onError(String code, String message) {
            if (isFinishing()) {
            }

            return false;
          }

          @Override
          public void onFinish() {
            loadLayout.setVisibility(View.GONE);
          }
        });
    request.putParam("module", "resetPassWord");
    pendingCall = request.execute();
  }


  /**
   * 尝试登录
   */
  private void attemptLogin() {
    // The flags come from the text watchers, so no view is read here; either empty field stops at
    // this point with a toast and no network call.
    if (!hasUserName || !hasPassword) {
      showToast("用户名或密码不能为空");
      return;
    }


    final String account = userNameEdit.getText().toString().trim();
    // The trimmed password gets a fixed suffix and is sent only as its MD5 digest, so the server
    // must expect this same hashed form.
    final String password =
        Utils.MD5(passwordEdit.getText().toString().trim() + "PASSWORD_SALT");

    if (!Utils.ConnectNetwork.checkNetwork(LejuApplication.getContext())) {
      showToast(R.string.network_fails);
      return;
    }

    loadLayout.showLoading();
    AppApiRequest request = new AppApiRequest(LejuApplication.getContext(),
        new ResponseCallback2() {
          @Override
          public void onSuccess(JSONObject object) {
            // 页面是否已关闭
            if (isFinishing()) {
              return;
            }

            // 具体解析数据操作
            Logger.e("-----------用户名登录:" + object.toString());

            // handleLoginResult judges the reply and shows the matching message; only a true
            // result leaves this screen, otherwise the user stays to try again.
            if (UserManager.handleLoginResult(appContext, object, "登录成功", "登录失败")) {
              onLoginSuccess();
            }
          }

          @Override
          public boolean onError(String code, String message) {
            if (isFinishing()) {
            }

            return false;
          }

          @Override
          public void onFinish() {
            // Runs after both success and error, so the loading overlay is hidden either way.
            loadLayout.setVisibility(View.GONE);
          }
        });
    request.putParam("module", "login");
    request.putParam("account", account);
    request.putParam("password", password);
    request.putParam("type", "normal");
    loadLayout.showLoading();
    pendingCall = request.execute();
  }

  /**
   * 登录成功回调
   */
  private void onLoginSuccess() {
    // Registers the chat client with the IM id of the user who just signed in, before this screen
    // closes.
    LCMRegister.authorize(this,UserManager.getInstance().getImId(),"1");
    // When opened from the web view, the page is told to reload by broadcast and this screen
    // simply finishes, returning to it. Otherwise MainActivity is brought forward on the saved
    // tab: CLEAR_TOP drops the activities above it and SINGLE_TOP reuses its running instance.
    if ("webView".equals(fromSource)) {
      // 告诉 WebView 刷新
      Intent intent = new Intent();
      intent.setAction(WebViewActivity.ACTION_RELOAD);
      sendBroadcast(intent);
    } else {
      Intent intent = new Intent(LoginActivity.this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra(MainActivity.TAB_INDEX, tabIndex);
      startActivity(intent);
    }
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Logs out on every start, including a return from another screen, so any earlier session ends
    // before a new login is attempted.
    UserManager.getInstance().logout();
  }

  @Override
  protected void init() {
    setTitleMsg("账号密码登录");
    appContext = getApplicationContext();
    // Both extras are read before initView, so the navigation state is set before any click can
    // use it.
    tabIndex = getIntent().getIntExtra(MainActivity.TAB_INDEX, 0);
    fromSource = getIntent().getStringExtra("arg_from");
    initView();
  }


  @Override
  protected void initView() {
    keyboardLayout = (KeyboardLayout) findViewById(R.id.login_root);
    scrollView = (ScrollView) findViewById(R.id.scrollView_layout);
    locationLayout = findViewById(R.id.location_layout);
    userNameEdit = (EditText) findViewById(R.id.et_loginactivity_user);
    passwordEdit = (EditText) findViewById(R.id.et_loginactivity_pwd);
    displayPwdCheckBox = (CheckBox) findViewById(R.id.cb_loginactivity_displaypwd);
    loginButton = (TextView) findViewById(R.id.tv_loginactivity_login);
    forgetPwdText = (TextView) findViewById(R.id.tv_loginactivity_forgetpwd);
    quickLoginText = (TextView) findViewById(R.id.tv_loginactivity_quick);
    quickLoginHelpText = (TextView) findViewById(R.id.btn_quicklogin_help);
    loadLayout = (LoadLayout) findViewById(R.id.load_loginactivity_layout);
    displayPwdLayout = (RelativeLayout) findViewById(R.id.rl_loginactivity_displaypwd);
    inputLayout = (RelativeLayout) findViewById(R.id.rl_loginactivity_input);
    displayPwdCheckBox.setOnCheckedChangeListener(this);
    loginButton.setOnClickListener(this);
    forgetPwdText.setOnClickListener(this);
    quickLoginText.setOnClickListener(this);
    displayPwdLayout.setOnClickListener(this);
    quickLoginHelpText.setOnClickListener(this);
    // When the soft keyboard shows, the hint area appears and the form scrolls to the input
    // block's height less 40 pixels; for example, a 400-pixel block scrolls to y=360. Hiding the
    // keyboard scrolls back to the top.
    keyboardLayout.setOnKeyboardStateListener(new KeyboardLayout.OnKeyboardStateListener() {
      @Override
      public void onKeyboardStateChanged(KeyboardLayout.KeyboardState state) {
        switch (state) {
          case SHOW:
            locationLayout.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0, inputLayout.getHeight() - 40);

            break;
          case HIDE:
            locationLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
            break;
          default:
            break;
        }
      }
    });

    addInputWatchers();
  }


  @Override
  protected View onCreateView() {

    return View.inflate(this, R.layout.login_activity, null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    int id = buttonView.getId();
    switch (id) {
      case R.id.cb_loginactivity_displaypwd:
        if (isChecked) {
          // CheckedBox被选中,显示密码
          passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
              .getInstance());
          // Switching the transformation method moves the cursor, so it is put back at the end of
          // the trimmed text: for "abc  " that is position 3, and an empty field uses 0.
          passwordEdit.setSelection(TextUtils.isEmpty(passwordEdit.getText().toString().trim()) ?
              0 :
              passwordEdit.getText().toString().trim().length());
        } else {
          // CheckedBox没有被选中，隐藏密码
          passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
          passwordEdit.setSelection(TextUtils.isEmpty(passwordEdit.getText().toString().trim()) ?
              0 :
              passwordEdit.getText().toString().trim().length());
        }
        break;
      default:
        break;
    }

  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    int id = v.getId();
    Intent intent;
    switch (id) {
      case R.id.rl_loginactivity_displaypwd:
        // 点击显示密码布局背景
        boolean isChecked = displayPwdCheckBox.isChecked();
        // Tapping the row around the checkbox flips it, and that fires onCheckedChanged, which
        // switches how the password is displayed.
        displayPwdCheckBox.setChecked(!isChecked);

        break;
      case R.id.btn_quicklogin_help:
        // 帮助
        intent = new Intent(appContext, WebViewActivity.class);
        // The help page is a local asset file, so it opens without a network request.
        intent.putExtra("url", "file:///android_asset/agreementpageh5/ensconce.htm");
        intent.putExtra("title", "关于新海外");
        startActivity(intent);
        break;
      case R.id.tv_loginactivity_login:
        // 登录
        attemptLogin();
        break;
      case R.id.tv_loginactivity_forgetpwd:
        //点击找回密码
        openResetPassword();
        break;
      // Hands the caller's origin and tab on to the quick login screen and finishes this one, so
      // going back does not return here.
      case R.id.tv_loginactivity_quick:
        // 点击快速登录布局字样
        intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
        intent.putExtra("arg_from", fromSource);
        intent.putExtra(MainActivity.TAB_INDEX, tabIndex);
        startActivity(intent);
        finish();
        break;
      default:
        break;
    }
  }

    @Override
    protected void onDestroy() {
        // Asks HttpClient to cancel the last started request before the activity is torn down.
        HttpClient.cancelCall(pendingCall);
        super.onDestroy();
    }
}
