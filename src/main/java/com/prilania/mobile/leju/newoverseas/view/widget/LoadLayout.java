package com.prilania.mobile.leju.newoverseas.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A layer that shows a spinner while a request runs. showLoading makes the layer and its spinner
 * visible; hideLoading (dismissLoading is the same) hides the spinner again. The empty view set by
 * setEmptyViewLayout is kept in the layer, hidden.
 */
public class LoadLayout extends FrameLayout {

    private ProgressBar loadingView;
    private View emptyView;

    public LoadLayout(Context context) {
        this(context, null);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        // The spinner is the first child, so views added later sit above it until showLoading
        // brings it to the front.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        // Without this, an inflated child or the empty view added after the spinner would cover
        // it.
        loadingView.bringToFront();
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void setEmptyViewLayout(View view) {
        // Removing the previous empty view keeps at most one in the layer.
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
