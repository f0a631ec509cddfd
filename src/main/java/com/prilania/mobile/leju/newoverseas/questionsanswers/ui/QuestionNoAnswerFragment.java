/*
 * Shows the signed-in user's questions from the QAMyList module with status 1 as a list that grows
 * by pull-up paging, and opens QuestionNoAnswerActivity when a row is tapped. onCreateView
 * inflates the layout once and runs init. init wires the views in initView and then loads page 1.
 * onResume loads page 1 again each time the fragment resumes. Every load goes through loadData.
 * Its callback replaces the shared questionDatas list on page 1 or appends to it on later pages,
 * hands the list to the adapter and moves the page field to the next page. The item click reads
 * the same questionDatas list, so a tap maps to the row the adapter was last given.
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
 * 未解决
 */

public class QuestionNoAnswerFragment extends AbstractListFragment {
    private View fragmentView;
    private PullToRefreshListView questionListLV;
    private QuestionAdapter innerAdapter;
    /**
     * Rows shown by the adapter. A page-1 answer replaces this reference with the parsed list, and
     * later pages are appended to it.
     */
    private List<QuestionRealBean.DataBean.ListBean> questionDatas = new ArrayList<>();
    public static String questionTypeKey = "question_type";
    // 加载状态view层
    private LoadLayout loadLayout;
    // 发起网络请求
    private Call call;
    // 页面页数记录 起始页是1
    private int page = 1;

    /**
     * initView must run before loadFirstPage, because loadData uses loadLayout and the list view
     * that initView looks up.
     */
    @Override
    protected void init() {
        super.init();
        initView();
        loadFirstPage();
    }

    /**
     * Resets the page counter to 1 and requests it. First open, every resume and refresh all come
     * through here, so each of them drops pages appended by pull-up once the answer arrives.
     */
    private void loadFirstPage() {
        page = 1;
        loadData(page);
    }

    /**
     * Shows the loading overlay and sends one QAMyList request. The request sends the page field
     * while the callback reads pageIndex. Both callers, loadFirstPage and loadNextPage, pass page
     * itself, so the two values agree.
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
                try {
                    // A null response, or one carrying an error message, returns without touching
                    // the list or the page counter, so the next pull-up asks for the same page
                    // again.
                    if (response == null) {
                        return;
                    }
                    //如果发生错误
                    if (EmptyUtils.isNotEmpty(getErrorMessage(response))) {
                        return;
                    }
                    // Only the data object is parsed, with Gson into QuestionRealBean.DataBean. A
                    // malformed body throws into the catch below and leaves the list and the page
                    // counter unchanged.
                    String data = response.optString("data");

                    QuestionRealBean.DataBean questionAllBean = new Gson().fromJson(data, QuestionRealBean.DataBean.class);
                    // The page counter below moves on whenever no error message came back, even if
                    // the parsed bean is null. For example, a successful page-2 answer sets page
                    // to 3 either way.
                    if (questionAllBean != null) {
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
                        // The current reference is passed each time because page 1 swaps
                        // questionDatas for a new list object that the adapter was not built with.
                        innerAdapter.setQuestions(questionDatas);
                    }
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
        // Status 1 is the only parameter that differs from QuestionRevokeFragment's otherwise
        // identical QAMyList request. userId and userId_md5 come from UserManager.
        apiRequest.putParam("module", "QAMyList");
        apiRequest.putParam("userId", UserManager.getInstance().getUserId());
        apiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        apiRequest.putParam("status", 1);
        apiRequest.putParam("page", page);
        // Overwrites any earlier call, so onDestroy can cancel only the latest request.
        call = apiRequest.execute();
    }

    /**
     * Looks views up inside fragmentView, so onCreateView must have inflated it first.
     */
    @Override
    protected void initView() {
        super.initView();
        loadLayout = fragmentView.findViewById(R.id.load_layout);
        // The same no-data view is given to both the LoadLayout and the list's empty view. It is
        // inflated without a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_question_no_data, null);
        loadLayout.setEmptyViewLayout(view);
        questionListLV = fragmentView.findViewById(R.id.question_list_lv);
        // Only pulling up from the end triggers a refresh, which loads the next page. The
        // pull-down callback is left empty.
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
        // Built with the initial empty list. Later content arrives through setQuestions in
        // loadData.
        innerAdapter = new QuestionAdapter(context, questionDatas);
        questionListLV.setEmptyView(view);
        questionListLV.setAdapter(innerAdapter);
        questionListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去下拉刷新列表的头部
                QuestionRealBean.DataBean.ListBean bean = questionDatas.get(position - 1);
                // A non-null row opens QuestionNoAnswerActivity. The id extra, keyed by
                // QuestionAllFragment.EXTRA_QUESTION_ID, is added only when the id is non-empty,
                // so the activity can start without it.
                if (bean != null) {
                    String questionId = bean.getId();
                    Intent intent = new Intent(context, QuestionNoAnswerActivity.class);
                    if (EmptyUtils.isNotEmpty(questionId)) {
                        intent.putExtra(QuestionAllFragment.EXTRA_QUESTION_ID, questionId);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests the page field's current value, which the last successful answer set to one past
     * its own page.
     */
    private void loadNextPage() {
        loadData(page);
    }

    /**
     * Public entry that restarts from page 1, the same as a resume.
     */
    @Override
    public void refresh() {
        //复原page
        loadFirstPage();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and init run only while fragmentView is null. A recreated view therefore
        // reuses the first inflated tree, and listeners are not registered again and no further
        // initial load is sent.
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
        // Runs on every return to the fragment, so pages appended by pull-up are replaced by page
        // 1.
        loadFirstPage();
    }
}
