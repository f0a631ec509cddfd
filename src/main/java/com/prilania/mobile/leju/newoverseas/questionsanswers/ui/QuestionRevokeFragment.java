/*
 * Lists the signed-in user's questions from the QAMyList module with status 4, growing by pull-up
 * paging. It opens QuestionRevokeDetailActivity for a tapped row whose status text is 已撤销.
 * onCreateView inflates the layout once and runs init, which wires the views and loads page 1, and
 * onResume loads page 1 again. loadData's callback replaces questionDatas on page 1 or appends to
 * it, passes it to the adapter and moves the page field on. The click handler reads the same list,
 * offset by the list header.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.HttpClient;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.questionsanswers.a.QuestionAdapter;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.QuestionRealBean;
import com.prilania.mobile.leju.newoverseas.util.EmptyUtils;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 已撤销
 */
public class QuestionRevokeFragment extends AbstractListFragment {
    private View fragmentView;
    private PullToRefreshListView questionListLV;
    private QuestionAdapter innerAdapter;
    /**
     * Replaced by the parsed list on page 1 and appended to on later pages. The adapter receives
     * the current reference after each load.
     */
    private List<QuestionRealBean.DataBean.ListBean> questionDatas = new ArrayList<>();

    // 题目类别
    public static String questionTypeKey = "question_type";
    /**
     * Key for the question id extra. QuestionRevokeDetailActivity reads the id with this same
     * constant.
     */
    public static String EXTRA_QUESTION_ID = "question_qid";

    // 加载状态view层
    private LoadLayout loadLayout;
    // 发起网络请求
    private Call call;
    // 页面页数记录 起始页是1
    private int page = 1;

    /**
     * initView must come before loadFirstPage, since loadData uses loadLayout and the list view
     * looked up there.
     */
    @Override
    protected void init() {
        super.init();
        initView();
        loadFirstPage();
    }

    /**
     * First open, every resume and refresh all come through here, so any of them drops appended
     * pages once page 1 comes back.
     */
    private void loadFirstPage() {
        //复原page
        page = 1;
        loadData(page);
    }

    /**
     * The request carries the page field while the callback reads pageIndex. Both callers pass
     * page, so the two agree.
     */
    @Override
    protected void loadData(int pageIndex) {
        loadLayout.showLoading();
        AppApiRequest apiRequest = new AppApiRequest(getActivity(), new ResponseCallback2() {
            @Override
            public void onFinish() {
                //网络请求结束
                // 关闭加载状态
                loadLayout.hideLoading();
                // 刷新状态
                questionListLV.onRefreshComplete();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Unlike QuestionNoAnswerFragment, a null parse result also returns before the
                // counter moves, just as a null response and an error message do. The next pull-up
                // then asks for the same page again.
                try {
                    if (response == null) {
                        return;
                    }
                    //如果发生错误
                    if (EmptyUtils.isNotEmpty(getErrorMessage(response))) {
                        return;
                    }
                    String data = response.optString("data");

                    // Parses only the data object. A malformed body throws into the catch below
                    // and leaves the list and the page counter unchanged.
                    QuestionRealBean.DataBean questionAllBean = new Gson().fromJson(data, QuestionRealBean.DataBean.class);
                    if (questionAllBean == null) {
                        return;
                    }
                    // 网络请求的结果处理
                    // The answer's own page decides, so the two page-1 loads at opening (init and
                    // onResume) don't append the list to itself.
                    if (pageIndex == 1) {
                        // 第1页
                        questionDatas = questionAllBean.getList();
                    } else {
                        List<QuestionRealBean.DataBean.ListBean> questionList = questionAllBean.getList();
                        questionDatas.addAll(questionList);
                    }
                    // The reference is passed again because page 1 swaps questionDatas for a new
                    // list object. After this, page becomes one past the answered page; for
                    // example, a page-2 answer sets it to 3.
                    innerAdapter.setQuestions(questionDatas);
                    // 页面加1
                    page = pageIndex + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String code, String info) {
                return false;
            }
        });
        // Identical to QuestionNoAnswerFragment's request except for status 4.
        apiRequest.putParam("module", "QAMyList");
        apiRequest.putParam("userId", UserManager.getInstance().getUserId());
        apiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        apiRequest.putParam("status", 4);
        apiRequest.putParam("page", page);
        // Overwrites the previous call, so onDestroy cancels only the latest request.
        call = apiRequest.execute();
    }

    @Override
    protected void initView() {
        super.initView();
        loadLayout = fragmentView.findViewById(R.id.load_layout);
        // One no-data view serves as both LoadLayout's empty layout and the list's empty view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_question_no_data, null);
        loadLayout.setEmptyViewLayout(view);
        questionListLV = fragmentView.findViewById(R.id.question_list_lv);
        // Pulling up from the end is the only active gesture, and it loads the next page. The
        // pull-down callback does nothing.
        questionListLV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        questionListLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        innerAdapter = new QuestionAdapter(context, questionDatas);
        questionListLV.setEmptyView(view);
        questionListLV.setAdapter(innerAdapter);
        questionListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去下拉刷新列表的头部
                QuestionRealBean.DataBean.ListBean bean = questionDatas.get(position - 1);
                // Only rows whose status text equals 已撤销 open the detail screen. Empty or any
                // other text does nothing.
                String statusStr = bean.getStatusStr();
                String questionId = bean.getId();
                if (!statusStr.isEmpty()) {
                    switch (statusStr) {
                        case "已撤销":
                            // Built with the hosting activity. The id goes under EXTRA_QUESTION_ID
                            // only when it is non-empty, and the detail screen reads it with that
                            // key.
                            Intent intent = new Intent(getActivity(), QuestionRevokeDetailActivity.class);
                            if (!questionId.isEmpty()) {
                                intent.putExtra(EXTRA_QUESTION_ID, questionId);
                            }
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Requests the current page value, which is one past the last page that answered successfully.
     */
    private void loadNextPage() {
        loadData(page);
    }

    /**
     * Restarts paging at page 1, like a resume.
     */
    @Override
    public void refresh() {
        //复原page
        loadFirstPage();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and init happen once per fragment instance. Later calls return the same view
        // without registering listeners again or loading again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_question_list, null);
            //按照顺序初始化
            init();
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request stored in call, which is the latest one started.
        HttpClient.cancelCall(call);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, replacing pages appended by pull-up with page 1.
        loadFirstPage();
    }
}
