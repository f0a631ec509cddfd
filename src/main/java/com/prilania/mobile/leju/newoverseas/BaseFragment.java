package com.prilania.mobile.leju.newoverseas;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.prilania.mobile.leju.newoverseas.util.ToastHelper;

/**
 * Base of the app's fragments. {@link #context} is the host activity from attach on (a subclass
 * may set it itself); setListener, fillData and showLoadingLayout are the steps a subclass runs
 * from its own onCreateView and overrides, calling through super.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Until here, context is null unless a subclass set it, and showToast would throw
        // NullPointerException.
        context = activity;
    }

    protected void setListener() {
    }

    protected void fillData() {
    }

    protected void showLoadingLayout() {
    }

    protected void showToast(int resId) {
        // It uses context rather than getActivity, so it works wherever context was set.
        ToastHelper.getInstance().show(context, context.getString(resId));
    }
}
