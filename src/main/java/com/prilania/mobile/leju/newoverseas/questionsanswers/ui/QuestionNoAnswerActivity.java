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
 * 5.开启--未回答
 * 5.1 开启--未回答--用户侧
 * 5.2 开启--未回答--专家侧
 **/

public class QuestionNoAnswerActivity extends BaseActivity {
    @BindView(R.id.expert_refuse_btn)
    Button expertRefuseBtn;
    @BindView(R.id.expert_answer_btn)
    Button expertAnswerBtn;
    @BindView(R.id.question_detail_expert_title)
    TextView questionDetailExpertTitle;
    @BindView(R.id.question_detail_expert_status)
    TextView questionDetailExpertStatus;
    private Context appContext;
    private String questionId;
    private Activity activity;
    @BindView(R.id.no_answer_lv)
    MyFullListView noAnswerLv;
    private Call detailCall;
    private List<String> imageList = new ArrayList<>();
    @BindView(R.id.load_layout)
    LoadLayout loadLayout;
    @BindView(R.id.question_detail_user_layout)
    RelativeLayout questionDetailUserLayout;

    //用户侧
    @BindView(R.id.question_detail_user_head)
    BezelImageView questionDetailUserHead;
    @BindView(R.id.question_detail_user_name)
    TextView questionDetailUserName;
    @BindView(R.id.question_detail_user_title)
    TextView questionDetailUserTitle;
    @BindView(R.id.question_detail_user_content)
    TextView questionDetailUserContent;
    @BindView(R.id.question_detail_user_money)
    TextView questionDetailUserMoney;
    @BindView(R.id.question_detail_user_time)
    TextView questionDetailUserTime;
    @BindView(R.id.question_detail_user_edit)
    EditText questionDetailUserEdit;
    @BindView(R.id.question_detail_user_send)
    Button questionDetailUserSend;
    @BindView(R.id.question_detail_image_layout)
    LinearLayout questionDetailImageLayout;
    @BindView(R.id.question_detail_image1)
    ImageView questionDetailImage1;
    @BindView(R.id.question_detail_image2)
    ImageView questionDetailImage2;
    @BindView(R.id.question_detail_image3)
    ImageView questionDetailImage3;
    @BindView(R.id.question_detail_revoke_btn)
    Button questionDetailRevokeBtn;
    @BindView(R.id.question_revoke_line)
    View questionRevokeLine;
    private AnswerListAdapter answerAdapter;
    private List<AlreadyAnswerBean.DataBean.QaListBean> qaList = new ArrayList<>();

    //专家侧
    @BindView(R.id.question_detail_expert_layout)
    RelativeLayout questionDetailExpertLayout;
    @BindView(R.id.question_detail_expert_head)
    BezelImageView questionDetailExpertHead;
    @BindView(R.id.question_detail_expert_name)
    TextView questionDetailExpertName;
    @BindView(R.id.question_detail_expert_edit)
    EditText questionDetailExpertEdit;
    @BindView(R.id.question_detail_expert_send)
    Button questionDetailExpertSend;
    @BindView(R.id.question_detail_expert_movie)
    ImageView questionDetailExpertMovie;
    @BindView(R.id.question_expert_layout)
    LinearLayout questionExpertLayout;
    @BindView(R.id.question_user_layout)
    LinearLayout questionUserLayout;
    @BindView(R.id.expert_answer_select_layout)
    LinearLayout expertAnswerSelectLayout;
    private Call cancelCall;
    private Call addAnswerCall;
    private Call requestCall;

    /**
     * Hides all three thumbnails first so a reload with fewer images does not leave old ones
     * showing. Only the first three list entries are shown; null or empty entries leave their slot
     * invisible but keep their index, so the slot still matches the preview index.
     */
    private void showImages(List<String> list) {
        questionDetailImage1.setVisibility(View.INVISIBLE);
        questionDetailImage2.setVisibility(View.INVISIBLE);
        questionDetailImage3.setVisibility(View.INVISIBLE);
        // An empty or null list collapses the whole image row with GONE instead of leaving three
        // invisible slots taking space.
        if (list != null && list.size() > 0) {
            questionDetailImageLayout.setVisibility(View.VISIBLE);
            for (int index = 0; index < list.size(); index++) {
                Object obj = list.get(index);
                if (obj == null) {
                    continue;
                }
                String imageUrl = obj.toString();
                if (TextUtils.isEmpty(imageUrl)) {
                    continue;
                }
                if (index == 0) {
                    questionDetailImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundImage(questionDetailImage1, imageUrl, R.drawable.default_pic, CommonUtils.dp2px(appContext, 3.0F));
                } else if (index == 1) {
                    questionDetailImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundImage(questionDetailImage2, imageUrl, R.drawable.default_pic, CommonUtils.dp2px(appContext, 3.0F));
                } else if (index == 2) {
                    questionDetailImage3.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundImage(questionDetailImage3, imageUrl, R.drawable.default_pic, CommonUtils.dp2px(appContext, 3.0F));
                }
            }
        } else {
            questionDetailImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading view, posts module "QADetail" for questionId and fills the page from the
     * "data" object. It runs on every onResume and again after each successful action, so each
     * call replaces detailCall and only the newest request is cancelled on destroy.
     */
    protected void loadDetail() {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        JSONObject dataObject = getData(response);
                        if (!StringUtil.isJSONObjectEmpty(dataObject)) {
                            Gson gson = new Gson();
                            // The bean is parsed from the raw "data" string of the response, while
                            // getData is only used to check that the object is not empty.
                            String json = response.optString("data");
                            AlreadyAnswerBean.DataBean dataBean = gson.fromJson(json, AlreadyAnswerBean.DataBean.class);
                            if (dataBean != null) {
                                AlreadyAnswerBean.DataBean.SceneBean sceneBean = dataBean.getScene();
                                if (sceneBean != null) {
                                    // The scene type picks which action area becomes visible.
                                    // These branches only ever set VISIBLE, so a layout shown by
                                    // an earlier load stays shown after a reload with a different
                                    // type. An unknown type shows none of them.
                                    String type = sceneBean.getType();
                                    if (StringUtil.isStringNotEmpty(type)) {
                                        if (type.equals("AnswererOpenAndOneToOneAndNoAnswer")) {
                                            expertAnswerSelectLayout.setVisibility(View.VISIBLE);
                                        } else if (type.equals("AnswererOpenAndOneToManyNoAnswer")) {
                                            questionExpertLayout.setVisibility(View.VISIBLE);
                                        } else if (type.equals("AskerOpenAndNoAnswer")) {
                                            questionDetailRevokeBtn.setVisibility(View.VISIBLE);
                                        } else if (type.equals("AnswererOpenAndHaveAnswer")) {
                                            questionExpertLayout.setVisibility(View.VISIBLE);
                                        } else if (type.equals("AskerOpenAndHaveAnswer")) {
                                            questionUserLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // dataBean is dereferenced here outside the null check above; a null
                            // bean throws and is swallowed by the catch below, leaving the page as
                            // it was.
                            qaList = dataBean.getQaList();
                            // The adapter gets the same list, an empty or missing one too, since
                            // the click listeners index into qaList.
                            answerAdapter.setAnswers(qaList);
                            AlreadyAnswerBean.DataBean.QInfoBean qInfoBean = dataBean.getQInfo();
                            if (qInfoBean != null) {
                                List<String> images = qInfoBean.getImages();
                                // imageList is only replaced when new images arrive, so the
                                // preview keeps the previous list when a reload returns none.
                                if (images != null && images.size() > 0) {
                                    imageList = images;
                                    showImages(images);
                                }
                                String title = qInfoBean.getTitle();
                                String content = qInfoBean.getContent();
                                String bounty = qInfoBean.getBounty();
                                String createTime = qInfoBean.getCreateTime();
                                // Each text field is only overwritten when the server value is
                                // non-empty, so a blank value keeps whatever was shown before.
                                if (StringUtil.isStringNotEmpty(title)) {
                                    questionDetailUserTitle.setText(title);
                                }
                                if (StringUtil.isStringNotEmpty(content)) {
                                    questionDetailUserContent.setText(content);
                                }
                                if (StringUtil.isStringNotEmpty(bounty)) {
                                    questionDetailUserMoney.setText(bounty);
                                }
                                if (StringUtil.isStringNotEmpty(createTime)) {
                                    questionDetailUserTime.setText(createTime);
                                }
                                AlreadyAnswerBean.DataBean.QInfoBean.QUInfoBean askerInfo = qInfoBean.getQUInfo();
                                if (askerInfo != null) {
                                    String name = askerInfo.getName();
                                    String pic = askerInfo.getPic();
                                    if (StringUtil.isStringNotEmpty(name)) {
                                        questionDetailUserName.setText(name);
                                    }
                                    if (StringUtil.isStringNotEmpty(pic)) {
                                        Glide.with(appContext).load(pic).into(questionDetailUserHead);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                // Returning false appears to leave error handling to the shared request code; this
                // screen adds nothing of its own.
                return false;
            }
        });
        request.putParam("module", "QADetail");
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        detailCall = request.execute();

    }

    /**
     * Sends "QAThank" for one answer. On status "100" it hides the decline button and reloads the
     * page so the button flags come from the server again.
     */
    protected void thankAnswer(String answerId) {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        // Only the string "100" counts as success here; any other status is
                        // silently ignored apart from the loading view closing.
                        String status = response.optString("status");
                        if (StringUtil.isStringNotEmpty(status) && status.equals("100")) {
                            ToastHelper.getInstance().show(QuestionNoAnswerActivity.this, response.optString("message"));
                            expertRefuseBtn.setVisibility(View.GONE);
                            loadDetail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                return false;
            }
        });
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        request.putParam("module", "QAThank");
        request.putParam("aId", answerId);
        requestCall = request.execute();

    }

    /**
     * Sends "QADeclineAnswer" for the whole question. On success it closes this screen instead of
     * reloading it.
     */
    protected void declineAnswer() {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        String status = response.optString("status");
                        if (StringUtil.isStringNotEmpty(status) && status.equals("100")) {
                            ToastHelper.getInstance().show(QuestionNoAnswerActivity.this, "操作成功");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                return false;
            }
        });
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        request.putParam("module", "QADeclineAnswer");
        requestCall = request.execute();

    }


    /**
     * Sends "QABounty" to adopt one answer, then reloads the page to refresh the answer flags.
     */
    protected void adoptAnswer(String answerId) {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        String status = response.optString("status");
                        if (StringUtil.isStringNotEmpty(status) && status.equals("100")) {
                            ToastHelper.getInstance().show(QuestionNoAnswerActivity.this, response.optString("message"));
                            loadDetail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                return false;
            }
        });
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        request.putParam("module", "QABounty");
        request.putParam("aId", answerId);
        requestCall = request.execute();

    }


    /**
     * Revokes the question with "QACancelQuestion". The revoke button is hidden before the reload,
     * because a reload never hides it again.
     */
    protected void cancelQuestion() {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        String status = response.optString("status");
                        if (StringUtil.isStringNotEmpty(status) && status.equals("100")) {
                            questionDetailRevokeBtn.setVisibility(View.GONE);
                            ToastHelper.getInstance().show(QuestionNoAnswerActivity.this, response.optString("message"));
                            loadDetail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                return false;
            }
        });
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        request.putParam("module", "QACancelQuestion");
        cancelCall = request.execute();
    }

    /**
     * Posts the expert's answer text. The input box is only cleared on success, so the text stays
     * for a retry if the request fails.
     */
    protected void addAnswer(String answer) {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        String status = response.optString("status");
                        if (StringUtil.isStringNotEmpty(status) && status.equals("100")) {
                            questionDetailExpertEdit.setText("");
                            ToastHelper.getInstance().show(QuestionNoAnswerActivity.this, response.optString("message"));
                            loadDetail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                return false;
            }
        });
        request.putParam("answer", answer);
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        request.putParam("module", "QAAddAnswer");
        addAnswerCall = request.execute();

    }

    /**
     * Posts a follow-up question. It shares requestCall with the thank, decline and adopt
     * requests, so a newer one of these replaces the handle that will be cancelled.
     */
    protected void addQuestion(String question) {
        loadLayout.showLoading();
        AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        String status = response.optString("status");
                        if (StringUtil.isStringNotEmpty(status) && status.equals("100")) {
                            questionDetailUserEdit.setText("");
                            loadDetail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String errCode, String errMsg) {
                return false;
            }
        });
//        question（追问内容）
//        userId（用戶id）
//        userId_md5（用戶id加密串）
//        qId（问题Id）
        request.putParam("question", question);
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("qId", questionId);
        request.putParam("module", "QAAdditionQuestion");
        requestCall = request.execute();

    }

    @Override
    protected void init() {
        _baseTitle.setText("问答详情");
        // A missing extra leaves questionId null, and it is sent that way as "qId".
        questionId = getIntent().getStringExtra(QuestionAllFragment.EXTRA_QUESTION_ID);
        initView();
        // The page also loads in onResume, so opening the screen makes two detail requests.
        loadDetail();
    }

    @Override
    protected View onCreateView() {
        return View.inflate(this, R.layout.activity_question_no_answer, null);
    }

    @Override
    protected void initView() {
        // Binds through the field set in onCreate before super.onCreate, which is what makes
        // activity non-null here.
        ButterKnife.bind(activity);
        answerAdapter = new AnswerListAdapter(this, qaList);
        noAnswerLv.setAdapter(answerAdapter);
        answerAdapter.setOnAdoptListener(new AnswerListAdapter.OnAdoptListener() {
            @Override
            public void onAdopt(int position) {
                // position comes from the adapter and is used directly as an index into qaList,
                // which loadDetail hands to the adapter on every reload.
                AlreadyAnswerBean.DataBean.QaListBean qaListBean = qaList.get(position);
                if (qaListBean != null) {
                    final String answerId = qaListBean.getId();
                    String isShowAdoptBtn = qaListBean.getIsShowAdoptBtn();
                    // The adopt dialog only opens when the server flag is the literal string
                    // "true". Any other value makes the tap do nothing.
                    if (StringUtil.isStringNotEmpty(isShowAdoptBtn) && isShowAdoptBtn.equals("true")) {
                        new AlertViewDialog.Builder(QuestionNoAnswerActivity.this)
                                .setTitle(getString(R.string.get_answer))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        adoptAnswer(answerId);
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            }
        });
        // Thanking sends at once with no confirmation, guarded by the same "true" string flag.
        answerAdapter.setOnThankListener(new AnswerListAdapter.OnThankListener() {
            @Override
            public void onThank(int position) {
                AlreadyAnswerBean.DataBean.QaListBean qaListBean = qaList.get(position);
                if (qaListBean != null) {
                    String answerId = qaListBean.getId();
                    String isShowThankBtn = qaListBean.getIsShowThankBtn();
                    if (StringUtil.isStringNotEmpty(isShowThankBtn) && isShowThankBtn.equals("true")) {
                        thankAnswer(answerId);
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, because the base class is expected to call
        // init and initView during its own onCreate.
        appContext = getApplicationContext();
        activity = this;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Cancelling every stored call stops callbacks from reaching views after destroy. Calls
        // that were replaced earlier are not cancelled.
        super.onDestroy();
        HttpClient.cancelCall(detailCall);
        HttpClient.cancelCall(cancelCall);
        HttpClient.cancelCall(addAnswerCall);
        HttpClient.cancelCall(requestCall);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }

    @OnClick({R.id.question_detail_image1, R.id.question_detail_image2, R.id.question_detail_image3,
            R.id.question_detail_expert_movie, R.id.question_detail_user_send, R.id.question_detail_expert_send,
            R.id.question_detail_revoke_btn, R.id.expert_refuse_btn, R.id.expert_answer_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.question_detail_image1: {
                // The three image cases differ only in the start index; the list passed is the
                // last one that arrived with images.
                Intent intent = new Intent(this, PreViewPhotoActivity.class);
                intent.putExtra("image_list", (Serializable) imageList);
                intent.putExtra("image_index", 0);
                startActivity(intent);
                break;
            }
            case R.id.question_detail_image2: {
                Intent intent = new Intent(this, PreViewPhotoActivity.class);
                intent.putExtra("image_list", (Serializable) imageList);
                intent.putExtra("image_index", 1);
                startActivity(intent);
                break;
            }
            case R.id.question_detail_image3: {
                Intent intent = new Intent(this, PreViewPhotoActivity.class);
                intent.putExtra("image_list", (Serializable) imageList);
                intent.putExtra("image_index", 2);
                startActivity(intent);
                break;
            }
            case R.id.question_detail_expert_movie: {
                Intent intent = new Intent(this, VideoRecordActivity.class);
                // The durations are in milliseconds: 5000 is 5 s and 180000 is 3 min.
                intent.putExtra("record_config_min_duration", 5000); // 5秒
                intent.putExtra("record_config_max_duration", 180000); // 3分钟
                intent.putExtra("record_config_aspect_ratio", SZBRecordCommon.VIDEO_ASPECT_RATIO_9_16);
                intent.putExtra("record_config_recommend_quality", SZBRecordCommon.VIDEO_QUALITY_MEDIUM);
                //传递questionid
                intent.putExtra(QuestionAllFragment.EXTRA_QUESTION_ID, questionId);
                startActivity(intent);
                break;
            }
            case R.id.question_detail_expert_send: {
                // Text is trimmed first, so whitespace-only input counts as empty, and the
                // 500-character limit applies to the trimmed length.
                String content = questionDetailExpertEdit.getText().toString().trim();
                if (StringUtil.isStringEmpty(content)) {
                    ToastHelper.getInstance().show(this, "评论内容不能为空");
                } else if (content.length() > 500) {
                    ToastHelper.getInstance().show(this, "输入内容过长");
                } else {
                    addAnswer(content);
                    KeyboardUtil.hideKeyboard(questionDetailExpertEdit);
                }
                break;
            }
            case R.id.question_detail_user_send: {
//                question（追问内容）
                String content = questionDetailUserEdit.getText().toString().trim();
                if (StringUtil.isStringEmpty(content)) {
                    ToastHelper.getInstance().show(this, "提问内容不能为空");
                } else if (content.length() > 500) {
                    ToastHelper.getInstance().show(this, "输入内容过长");
                } else {
                    addQuestion(content);
                    KeyboardUtil.hideKeyboard(questionDetailUserEdit);
                }
                break;
            }
            case R.id.question_detail_revoke_btn: {
                cancelQuestion();
                break;
            }
            case R.id.expert_refuse_btn: {
                new AlertViewDialog.Builder(this)
                        .setTitle(getString(R.string.expert_refuse))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining finishes the activity on success, so there is no
                                // screen refresh afterwards.
                                declineAnswer();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            }
            // Switches from the accept-or-refuse choice to the answer input on this screen only;
            // no request is sent.
            case R.id.expert_answer_btn: {
                questionExpertLayout.setVisibility(View.VISIBLE);
                expertAnswerSelectLayout.setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }
    }
}
