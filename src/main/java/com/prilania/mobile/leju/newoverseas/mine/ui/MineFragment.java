/*
 * Chooses which user-centre page to show each time the fragment resumes. onResume calls
 * loadUserCenter, which clears userCenterBean, requests the user centre for the current user and
 * parses a successful reply into userCenterBean. onFinish then shows the expert page when
 * data.userType is "1" and the ordinary page in every other case, including no network, an error
 * or an unparsed reply. Both show methods swap child fragments inside fragment_container and pass
 * the fetched data as a serializable argument.
 */
package com.prilania.mobile.leju.newoverseas.mine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.mobile.leju.newoverseas.BaseFragment;
import com.prilania.mobile.leju.newoverseas.LejuApplication;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;
import com.prilania.mobile.leju.newoverseas.lib.util.Utils;
import com.prilania.mobile.leju.newoverseas.mine.bean.UserCenterBean;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.util.GsonUtils;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;

import org.json.JSONObject;

/**
 * 类描述：我的主页面
 */
public class MineFragment extends BaseFragment {

    private View rootView;
    private Activity activity;
    private LoadLayout loadLayout;

    private ExpertFragment expertFragment;
    private OrdinaryUserFragment ordinaryUserFragment;

    private boolean dataLoaded = false;

    /**
     * Reset to null at the start of every load, so a failed request never reuses data from an
     * earlier one; the show methods read it to build their arguments.
     */
    public UserCenterBean userCenterBean;


    private void loadUserCenter() {
        userCenterBean = null;
        // With no network the request is skipped, and the ordinary page is shown without arguments
        // because userCenterBean was just cleared.
        if (!Utils.ConnectNetwork.checkNetwork(LejuApplication.getContext())) {
            showToast(R.string.network_fails);
            showOrdinaryUserFragment();
            return;
        }

        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(LejuApplication.getContext(), new ResponseCallback2() {
            // The reply is parsed only while the host activity is still alive; choosing the page
            // waits for onFinish, which runs after success and error alike.
            @Override
            public void onSuccess(JSONObject object) {
                //页面是否已关闭
                if (!ActivityUtil.isActivityFinishing(MineFragment.this)) {

                    //具体解析数据操作
                    userCenterBean = GsonUtils.fromJsonObject(object, UserCenterBean.class);
                }
            }

            @Override
            public boolean onError(String code, String message) {
                return false;
            }

            @Override
            public void onFinish() {
                //页面是否已关闭
                if (ActivityUtil.isActivityFinishing(MineFragment.this)) {
                    return;
                }
                loadLayout.setVisibility(View.GONE);

                // For example, a reply whose data.userType is "1" opens the expert page, while
                // "0", a missing data object or a failed parse opens the ordinary page.
                if (userCenterBean != null) {
                    UserCenterBean.UserCenterBeanInfo data = userCenterBean.data;
                    if (data != null && "1".equals(data.userType)) {
                        initLoadingView();
                    } else {
                        showOrdinaryUserFragment();
                    }
                } else {
                    showOrdinaryUserFragment();
                }

            }
        });
        request.putParam("module", "userCenter");
        // Both the plain user id and its MD5 form are sent, each taken from UserManager's current
        // session.
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5",UserManager.getInstance().getUserIdMd5());
        loadLayout.showLoading();
        request.execute();
    }


    @Override
    protected void fillData() {
        super.fillData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // loadLayout is found here rather than in onCreateView, and it must be set before
        // loadUserCenter first runs from onResume.
        loadLayout = (LoadLayout) rootView.findViewById(R.id.load_layout);
    }

    /**
     * 显示专家视图
     */
    public void initLoadingView() {
        // Removes whichever page was shown before, so only one child sits in the container.
        // Arguments are set only when the reply carried a data object; otherwise the new page
        // starts with none.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (ordinaryUserFragment != null) {
            fragmentTransaction.remove(ordinaryUserFragment);
        }

        // each load shows a page made from the user centre it just got
        if (expertFragment != null) {
            fragmentTransaction.remove(expertFragment);
            expertFragment = null;
        }
        // After the block above, this field is always null here, so a fresh ExpertFragment is
        // built on every call.
        if (expertFragment == null) {
            expertFragment = new ExpertFragment();
            if (userCenterBean != null) {
                Bundle bundle = new Bundle();
                UserCenterBean.UserCenterBeanInfo userCenterBeanInfo = userCenterBean.data;
                if (userCenterBeanInfo != null) {
                    bundle.putSerializable("userCenterBeanArgs", userCenterBeanInfo);
                    expertFragment.setArguments(bundle);
                }
            }

        }
        if (!expertFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, expertFragment);
        }
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap go through even if the network callback arrives
        // after the activity saved its state; each swap is also pushed onto the back stack.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示普通用户视图
     */
    public void showOrdinaryUserFragment() {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (expertFragment != null) {
            fragmentTransaction.remove(expertFragment);
        }
        // each load shows a page made from the user centre it just got
        if (ordinaryUserFragment != null) {
            fragmentTransaction.remove(ordinaryUserFragment);
            ordinaryUserFragment = null;
        }
        if (ordinaryUserFragment == null) {
            ordinaryUserFragment = new OrdinaryUserFragment();
            if (userCenterBean != null) {
                Bundle bundle = new Bundle();
                UserCenterBean.UserCenterBeanInfo userCenterBeanInfo = userCenterBean.data;
                if (userCenterBeanInfo != null) {
                    bundle.putSerializable("userCenterBeanArgs", userCenterBeanInfo);
                    ordinaryUserFragment.setArguments(bundle);
                }
            }
        }
        if (!ordinaryUserFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, ordinaryUserFragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so fillData, and with it the
        // loadLayout lookup, runs only once.
        if (rootView == null) {
            activity = getActivity();
            // 设置主界面显示布局文件
            rootView = LayoutInflater.from(activity).inflate(R.layout.mine_fragment_layout, null);

            fillData();
        }
        return rootView;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {


        super.onResume();


        // Every resume, such as a return from a web page, fetches the user centre again and
        // rebuilds the child page.
        loadUserCenter();

    }
}
