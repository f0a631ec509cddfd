/*
 * Shows the detail of one question by requesting the QADetail module and filling ButterKnife-bound
 * views with the asker, the question text, the bounty and up to three images. The question's id
 * comes from the launching intent under QuestionRevokeFragment.EXTRA_QUESTION_ID. init reads the
 * id, sets the title, binds the views and then calls loadDetail. loadDetail's callback writes into
 * those views and stores the image URLs in imageUrls. Tapping the image row or one image opens
 * PreViewPhotoActivity with imageUrls, plus the tapped slot's index when a single image is tapped.
 * onDestroy cancels the request kept in call.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.newoverseas.BaseActivity;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.HttpClient;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.lib.image.ImageLoader;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.RevokeQuestionBean;
import com.prilania.mobile.leju.newoverseas.util.CommonUtils;
import com.prilania.mobile.leju.newoverseas.util.EmptyUtils;
import com.prilania.mobile.leju.newoverseas.view.widget.BezelImageView;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户已撤销的详情
 */
public class QuestionRevokeDetailActivity extends BaseActivity {
    private Activity activity;
    @BindView(R.id.question_detail_user_title)
    TextView questionDetailUserTitle;
    @BindView(R.id.question_detail_user_content)
    TextView questionDetailUserContent;
    @BindView(R.id.question_detail_user_money)
    TextView questionDetailUserMoney;
    @BindView(R.id.question_detail_user_layout)
    RelativeLayout questionDetailUserLayout;

    // 提问时间和头像
    @BindView(R.id.question_detail_user_name)
    TextView questionDetailUserName;
    @BindView(R.id.question_detail_user_time)
    TextView questionDetailUserTime;
    @BindView(R.id.question_detail_user_head)
    BezelImageView questionDetailUserHead;

    // 大师信息
    @BindView(R.id.question_detail_expert_name)
    TextView questionDetailExpertName;
    @BindView(R.id.question_detail_expert_title)
    TextView questionDetailExpertTitle;
    @BindView(R.id.question_detail_expert_head)
    BezelImageView questionDetailExpertHead;
    @BindView(R.id.question_detail_expert)
    RelativeLayout questionDetailExpert;

    @BindView(R.id.question_detail_image_layout)
    LinearLayout questionDetailImageLayout;

    @BindView(R.id.question_detail_image1)
    ImageView questionDetailImage1;
    @BindView(R.id.question_detail_image2)
    ImageView questionDetailImage2;
    @BindView(R.id.question_detail_image3)
    ImageView questionDetailImage3;
    @BindView(R.id.question_detail_revoke)
    TextView questionDetailRevoke;

    // 加载状态view层
    @BindView(R.id.revoke_load_layout)
    LoadLayout revokeLoadLayout;
    /**
     * Empty until init reads the intent extra, and then sent as the qId parameter. getStringExtra
     * returns null when the extra is absent.
     */
    private String qId = "";
    private Call call;
    /**
     * Starts as an empty ArrayList and is replaced only by a non-empty image list from the
     * response. The click handler passes it to the preview.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Application context, used for the dp-to-pixel conversion in showImages.
     */
    private Context context;

    @Override
    protected View onCreateView() {
        return View.inflate(this, R.layout.activity_question_revoke_detail, null);
    }

    /**
     * activity and context are assigned before super.onCreate so they are already set for anything
     * that runs from it. initView binds through activity, and showImages converts dp through
     * context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = getApplicationContext();
        activity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Binding comes before loading: loadDetail shows revokeLoadLayout and its callback writes to
     * bound views, and those fields are null until initView binds them.
     */
    @Override
    protected void init() {
        qId = getIntent().getStringExtra(QuestionRevokeFragment.EXTRA_QUESTION_ID);
        _baseTitle.setText("问答详情");
        initView();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadDetail runs once per activity, from init, so call holds that single detail request
        // here.
        HttpClient.cancelCall(call);
    }

    /**
     * 显示图片列表
     */
    private void showImages(List<String> images) {
        // All three slots are hidden first with INVISIBLE, which keeps their space, so no slot
        // from an earlier call stays shown when the new list is shorter.
        questionDetailImage1.setVisibility(View.INVISIBLE);
        questionDetailImage2.setVisibility(View.INVISIBLE);
        questionDetailImage3.setVisibility(View.INVISIBLE);

        // A null or empty list hides the whole row with GONE instead.
        if (images != null && images.size() > 0) {
            questionDetailImageLayout.setVisibility(View.VISIBLE);
            // Each slot follows its list position. Only indexes 0 to 2 are shown and extra entries
            // are ignored. A null or empty entry leaves its slot hidden without shifting later
            // ones; for example, [a, empty, c] shows slots 1 and 3 and leaves slot 2 invisible.
            for (int i = 0; i < images.size(); i++) {
                Object image = images.get(i);
                if (image != null) {
                    String url = image.toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (i == 0) {
                            questionDetailImage1.setVisibility(View.VISIBLE);
                            // Each image is loaded with R.drawable.default_pic and a corner radius
                            // of 3dp converted to pixels for this context.
                            ImageLoader.loadRoundImage(questionDetailImage1, url, R.drawable.default_pic, CommonUtils.dp2px(context, 3));
                        } else if (i == 1) {
                            questionDetailImage2.setVisibility(View.VISIBLE);
                            ImageLoader.loadRoundImage(questionDetailImage2, url, R.drawable.default_pic, CommonUtils.dp2px(context, 3));
                        } else if (i == 2) {
                            questionDetailImage3.setVisibility(View.VISIBLE);
                            ImageLoader.loadRoundImage(questionDetailImage3, url, R.drawable.default_pic, CommonUtils.dp2px(context, 3));
                        }
                    }
                }
            }
        } else {
            questionDetailImageLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initView() {
        // Binds the @BindView fields and the @OnClick handler to this activity. Every bound field
        // is null until this runs.
        ButterKnife.bind(activity);
    }

    /**
     * 获取到问答详情
     */
    protected void loadDetail() {
        //开始加载
        revokeLoadLayout.showLoading();
        // The overlay shown above is hidden in onFinish. onSuccess returns early on a null
        // response, on an error message, or when the data object parses to null, leaving the views
        // as laid out.
        AppApiRequest appApiRequest = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                revokeLoadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response == null) {
                        return;
                    }
                    String error = getErrorMessage(response);
                    if (EmptyUtils.isNotEmpty(error)) {
                        return;
                    }
                    String data = response.optString("data");
                    RevokeQuestionBean.DataBean dataBean = new Gson().fromJson(data, RevokeQuestionBean.DataBean.class);
                    if (dataBean == null) {
                        return;
                    }
                    RevokeQuestionBean.DataBean.SceneBean scene = dataBean.getScene();
                    // The two named scene types and a missing or empty type all hide the revoke
                    // view. Any other type, or no scene at all, leaves it as the layout set it.
                    if (scene != null) {
                        if (EmptyUtils.isNotEmpty(scene.getType())) {
                            switch (scene.getType()) {
                                case "AskerOpenAndCanceled":
                                    // 用户撤回
                                    questionDetailRevoke.setVisibility(View.GONE);
                                    break;
                                case "AnswererOpenAndCanceled":
                                    // 大师作答撤回
                                    questionDetailRevoke.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            questionDetailRevoke.setVisibility(View.GONE);
                        }
                    }

                    // Any exception from here on is caught below and printed. Views filled before
                    // it keep their new values, and later ones keep their previous content.
                    RevokeQuestionBean.DataBean.QInfoBean qInfo = dataBean.getQInfo();
                    RevokeQuestionBean.DataBean.QInfoBean.QUInfoBean askerInfo = qInfo.getQUInfo();
                    if (askerInfo != null) {
                        // The asker's avatar is loaded with Glide only when a URL is present. The
                        // name is set here and again below when qInfo exists.
                        String pic = askerInfo.getPic();   //	头像
                        String askerName = askerInfo.getName();    //提问人用户名
                        if (EmptyUtils.isNotEmpty(askerName)) {
                            questionDetailUserName.setText(askerName);
                        }
                        if (EmptyUtils.isNotEmpty(pic)) {
                            Glide.with(QuestionRevokeDetailActivity.this).load(pic).into(questionDetailUserHead);
                        }
                    }

                    if (qInfo != null) {
                        List<String> images = qInfo.getImages();
                        // imageUrls and the thumbnails change only for a non-empty list. Otherwise
                        // showImages is not called and the image row keeps its layout visibility.
                        if (images != null && images.size() > 0) {
                            imageUrls = images;
                            showImages(images);
                        }
                        String askerName = askerInfo != null ? askerInfo.getName() : null;    //提问人用户名
                        String createTime = qInfo.getCreateTime();
                        String title = qInfo.getTitle();
                        String content = qInfo.getContent();
                        String bounty = qInfo.getBounty();

                        // Each text view is written only for a non-empty value, so missing fields
                        // keep whatever text the layout gives them.
                        if (EmptyUtils.isNotEmpty(askerName)) {
                            questionDetailUserName.setText(askerName);
                        }
                        if (EmptyUtils.isNotEmpty(createTime)) {
                            questionDetailUserTime.setText(createTime);
                        }
                        if (EmptyUtils.isNotEmpty(title)) {
                            questionDetailUserTitle.setText(title);
                        }
                        if (EmptyUtils.isNotEmpty(content)) {
                            questionDetailUserContent.setText(content);
                        }
                        if (EmptyUtils.isNotEmpty(bounty)) {
                            questionDetailUserMoney.setText(bounty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String code, String info) {
                return false;
            }
        });

        // Asks QADetail for the single question qId, with the user's id and its md5 field from
        // UserManager. call keeps the request for onDestroy.
        appApiRequest.putParam("module", "QADetail");
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("qId", qId);
        call = appApiRequest.execute();
    }

    /**
     * The row and each image open PreViewPhotoActivity with the full imageUrls list under
     * image_list. A single image also sends image_index 0, 1 or 2, which matches the list entry
     * showImages put in that slot. The row sends no index.
     */
    @OnClick({R.id.question_detail_image_layout, R.id.question_detail_image1, R.id.question_detail_image2, R.id.question_detail_image3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.question_detail_image_layout:
                Intent previewIntent = new Intent(this, PreViewPhotoActivity.class);
                // imageUrls is cast to Serializable to fit putExtra. Its initial value is an
                // ArrayList, which is Serializable.
                previewIntent.putExtra("image_list", (Serializable) imageUrls);
                startActivity(previewIntent);
                break;
            case R.id.question_detail_image1:
                Intent image1Intent = new Intent(this, PreViewPhotoActivity.class);
                image1Intent.putExtra("image_list", (Serializable) imageUrls);
                image1Intent.putExtra("image_index", 0);
                startActivity(image1Intent);
                break;
            case R.id.question_detail_image2:
                Intent image2Intent = new Intent(this, PreViewPhotoActivity.class);
                image2Intent.putExtra("image_list", (Serializable) imageUrls);
                image2Intent.putExtra("image_index", 1);
                startActivity(image2Intent);
                break;
            case R.id.question_detail_image3:
                Intent image3Intent = new Intent(this, PreViewPhotoActivity.class);
                image3Intent.putExtra("image_list", (Serializable) imageUrls);
                image3Intent.putExtra("image_index", 2);
                startActivity(image3Intent);
                break;
        }
    }
}
