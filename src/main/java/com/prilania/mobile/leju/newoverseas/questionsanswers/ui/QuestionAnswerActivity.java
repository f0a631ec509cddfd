/*
 * Shows one question with its answers, and lets the viewer post an answer or a follow-up question
 * and thank or adopt an answer. init reads qId from the intent, and initView binds the views,
 * attaches the answer adapter and its listeners, then loads the detail. onResume loads the detail
 * again. loadDetail fills the question header, the images and qaList, and uses the scene type to
 * choose which input area to show. Each action request shows the loading layout, and when the
 * response status is "100" it shows the server's message and calls loadDetail so the screen
 * reflects the change. onDestroy cancels the three stored calls.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;
import com.prilania.mobile.leju.newoverseas.lib.view.AlertViewDialog;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.questionsanswers.a.AnswerListAdapter;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.AlreadyAnswerBean;
import com.prilania.mobile.leju.newoverseas.util.CommonUtils;
import com.prilania.mobile.leju.newoverseas.util.EmptyUtils;
import com.prilania.mobile.leju.newoverseas.util.KeyboardUtil;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;
import com.prilania.mobile.leju.newoverseas.view.MyFullListView;
import com.prilania.mobile.leju.newoverseas.view.widget.BezelImageView;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;
import com.google.gson.Gson;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Description : 问题回答详情
 */
public class QuestionAnswerActivity extends BaseActivity {

    @BindView(R.id.question_answer_lv)
    MyFullListView questionAnswerLv;
    @BindView(R.id.question_detail_user_head)
    BezelImageView questionDetailUserHead;
    @BindView(R.id.question_detail_user_name)
    TextView questionDetailUserName;
    @BindView(R.id.question_revoke_line)
    View questionRevokeLine;
    @BindView(R.id.question_user_question_layout)
    LinearLayout questionUserQuestionLayout;
    @BindView(R.id.question_detail_user_title)
    TextView questionDetailUserTitle;
    @BindView(R.id.question_detail_user_content)
    TextView questionDetailUserContent;
    @BindView(R.id.question_detail_image1)
    ImageView questionDetailImage1;
    @BindView(R.id.question_detail_image2)
    ImageView questionDetailImage2;
    @BindView(R.id.question_detail_image3)
    ImageView questionDetailImage3;
    @BindView(R.id.question_detail_image_layout)
    LinearLayout questionDetailImageLayout;
    @BindView(R.id.question_detail_user_money)
    TextView questionDetailUserMoney;
    @BindView(R.id.question_detail_user_time)
    TextView questionDetailUserTime;
    @BindView(R.id.question_detail_user)
    RelativeLayout questionDetailUser;
    @BindView(R.id.question_detail_user_edit)
    EditText questionDetailUserEdit;
    @BindView(R.id.question_detail_user_send)
    Button questionDetailUserSend;
    @BindView(R.id.question_detail_expert_head)
    BezelImageView questionDetailExpertHead;
    @BindView(R.id.question_detail_expert_movie)
    ImageView questionDetailExpertMovie;
    @BindView(R.id.question_detail_expert_name)
    TextView questionDetailExpertName;
    @BindView(R.id.question_expert_answer_layout)
    LinearLayout questionExpertAnswerLayout;
    @BindView(R.id.question_detail_expert_title)
    TextView questionDetailExpertTitle;
    @BindView(R.id.question_detail_expert)
    RelativeLayout questionDetailExpert;
    @BindView(R.id.question_detail_expert_edit)
    EditText questionDetailExpertEdit;
    @BindView(R.id.question_detail_expert_send)
    Button questionDetailExpertSend;
    @BindView(R.id.load_layout)
    LoadLayout loadLayout;

    /**
     * This is set in onCreate before the base class runs, and ButterKnife binds the views through
     * it in initView.
     */
    private Activity activity;
    /**
     * The application context, used for pixel conversion in showImages and for Glide in
     * loadDetail.
     */
    private Context appContext;
    private AnswerListAdapter answerAdapter;
    /**
     * Each request type keeps its last Call so it can be cancelled in onDestroy. submitQuestion,
     * thankAnswer and adoptAnswer all store into actionCall, so a newer action takes the place of
     * an older one.
     */
    private Call detailCall;
    private Call answerCall;
    private Call actionCall;


    /**
     * The list the answer adapter shows. The adopt and thank listeners look up tapped positions in
     * it, so it has to stay the same list the adapter was given.
     */
    private List<AlreadyAnswerBean.DataBean.QaListBean> qaList = new ArrayList<>();
    /**
     * The question id sent with every request. init overwrites the empty start value with the
     * intent extra, which may be null.
     */
    private String qId = "";
    /**
     * The image URLs last shown. The image click handlers pass them to the preview screen with the
     * index of the tapped slot.
     */
    private List<String> imageUrls = new ArrayList<>();



    /**
     * 显示图片
     *
     * @param images
     */
    private void showImages(List<String> images) {

        // All three slots are hidden first, so an image from an earlier load does not stay on
        // screen when a newer list is shorter.
        questionDetailImage1.setVisibility(View.INVISIBLE);
        questionDetailImage2.setVisibility(View.INVISIBLE);
        questionDetailImage3.setVisibility(View.INVISIBLE);
        if (images != null && images.size() > 0) {
            questionDetailImageLayout.setVisibility(View.VISIBLE);
            // Index i maps to slot i+1, and only indexes 0 to 2 have a slot. A list of five URLs
            // shows the first three, and an empty URL at index 1 leaves slot 2 hidden while slot 3
            // can still show.
            for (int i = 0; i < images.size(); i++) {
                Object object = images.get(i);
                if (object != null) {
                    String url = object.toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (i == 0) {
                            questionDetailImage1.setVisibility(View.VISIBLE);
                            // Each image is loaded with rounded corners of 3 dp converted to
                            // pixels, with default_pic as the placeholder.
                            ImageLoader.loadRoundImage(questionDetailImage1, url, R.drawable.default_pic, CommonUtils.dp2px(appContext, 3.0f));
                        } else if (i == 1) {
                            questionDetailImage2.setVisibility(View.VISIBLE);
                            ImageLoader.loadRoundImage(questionDetailImage2, url, R.drawable.default_pic, CommonUtils.dp2px(appContext, 3.0f));
                        } else if (i == 2) {
                            questionDetailImage3.setVisibility(View.VISIBLE);
                            ImageLoader.loadRoundImage(questionDetailImage3, url, R.drawable.default_pic, CommonUtils.dp2px(appContext, 3.0f));
                        }
                    }
                }
            }
        } else {
            // A null or empty list removes the whole image row from the layout instead of leaving
            // blank space.
            questionDetailImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This is called from initView, from onResume and after each successful action, so it can run
     * more than once while the screen opens. Only the last call is kept in detailCall.
     */
    protected void loadDetail() {
        loadLayout.showLoading();
        AppApiRequest appApiRequest = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if (data != null) {
                        // A non-empty result from getErrorMessage is taken as an error message, and the
                        // screen is left unchanged.
                        String errorMessage = getErrorMessage(data);
                        if (EmptyUtils.isNotEmpty(errorMessage)) {
                            return;
                        }
                        Gson gson = new Gson();
                        AlreadyAnswerBean.DataBean dataBean = gson.fromJson(data.optString("data"), AlreadyAnswerBean.DataBean.class);
                        if (dataBean != null) {
                            AlreadyAnswerBean.DataBean.SceneBean sceneBean = dataBean.getScene();
                            if (sceneBean != null) {
                                String type = sceneBean.getType();
                                if (EmptyUtils.isNotEmpty(type)) {
                                    // Neither branch hides a layout, so an area shown by one load
                                    // stays visible through later loads.
                                    if (type.equals("AskerOpenAndHaveAnswer")) {
                                        //提问者
                                        questionUserQuestionLayout.setVisibility(View.VISIBLE);
                                    } else if (type.equals("AnswererOpenAndHaveAnswer")) {
                                        //回答者
                                        questionExpertAnswerLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // qaList is replaced by the server's list, which may be null. The
                            // adopt and thank listeners look up positions in this field, so the
                            // adapter gets the same list, an empty or missing one too.
                            qaList = dataBean.getQaList();
                            answerAdapter.setAnswers(qaList);
                            AlreadyAnswerBean.DataBean.QInfoBean qInfoBean = dataBean.getQInfo();
                            if (qInfoBean != null) {
                                String title = qInfoBean.getTitle();
                                String content = qInfoBean.getContent();
                                String bounty = qInfoBean.getBounty();
                                String createTime = qInfoBean.getCreateTime();

                                List<String> imageList = qInfoBean.getImages();
                                if (imageList != null && imageList.size() > 0) {
                                    // imageUrls and the image views change only when the new list
                                    // has entries. A load that returns no images keeps the earlier
                                    // ones in place, both on screen and for the preview.
                                    imageUrls = imageList;
                                    showImages(imageList);
                                }

                                // Each text field is set only when the new value is non-empty. An
                                // empty value leaves the text from the previous load.
                                if (EmptyUtils.isNotEmpty(title)) {
                                    questionDetailUserTitle.setText(title);
                                }
                                if (EmptyUtils.isNotEmpty(content)) {
                                    questionDetailUserContent.setText(content);
                                }
                                if (EmptyUtils.isNotEmpty(bounty)) {
                                    questionDetailUserMoney.setText(bounty);
                                }
                                if (EmptyUtils.isNotEmpty(createTime)) {
                                    questionDetailUserTime.setText(createTime);
                                }
                                AlreadyAnswerBean.DataBean.QInfoBean.QUInfoBean qUInfoBean = qInfoBean.getQUInfo();
                                if (qUInfoBean != null) {
                                    String name = qUInfoBean.getName();
                                    String pic = qUInfoBean.getPic();
                                    if (EmptyUtils.isNotEmpty(name)) {
                                        questionDetailUserName.setText(name);
                                    }
                                    if (StringUtil.isStringNotEmpty(pic))
                                        Glide.with(appContext).load(pic).into(questionDetailUserHead);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errContent) {
                return false;
            }

            @Override
            public void onFinish() {
                loadLayout.dismissLoading();
            }
        });
        appApiRequest.putParam("module", "QADetail");
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("qId", qId);
        detailCall = appApiRequest.execute();
    }

    /**
     * Posts the text typed in the answer box for qId under the QAAddAnswer module. On status "100"
     * it clears the answer box and reloads the detail. Any other status leaves the input as it
     * was.
     */
    protected void submitAnswer(String content) {
        loadLayout.showLoading();
        AppApiRequest appApiRequest = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    try {
                        String status = data.optString("status");
                        // The string "100" is the only status taken as success here. Any other
                        // value, or a missing status, leaves the screen unchanged without a
                        // message.
                        if (EmptyUtils.isNotEmpty(status) && status.equals("100")) {
                            questionDetailExpertEdit.setText("");
                            ToastHelper.getInstance().show(QuestionAnswerActivity.this, data.optString("message"));
                            loadDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onError(String errCode, String errContent) {
                return false;
            }

            @Override
            public void onFinish() {
                loadLayout.dismissLoading();
            }
        });
        appApiRequest.putParam("answer", content);
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("module", "QAAddAnswer");
        appApiRequest.putParam("qId", qId);
        answerCall = appApiRequest.execute();
    }

    /**
     * Sends a follow-up question about qId. Like submitAnswer, this clears the input only on
     * success, so a failed send keeps the text.
     */
    protected void submitQuestion(String content) {
        loadLayout.showLoading();
        AppApiRequest appApiRequest = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    try {
                        String status = data.optString("status");
                        if (EmptyUtils.isNotEmpty(status) && status.equals("100")) {
                            questionDetailUserEdit.setText("");
                            ToastHelper.getInstance().show(QuestionAnswerActivity.this, data.optString("message"));
                            loadDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onError(String errCode, String errContent) {
                return false;
            }

            @Override
            public void onFinish() {
                loadLayout.dismissLoading();
            }
        });
        appApiRequest.putParam("question", content);
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("module", "QAAdditionQuestion");
        appApiRequest.putParam("qId", qId);
        actionCall = appApiRequest.execute();
    }

    /**
     * Sends a thank for answer id on question qId under the QAThank module. It is stored in
     * actionCall, so it replaces any earlier action call.
     */
    protected void thankAnswer(String id) {
        loadLayout.showLoading();
        AppApiRequest appApiRequest = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    try {
                        String status = data.optString("status");
                        if (EmptyUtils.isNotEmpty(status) && status.equals("100")) {
                            ToastHelper.getInstance().show(QuestionAnswerActivity.this, data.optString("message"));
                            loadDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onError(String errCode, String errContent) {
                return false;
            }

            @Override
            public void onFinish() {
                loadLayout.dismissLoading();
            }
        });
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("module", "QAThank");
        appApiRequest.putParam("qId",qId);
        appApiRequest.putParam("aId",id);
        actionCall = appApiRequest.execute();
    }

    /**
     * Adopts answer id for question qId under the QABounty module. The onAdopt listener calls this
     * only after the confirmation dialog is accepted.
     */
    protected void adoptAnswer(String id) {
        loadLayout.showLoading();
        AppApiRequest appApiRequest = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    try {
                        String status = data.optString("status");
                        if (EmptyUtils.isNotEmpty(status) && status.equals("100")) {
                            ToastHelper.getInstance().show(QuestionAnswerActivity.this, data.optString("message"));
                            loadDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onError(String errCode, String errContent) {
                return false;
            }

            @Override
            public void onFinish() {
                loadLayout.dismissLoading();
            }
        });
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("module", "QABounty");
        appApiRequest.putParam("qId",qId);
        appApiRequest.putParam("aId",id);
        actionCall = appApiRequest.execute();
    }


    @Override
    protected void init() {
        _baseTitle.setText("问答详情");
        // This key belongs to the list fragment, which is the caller that fills it. A missing
        // extra leaves qId null.
        qId =  getIntent().getStringExtra(QuestionAlreadyAnswerFragment.EXTRA_QID);
        initView();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(activity);

        // The adapter gets the same qaList that the listeners index into. loadDetail later swaps
        // in a new list and passes it through setAnswers, so the two stay matched.
        answerAdapter = new AnswerListAdapter(this,qaList);
        questionAnswerLv.setAdapter(answerAdapter);

        // The first load starts before the listeners are attached. Its response is handled later
        // through the callback, so the listeners are in place by the time the rows can be tapped.
        loadDetail();

        answerAdapter.setOnAdoptListener(new AnswerListAdapter.OnAdoptListener() {
            @Override
            public void onAdopt(int position) {
                // The position comes from the adapter and indexes qaList directly, so it depends
                // on qaList holding the list the adapter is showing.
                AlreadyAnswerBean.DataBean.QaListBean qaListBean = qaList.get(position);
                if(qaListBean != null){
                    String id =qaListBean.getId();
                    String isShowAdoptBtn = qaListBean.getIsShowAdoptBtn();
                    // The flag is a string and must equal "true" exactly. Any other value, or
                    // null, means the tap does nothing.
                    if(EmptyUtils.isNotEmpty(isShowAdoptBtn) && isShowAdoptBtn.equals("true")) {
                        AlertViewDialog dialog = new AlertViewDialog.Builder(QuestionAnswerActivity.this)
                                .setTitle(getString(R.string.get_answer))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        adoptAnswer(id);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                }
            }
        });

        answerAdapter.setOnThankListener(new AnswerListAdapter.OnThankListener() {
            @Override
            public void onThank(int position) {
                AlreadyAnswerBean.DataBean.QaListBean qaListBean = qaList.get(position);
                if(qaListBean != null){
                    String id = qaListBean.getId();
                    String isShowThankBtn = qaListBean.getIsShowThankBtn();
                    // Unlike adopting, thanking sends at once without asking for confirmation, and
                    // it is gated by its own string flag in the same way.
                    if(EmptyUtils.isNotEmpty(isShowThankBtn) && isShowThankBtn.equals("true")){
                        thankAnswer(id);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are already set if the base
        // class reaches init and initView from there.
        appContext = getApplicationContext();
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateView() {
        // The view is inflated with no parent. The base class is expected to place it, and the
        // bound views come from this layout.
        return View.inflate(this, R.layout.activity_question_answer_list, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpClient.cancelCall(detailCall);
        HttpClient.cancelCall(answerCall);
        HttpClient.cancelCall(actionCall);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reload runs on every resume, including a return from the photo preview or the
        // recording screen. The second load when the screen first opens also comes from here.
        loadDetail();
    }

    @OnClick({R.id.question_detail_image1, R.id.question_detail_image2, R.id.question_detail_image3, R.id.question_detail_expert_movie, R.id.question_detail_expert_send,R.id.question_detail_user_send})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.question_detail_image1:
                // Slots 1 to 3 open the preview at index 0, 1 and 2 of imageUrls. This matches
                // showImages, which put URL i into slot i+1.
                intent = new Intent(this, PreViewPhotoActivity.class);
                intent.putExtra("image_list", (Serializable) imageUrls);
                intent.putExtra("image_index", 0);
                startActivity(intent);
                break;
            case R.id.question_detail_image2:
                intent = new Intent(this, PreViewPhotoActivity.class);
                intent.putExtra("image_list", (Serializable) imageUrls);
                intent.putExtra("image_index", 1);
                startActivity(intent);
                break;
            case R.id.question_detail_image3:
                intent = new Intent(this, PreViewPhotoActivity.class);
                intent.putExtra("image_list", (Serializable) imageUrls);
                intent.putExtra("image_index", 2);
                startActivity(intent);
                break;
            case R.id.question_detail_expert_movie:
                intent = new Intent(this, VideoRecordActivity.class);
                // The recording settings go in as extras under these keys, along with the question
                // id so the recording screen knows which question it belongs to.
                intent.putExtra("record_config_min_duration", 5000);
                intent.putExtra("record_config_max_duration", 180000);
                intent.putExtra("record_config_aspect_ratio", SZBRecordCommon.VIDEO_ASPECT_RATIO_9_16);
                intent.putExtra("record_config_recommend_quality", SZBRecordCommon.VIDEO_QUALITY_MEDIUM);
                intent.putExtra(QuestionAlreadyAnswerFragment.EXTRA_QID,qId);

                startActivity(intent);
                break;
            case R.id.question_detail_expert_send:
                // The text is trimmed before it is checked. Text made only of spaces counts as
                // empty, and the length limit applies to the trimmed text: 500 characters pass,
                // 501 are rejected.
                String content = questionDetailExpertEdit.getText().toString().trim();
                if (EmptyUtils.isEmpty(content)) {
                    ToastHelper.getInstance().show(QuestionAnswerActivity.this, "评论内容不能为空");
                    return;
                } else if (content.length() > 500) {
                    ToastHelper.getInstance().show(QuestionAnswerActivity.this, "输入内容过长");
                    return;
                } else {
                    submitAnswer(content);
                    // The keyboard is hidden as soon as the request is sent. The text box keeps
                    // its contents until a status "100" response clears it.
                    KeyboardUtil.hideKeyboard(questionDetailExpertEdit);
                }
                break;
            case R.id.question_detail_user_send:
                // The follow-up question goes through the same checks as the answer: it is
                // trimmed, must not be empty and may be at most 500 characters. It is then sent by
                // submitQuestion.
                String questionContent = questionDetailUserEdit.getText().toString().trim();
                if(EmptyUtils.isEmpty(questionContent)){
                    ToastHelper.getInstance().show(QuestionAnswerActivity.this, "提问内容不能为空");
                    return;
                }  else if(questionContent.length() >500){
                    ToastHelper.getInstance().show(QuestionAnswerActivity.this, "输入内容过长");
                    return;
                } else {
                    submitQuestion(questionContent);
                    KeyboardUtil.hideKeyboard(questionDetailUserEdit);
                }
                break;
        }
    }
}
