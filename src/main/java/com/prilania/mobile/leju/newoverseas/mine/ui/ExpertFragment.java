/*
 * Shows an expert user's personal page and turns taps on its rows into navigation. onCreate reads
 * a UserCenterBeanInfo from the fragment arguments into userCenterInfo, which may stay null.
 * onCreateView inflates the layout only once and calls setListener, which finds the views, wires
 * this fragment as their click listener and then calls initLoadingView to fill them from
 * userCenterInfo. Most taps open WebViewActivity with a "url" and "title" taken from
 * userCenterInfo. Two taps switch MainActivity to a tab, and one asks before logging out.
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

public class ExpertFragment extends BaseFragment implements View.OnClickListener {
	private TextView incomeText;
	private TextView articleText;
	private TextView answerText;
	private TextView fanceText;
	private TextView userNameText;
	private TextView versionText;
	private ImageView userIconView;
	/**
	 * Set from the arguments in onCreate and never reloaded here. It can be null, so
	 * initLoadingView and every click branch that needs a URL checks it first.
	 */
	public UserCenterBean.UserCenterBeanInfo userCenterInfo;
	BadgeStringView badgeView;
	/**
	 * Cached so that later onCreateView calls return the same view without inflating again or
	 * binding its children a second time.
	 */
	private View rootView;

	private TextView professionalText;
	private TextView infoText;

	private TextView expertStateText;
	/**
	 * 根据数量返回对应的字符串
	 */
	public static String formatBadgeCount(int num) {
		String numString = "";
		if (num <= 0) {
			numString = "";
		} else if (num > 99) {
			numString = "99";
		} else {
			// Appending the int to the empty string turns it into its decimal text.
			numString += num;
		}
		return numString;
	}
	/**
	 * 加载完成后，将数据填充到相应的控件中
	 */
	private void initLoadingView() {
		// When there is no data, the views keep their layout defaults and the badge keeps the "0"
		// that setListener set.
		if (userCenterInfo != null) {
			ImageLoader.load(userIconView, userCenterInfo.pic);
			userNameText.setText(userCenterInfo.name);
			professionalText.setText(userCenterInfo.companyInfo);
			infoText.setText(userCenterInfo.introduction);
			// Each count replaces the layout text only when the value is non-empty.
			if (!TextUtils.isEmpty(userCenterInfo.myMoney)) {
				incomeText.setText(userCenterInfo.myMoney);
			}
			if (!TextUtils.isEmpty(userCenterInfo.myNewsCount)) {
				articleText.setText(userCenterInfo.myNewsCount);
			}
			if (!TextUtils.isEmpty(userCenterInfo.myQACount)) {
				answerText.setText(userCenterInfo.myQACount);
			}
			if (!TextUtils.isEmpty(userCenterInfo.myFansCount)) {
				fanceText.setText(userCenterInfo.myFansCount);
			}
			// For example, "120" parses to 120 and shows "99". "abc" throws, and the badge stays
			// at the earlier "0".
			if (TextUtils.isEmpty(userCenterInfo.myMessageUnReadCount)) {
				badgeView.setBadgeString("0");
			} else {
				try {
					int count = Integer.valueOf(userCenterInfo.myMessageUnReadCount);
					badgeView.setBadgeString(formatBadgeCount(count));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Only a non-empty status changes the label. "已认证" is shown in #333333, and any other
			// status in #e84728.
			if (userCenterInfo != null && userCenterInfo.expertAuth != null && !TextUtils.isEmpty(userCenterInfo.expertAuth.status)) {
				String authStatus = userCenterInfo.expertAuth.status;
				expertStateText.setText(authStatus);
				if ("已认证".equals(authStatus)) {
					expertStateText.setTextColor(Color.parseColor("#333333"));
				}else{
					expertStateText.setTextColor(Color.parseColor("#e84728"));
				}
			}
		}
	}

	/**
	 * 给各个控件添加监听
	 */
	@Override
	protected void setListener() {

		// Despite its name, this method binds all view fields as well as listeners. It must run
		// after rootView is inflated and before initLoadingView, which writes to these fields.
		incomeText = (TextView) rootView.findViewById(R.id.income_text);
		articleText = (TextView) rootView.findViewById(R.id.article_text);
		answerText = (TextView) rootView.findViewById(R.id.answer_text);
		fanceText = (TextView) rootView.findViewById(R.id.fance_text);
		userNameText = (TextView) rootView.findViewById(R.id.user_name);
		versionText = (TextView) rootView.findViewById(R.id.version_text);
		expertStateText = (TextView) rootView.findViewById(R.id.expert_state_text);
		badgeView = (BadgeStringView) rootView.findViewById(R.id.tv_new_message);
		// Reset before the data arrives, so the badge shows "0" when userCenterInfo is null or has
		// no count.
		badgeView.setBadgeString("0");
		professionalText = (TextView) rootView.findViewById(R.id.user_professional_name);
		infoText = (TextView) rootView.findViewById(R.id.user_infomation_text);
		rootView.findViewById(R.id.my_page_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_news_dynamic_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_question_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_attention_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_collect_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_hourse_source_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_information_layout).setOnClickListener(this);
		rootView.findViewById(R.id.expert_certification_layout).setOnClickListener(this);
		rootView.findViewById(R.id.feedback_layout).setOnClickListener(this);
		rootView.findViewById(R.id.login_out_layout).setOnClickListener(this);
		rootView.findViewById(R.id.income_layout).setOnClickListener(this);
		rootView.findViewById(R.id.article_layout).setOnClickListener(this);
		rootView.findViewById(R.id.answer_layout).setOnClickListener(this);
		rootView.findViewById(R.id.fance_layout).setOnClickListener(this);
		rootView.findViewById(R.id.about_overseas_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_service_layout).setOnClickListener(this);
		userIconView = (ImageView) rootView.findViewById(R.id.iv_user_icon);
		userIconView.setOnClickListener(this);
		versionText.setText(LejuApplication.version);
		// Runs last, so every view field it uses has already been assigned.
		initLoadingView();
	}

	@Override
	public void onClick(View v) {
		// If a web branch's URL is missing, it either shows the page_link_empaty toast (icon,
		// news, favourites, house, information, service, expert, feedback) or returns silently
		// (income, article, fans, home page, follow).
		switch (v.getId()) {
			// 编辑个人信息
			case R.id.iv_user_icon:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.userModifyUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent userModifyIntent = new Intent(context, WebViewActivity.class);
				userModifyIntent.putExtra("url", userCenterInfo.userModifyUrl);
				userModifyIntent.putExtra("title", "个人信息");
				context.startActivity(userModifyIntent);
				break;
			// 我的收入
			case R.id.income_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myMoneyUrl)) {
					return;
				}

				Intent moneyIntent = new Intent(context, WebViewActivity.class);
				moneyIntent.putExtra("url", userCenterInfo.myMoneyUrl);
				moneyIntent.putExtra("title", "我的收入");
				context.startActivity(moneyIntent);
				break;
			// 我的文章
			case R.id.article_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myNewsUrl)) {
					return;
				}

				Intent myNewsIntent = new Intent(context, WebViewActivity.class);
				myNewsIntent.putExtra("url", userCenterInfo.myNewsUrl);
				myNewsIntent.putExtra("title", "我的文章");
				context.startActivity(myNewsIntent);
				break;
			// 我的回答
			case R.id.answer_layout:
				// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity back, removes
				// the activities above it and hands it this intent instead of creating a new
				// instance. TAB_INDEX 1 selects the second tab.
				Intent qAIntent = new Intent(context, MainActivity.class);
				qAIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				qAIntent.putExtra(MainActivity.TAB_INDEX, 1);
				startActivity(qAIntent);
				break;
			// 我的粉丝
			case R.id.fance_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myFansUrl)) {
					return;
				}

				Intent fanceIntent = new Intent(context, WebViewActivity.class);
				fanceIntent.putExtra("url", userCenterInfo.myFansUrl);
				fanceIntent.putExtra("title", "我的粉丝");
				context.startActivity(fanceIntent);
				break;
			// 我的主页
			case R.id.my_page_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myHomePageUrl)) {
					return;
				}

				Intent pageIntent = new Intent(context, WebViewActivity.class);
				pageIntent.putExtra("url", userCenterInfo.myHomePageUrl);
				pageIntent.putExtra("title", "我的主页");
				context.startActivity(pageIntent);
				break;
			// 最新动态
			case R.id.my_news_dynamic_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myMessageUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent newsDynamicIntent = new Intent(context, WebViewActivity.class);
				newsDynamicIntent.putExtra("url", userCenterInfo.myMessageUrl);
				newsDynamicIntent.putExtra("title", "最新动态");
				context.startActivity(newsDynamicIntent);
				break;
			// 我的问答
			case R.id.my_question_layout:
				// Opens the same MainActivity tab as the answer row.
				Intent questionIntent = new Intent(context, MainActivity.class);
				questionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				questionIntent.putExtra(MainActivity.TAB_INDEX, 1);
				startActivity(questionIntent);
				break;
			// 我的关注
			case R.id.my_attention_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myFollowUrl)) {
					return;
				}

				Intent followIntent = new Intent(context, WebViewActivity.class);
				followIntent.putExtra("url", userCenterInfo.myFollowUrl);
				followIntent.putExtra("title", "我的关注");
				context.startActivity(followIntent);
				break;
			// 我的收藏
			case R.id.my_collect_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myFavoriteUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent collectIntent = new Intent(context, WebViewActivity.class);
				collectIntent.putExtra("url", userCenterInfo.myFavoriteUrl);
				collectIntent.putExtra("title", "我的收藏");
				context.startActivity(collectIntent);
				break;
			// 我的房源
			case R.id.my_hourse_source_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myHouseUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent hourseIntent = new Intent(context, WebViewActivity.class);
				hourseIntent.putExtra("url", userCenterInfo.myHouseUrl);
				hourseIntent.putExtra("title", "我的房源");
				context.startActivity(hourseIntent);
				break;
			// 我的资讯
			case R.id.my_information_layout:
				// Uses the same myNewsUrl as the article row, but with a different title, and it
				// shows a toast when the URL is missing.
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myNewsUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent myInfoIntent = new Intent(context, WebViewActivity.class);
				myInfoIntent.putExtra("url", userCenterInfo.myNewsUrl);
				myInfoIntent.putExtra("title", "我的资讯");
				context.startActivity(myInfoIntent);
				break;
			// 我的服务
			case R.id.my_service_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.myServiceUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent myServiceIntent = new Intent(context, WebViewActivity.class);
				myServiceIntent.putExtra("url", userCenterInfo.myServiceUrl);
				myServiceIntent.putExtra("title", "我的服务");
				context.startActivity(myServiceIntent);
				break;
			// 专家认证
			case R.id.expert_certification_layout:
				// Needs the nested expertAuth object as well as its url, because either can be
				// missing on its own.
				if (userCenterInfo == null || userCenterInfo.expertAuth == null || TextUtils.isEmpty(userCenterInfo.expertAuth.url)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent certificationIntent = new Intent(context, WebViewActivity.class);
				certificationIntent.putExtra("url", userCenterInfo.expertAuth.url);
				certificationIntent.putExtra("title", "专家认证");
				context.startActivity(certificationIntent);
				break;
			// 关于新海外
			case R.id.about_overseas_layout:
				// Opens a local asset page, so it works even when userCenterInfo is null.
				Intent aboutIntent = new Intent(context, WebViewActivity.class);
				aboutIntent.putExtra("url", "file:///android_asset/localhelppageh5/aboutoverseas.html");
				aboutIntent.putExtra("title", "关于新海外");
				context.startActivity(aboutIntent);
				break;
			// 建议与反馈
			case R.id.feedback_layout:
				if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.SuggAndFeedbackUrl)) {
					ToastHelper.getInstance().show(context, context.getString(R.string.page_link_empaty));
					return;
				}
				Intent feedbackIntent = new Intent(context, WebViewActivity.class);
				feedbackIntent.putExtra("url", userCenterInfo.SuggAndFeedbackUrl);
				feedbackIntent.putExtra("title", "建议与反馈");
				context.startActivity(feedbackIntent);
				break;
			// 退出登录
			case R.id.login_out_layout:
				// Nothing happens until the user confirms. Confirming clears the user data, the
				// WebView cookies and the push registration, then returns to MainActivity tab 0
				// with the same reuse flags. Cancel only closes the dialog.
				new AlertViewDialog.Builder(getActivity()).setMessage("确认退出吗?").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {//确定
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//清除用户数据
						UserManager.getInstance().logout();
						//清除Cookies
						WebViewActivity.clearCookies(context);
						//取消推送注册
						LCMRegister.clean(getActivity());
						dialog.dismiss();
						Intent mainIntent = new Intent(context, MainActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mainIntent.putExtra(MainActivity.TAB_INDEX, 0);
						startActivity(mainIntent);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//取消
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every click handler uses this context to start activities and show toasts, so it must be
		// set before any view is tapped.
		context = getActivity();
		if (getArguments() != null) {
			// The stored value must be a UserCenterBeanInfo, or the cast throws. Without
			// arguments, userCenterInfo keeps its earlier value, which is null unless set from
			// outside.
			userCenterInfo = (UserCenterBean.UserCenterBeanInfo) getArguments().getSerializable("userCenterBeanArgs");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Because of the cache, setListener and initLoadingView run only on the first call. Data
		// changed later is not shown again through this path.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.expert_fragment, null);
			setListener();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
