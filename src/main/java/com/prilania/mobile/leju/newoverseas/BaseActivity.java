package com.prilania.mobile.leju.newoverseas;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.util.ToastHelper;

/**
 * Base of the app's screens: a title bar (back button and title) above the view that
 * {@link #onCreateView()} returns. onCreate builds the screen and then calls {@link #init()}; each
 * screen's init calls its own {@link #initView()}. The back button finishes the screen through
 * {@link #onClick(View)}, which subclasses call through super.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected View _baseBack;
    protected TextView _baseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        // Runs before _baseBack and _baseTitle are looked up, so a subclass's onCreateView must
        // not use them or setTitleMsg.
        View contentView = onCreateView();
        if (contentView != null) {
            ((ViewGroup) findViewById(R.id._content)).addView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        _baseBack = findViewById(R.id._back);
        _baseTitle = (TextView) findViewById(R.id._title);
        _baseBack.setOnClickListener(this);
        // This is the last step, so init can use the title bar and the view from onCreateView.
        init();
    }

    /** The screen's own view, shown below the title bar; null leaves the body empty. */
    protected View onCreateView() {
        return null;
    }

    protected void init() {
    }

    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; a subclass handles its own views before calling
        // super.
        if (v.getId() == R.id._back) {
            finish();
        }
    }

    protected void setTitleMsg(String title) {
        _baseTitle.setText(title);
    }

    protected void showToast(String msg) {
        ToastHelper.getInstance().show(this, msg);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }
}
