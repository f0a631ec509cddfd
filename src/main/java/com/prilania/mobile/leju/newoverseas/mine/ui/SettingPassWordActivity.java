/*
 * Lets a user who has just been registered through quick login set a login password, then sends
 * them on to MainActivity or back to the web page that opened the flow. A checkbox, or the row
 * that holds it, switches the field between masked and plain text. Submitting sends the trimmed
 * password with its MD5 hash to the "setNewUserPassWord" module and passes the reply to
 * UserManager. Pressing back skips the password and takes the same route onward as a successful
 * submit.
 */
package com.prilania.mobile.leju.newoverseas.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;

import okhttp3.Call;

import org.json.JSONObject;

public class SettingPassWordActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private EditText passwordInput;
	private CheckBox showPasswordCheckBox;
	private RelativeLayout showPasswordLayout;
	private TextView loginButton;
	private LoadLayout loadLayout;
	protected Context appContext;
	private Call requestCall=null;
	public String fromSource = "";
	private int tabIndex = 0;
	String mobile;

	// --------------------------------------------------------------------
	// Overrides

	@Override
	protected View onCreateView() {
		return View.inflate(this, R.layout.setting_password_activity, null);
	}

	@Override
	protected void init() {
		setTitleMsg("\u8bbe\u7f6e\u767b\u5f55\u5bc6\u7801");
		appContext = getApplicationContext();
		tabIndex = getIntent().getIntExtra(MainActivity.TAB_INDEX, 0);
		// Both extras come from QuickLoginActivity; "arg_from" is set only when the source there
		// was "webView", and otherwise reads as null.
		mobile = getIntent().getStringExtra("mobile");
		// A null value is handled safely, because the later comparison calls equals on the literal
		// "webView".
		fromSource = getIntent().getStringExtra("arg_from");
		initView();
	}

	@Override
	protected void onDestroy() {
		HttpClient.cancelCall(requestCall);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		passwordInput = (EditText) findViewById(R.id.et_loginactivity_pwd);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_loginactivity_displaypwd);
		loginButton = (TextView) findViewById(R.id.tv_loginactivity_login);
		loadLayout = (LoadLayout) findViewById(R.id.load_loginactivity_layout);
		showPasswordLayout = (RelativeLayout) findViewById(R.id.rl_loginactivity_displaypwd);

		showPasswordCheckBox.setOnCheckedChangeListener(this);
		loginButton.setOnClickListener(this);
		showPasswordLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Swapping the transformation method moves the cursor, so the cursor is set again after
		// each swap.
		case R.id.cb_loginactivity_displaypwd:
			if (isChecked) {
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// The cursor goes to the trimmed length, not the raw length, so "abc  " puts it at
				// position 3.
				passwordInput.setSelection(TextUtils.isEmpty(passwordInput
						.getText().toString().trim()) ? 0 : passwordInput
						.getText().toString().trim().length());
			} else {
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordInput.setSelection(TextUtils.isEmpty(passwordInput
						.getText().toString().trim()) ? 0 : passwordInput
						.getText().toString().trim().length());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id._back:
			// Back does not return to the login screen; it continues the same way a successful
			// submit would.
			navigateAfterSetPassword();
			break;
		case R.id.tv_loginactivity_login:
			submitPassword();
			break;
		case R.id.rl_loginactivity_displaypwd:
			// Clicking the whole row flips the checkbox, which then runs onCheckedChanged.
			boolean pswChecked = showPasswordCheckBox.isChecked();
			showPasswordCheckBox.setChecked(!pswChecked);
			break;
		default:
			break;
		}
	}

	// --------------------------------------------------------------------
	// Private Methods

	private void submitPassword() {
		// The password is trimmed before both the empty check and the hashing, so leading and
		// trailing spaces are never sent.
		final String passwordTxt = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(passwordTxt)) {
			showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		// The hash is taken over the password with a fixed suffix appended, and the result is sent
		// next to the plain password.
		String md5Pwd = Utils.MD5(passwordTxt + "xhwHouse0");
		if (!Utils.ConnectNetwork.checkNetwork(LejuApplication.getContext())) {
			showToast(R.string.network_fails);
			return;
		}
		loadLayout.showLoading();
		ResponseCallback2 callback = new ResponseCallback2() {
			@Override
			public boolean onError(String code, String message) {
				if (isFinishing()) {
					return false;
				}

				return false;
			}

			@Override
			public void onSuccess(JSONObject data) {
				// Replies that arrive while the activity is finishing are ignored, so no
				// navigation starts from a closing screen.
				if (isFinishing()) {
					return;
				}
				Logger.e("-----------\u7528\u6237\u540d\u767b\u5f55:" + data.toString());
				boolean login = UserManager.handleLoginResult(appContext, data, "\u767b\u5f55\u6210"
						+ "\u529f", "\u767b\u5f55\u5931\u8d25");
				if (login) {
					navigateAfterSetPassword();
				}

			}

			@Override
			public void onFinish() {
				loadLayout.setVisibility(View.GONE);
			}
		};
		// Unlike the login request, this one is built with the application context rather than the
		// activity.
		AppApiRequest httpRequest = new AppApiRequest(LejuApplication
				.getContext(), callback);
		httpRequest.putParam("module", "setNewUserPassWord");
		// The user's id and its MD5 form both come from UserManager, which the earlier login
		// filled in.
		httpRequest.putParam("userId", UserManager.getInstance().getUserId());
		httpRequest.putParam("userId_md5", UserManager.getInstance()
				.getUserIdMd5());
		httpRequest.putParam("password", passwordTxt);
		httpRequest.putParam("md5", md5Pwd);
		requestCall = httpRequest.execute();
	}

	private void navigateAfterSetPassword() {
		// Mirrors the returning-user route in QuickLoginActivity: a reload broadcast for the web
		// view, or otherwise MainActivity brought to the top with the saved tab index.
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
