/*
 * Shows the ordinary-user account page from the user-centre data that MineFragment passes under
 * the "userCenterBeanArgs" argument. onCreate reads that data into userInfo, and onCreateView
 * inflates the layout once and calls setListener. setListener binds the views and wires the
 * clicks, then fills the name, introduction, avatar, unread badge and expert status through
 * initLoadingView. Most rows open a URL from the data in WebViewActivity, while others return to
 * MainActivity or log out after a confirmation dialog. Without arguments, userInfo stays null and
 * the page shows only its defaults.
 */
package com.prilania.mobile.leju.newoverseas.mine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.BaseFragment;
import com.prilania.mobile.leju.newoverseas.LejuApplication;
import com.prilania.mobile.leju.newoverseas.MainActivity;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.lib.view.AlertViewDialog;
import com.prilania.mobile.leju.newoverseas.mine.bean.UserCenterBean;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.lib.image.ImageLoader;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;
import com.prilania.mobile.leju.newoverseas.view.widget.BadgeStringView;
import com.ralsanex.chat.util.LCMRegister;

public class OrdinaryUserFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView nameText, introText, expertStateText, versionText;

    /**
     * Turns an unread count into badge text: zero or below gives an empty string and anything
     * above 99 is capped, so 150 gives "99", 0 gives "" and 7 gives "7".
     */
    public static String formatBadgeCount(int count) {
        if (count <= 0) {
            return "";
        }

        if (count > 99) {
            return "99";
        }

        return "" + count;
    }

    /**
     * Set once in onCreate from the arguments; it is null when the fragment was created without
     * them.
     */
    public UserCenterBean.UserCenterBeanInfo userInfo;

    BadgeStringView messageBadge;

    private  ImageView avatarView;

    /**
     * Fills the views from userInfo; it must run after setListener has found them, and it does
     * nothing when userInfo is null.
     */
    private void initLoadingView() {
        if (userInfo != null) {

            ImageLoader.load(avatarView, userInfo.pic);

            nameText.setText(userInfo.name);
            introText.setText(userInfo.introduction);
            // An empty count shows "0", but a parsed count goes through formatBadgeCount, so the
            // text "0" shows an empty badge. Text that is not a number is caught, and the badge
            // keeps the "0" set in setListener.
            if (TextUtils.isEmpty(userInfo.myMessageUnReadCount)) {
                messageBadge.setBadgeString("0");
            } else {
                try {
                    int count = Integer.valueOf(userInfo.myMessageUnReadCount);
                    messageBadge.setBadgeString(formatBadgeCount(count));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The expert status is shown only when present: the verified label "已认证" is drawn dark
            // grey, and any other status is drawn red.
            if (userInfo != null && userInfo.expertAuth != null && !TextUtils.isEmpty(userInfo.expertAuth.status)) {

                String status = userInfo.expertAuth.status;
                expertStateText.setText(status);
                if ("已认证".equals(status)) {
                    expertStateText.setTextColor(Color.parseColor("#333333"));
                } else {
                    expertStateText.setTextColor(Color.parseColor("#e84728"));
                }
            }
        }
    }

    @Override
    protected void setListener() {
        nameText = (TextView) rootView.findViewById(R.id.user_name);
        introText = (TextView) rootView.findViewById(R.id.user_infomation_text);
        expertStateText = (TextView) rootView.findViewById(R.id.expert_state_text);
        messageBadge = (BadgeStringView) rootView.findViewById(R.id.tv_new_message);
        // The badge starts at "0" before the data is applied, so it still has a value when the
        // count is missing or not a number.
        messageBadge.setBadgeString("0");
        versionText = (TextView) rootView.findViewById(R.id.version_text);

        rootView.findViewById(R.id.my_news_dynamic_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_question_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_attention_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_collect_layout).setOnClickListener(this);
        rootView.findViewById(R.id.expert_certification_layout).setOnClickListener(this);
        rootView.findViewById(R.id.login_out_layout).setOnClickListener(this);
        rootView.findViewById(R.id.about_overseas_layout).setOnClickListener(this);
        rootView.findViewById(R.id.feedback_layout).setOnClickListener(this);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_user_icon);
        avatarView.setOnClickListener(this);

        // The version text comes from LejuApplication.version, not from the user data.
        versionText.setText(LejuApplication.version);

        // Called last, once every view it writes to has been found.
        initLoadingView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        switch (id) {
            case R.id.iv_user_icon:

                // Each web-linked row follows the same pattern: it opens the URL from userInfo in
                // WebViewActivity with a fixed title, or shows the page-link-empty toast when the
                // data or the URL is missing.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.userModifyUrl)) {
                    //个人信息
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", userInfo.userModifyUrl);
                    intent.putExtra("title", "个人信息");
                    context.startActivity(intent);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
                }
                break;
            case R.id.my_news_dynamic_layout:
                //最新动态
                if (userInfo != null && !TextUtils.isEmpty(userInfo.myMessageUrl)) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", userInfo.myMessageUrl);
                    intent.putExtra("title", "最新动态");
                    context.startActivity(intent);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
                }
                break;
            // My questions lives on MainActivity tab 1, so the main screen is brought forward on
            // that tab instead of opening a web page.
            case R.id.my_question_layout:
                //我的提问
                intent = new Intent(context, MainActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(MainActivity.TAB_INDEX, 1);
                startActivity(intent);

                break;
            case R.id.my_attention_layout:
                // Unlike the other links, a missing follow URL does nothing and shows no toast.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.myFollowUrl)) {

                    //我的关注
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", userInfo.myFollowUrl);
                    intent.putExtra("title", "我的关注");
                    context.startActivity(intent);
                }
                break;
            case R.id.my_collect_layout:
                if (userInfo != null && !TextUtils.isEmpty(userInfo.myFavoriteUrl)) {

                    //我的收藏
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", userInfo.myFavoriteUrl);
                    intent.putExtra("title", "我的收藏");
                    context.startActivity(intent);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
                }
                break;
            case R.id.expert_certification_layout:
                // 专家认证
                if (userInfo != null && userInfo.expertAuth != null && !TextUtils.isEmpty(userInfo.expertAuth.url)) {

                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", userInfo.expertAuth.url);
                    intent.putExtra("title", "专家认证");
                    context.startActivity(intent);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
                }
                break;
            case R.id.about_overseas_layout:
                //关于新海外
                intent = new Intent(context, WebViewActivity.class);
                // The about page is a local asset file, so it opens even when no user data
                // arrived.
                intent.putExtra("url",
                        "file:///android_asset/localhelppageh5/aboutoverseas.html");
                intent.putExtra("title", "关于新海外");
                context.startActivity(intent);
                break;
            case R.id.feedback_layout:
                if (userInfo != null && !TextUtils.isEmpty(userInfo.SuggAndFeedbackUrl)) {

                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", userInfo.SuggAndFeedbackUrl);
                    intent.putExtra("title", "意见与反馈");
                    context.startActivity(intent);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
                }

                break;
            case R.id.login_out_layout:
                // Logging out asks for confirmation first; only the positive button ends the
                // session, and cancel just closes the dialog.
                AlertViewDialog alertViewDialog  =  new AlertViewDialog.Builder(getActivity()).setMessage("确认退出吗?").setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            // Logs out the user, then clears the web view's login state and the
                            // chat registration. It then returns to MainActivity tab 0 with
                            // CLEAR_TOP and SINGLE_TOP, so the screens above it are dropped.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 注销
                                UserManager.getInstance().logout();
                                WebViewActivity.clearLoginState(context);
                                LCMRegister.clean(getActivity());
                                dialog.dismiss();

                                Intent intent = new Intent(context, MainActivity.class);

                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra(MainActivity.TAB_INDEX, 0);
                                startActivity(intent);



                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create();
                alertViewDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set here, before any click handler uses it; the arguments come from
        // MineFragment's show methods.
        context = getActivity();

        if (getArguments() != null) {

            userInfo = (UserCenterBean.UserCenterBeanInfo) getArguments().getSerializable("userCenterBeanArgs");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once; later calls return the same view without
        // reading userInfo again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ordinaryuser_fragment, null);

            setListener();
        }


        return rootView;
    }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
}
