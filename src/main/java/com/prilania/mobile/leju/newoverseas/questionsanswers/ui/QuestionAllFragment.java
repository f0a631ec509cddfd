/*
 * The fragment builds a pull-to-refresh list of the user's questions, fills it page by page from
 * the QAMyList module, and opens a detail screen on tap. The page field holds the next page to
 * request: loadFirstPage resets it to 1, and a successful response moves it to the requested page
 * plus one. The view and the first load are created once in onCreateView; after that the list
 * reloads on resume, on refresh and on pull-down, and the pending call is cancelled in onDestroy.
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
 * 全部问题: every question of the user, whatever its state; a tap opens the detail screen that
 * the question's state calls for.
 */
public class QuestionAllFragment extends AbstractListFragment {
    /**
     * The question id extra that the detail and video screens read.
     */
    public static final String EXTRA_QUESTION_ID = "question_qid";

    private View fragmentView;
    private PullToRefreshListView questionListLV;
    private QuestionAdapter innerAdapter;
    private List<QuestionRealBean.DataBean.ListBean> questionDatas = new ArrayList<>();
    // 加载状态view层
    private LoadLayout loadLayout;
    /**
     * Holds the latest request so onDestroy can cancel it; each loadData call replaces it.
     */
    private Call call;
    // 页面页数记录 起始页是1
    private int page = 1;

    @Override
    protected void init() {
        super.init();
        initView();
        loadFirstPage();
    }

    /**
     * Resetting before the load means a later pull-up after a reload asks for page 2 again.
     */
    private void loadFirstPage() {
        page = 1;
        loadData(page);
    }

    @Override
    protected void loadData(int pageIndex) {
        // The spinner is shown for each request; onFinish hides it and also ends the pull gesture.
        loadLayout.showLoading();
        AppApiRequest apiRequest = new AppApiRequest(getActivity(), new ResponseCallback2() {
            @Override
            public void onFinish() {
                loadLayout.hideLoading();
                questionListLV.onRefreshComplete();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A null response or one with an error message is dropped, leaving the list
                    // and the page unchanged.
                    if (response == null || EmptyUtils.isNotEmpty(getErrorMessage(response))) {
                        return;
                    }
                    // Only the "data" object is parsed; if it or its list is missing, nothing
                    // changes.
                    QuestionRealBean.DataBean questionAllBean = new Gson().fromJson(response.optString("data"), QuestionRealBean.DataBean.class);
                    if (questionAllBean == null || questionAllBean.getList() == null) {
                        return;
                    }
                    // Page 1 replaces the list instead of appending to it, so a reload does not
                    // duplicate rows; later pages append. For example, after pages 1 and 2 the
                    // page field is 3, and a pull-down requests page 1 and replaces the list.
                    if (pageIndex == 1) {
                        // The field now points to the response's list, and the item click reads
                        // this field, so the adapter is handed the same list on the next line to
                        // keep rows and clicks matched.
                        questionDatas = questionAllBean.getList();
                    } else {
                        questionDatas.addAll(questionAllBean.getList());
                    }
                    innerAdapter.setQuestions(questionDatas);
                    // The next page is derived from the requested index, not incremented; a
                    // response for page 2 sets page to 3.
                    page = pageIndex + 1;
                } catch (Exception e) {
                    // Parse errors are swallowed, so the list and the page stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String code, String info) {
                return false;
            }
        });
        apiRequest.putParam("module", "QAMyList");
        apiRequest.putParam("userId", UserManager.getInstance().getUserId());
        apiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        // Status 0 asks for the questions in every state.
        apiRequest.putParam("status", 0);
        // Whichever page the caller passes is the one requested.
        apiRequest.putParam("page", pageIndex);
        call = apiRequest.execute();
    }

    @Override
    protected void initView() {
        super.initView();
        loadLayout = fragmentView.findViewById(R.id.load_layout);
        // The inflated empty view is given both to the load layer and to the list.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_question_no_data, null);
        loadLayout.setEmptyViewLayout(emptyView);
        questionListLV = fragmentView.findViewById(R.id.question_list_lv);
        // Pull down reloads the first page, pull up loads the next one.
        questionListLV.setMode(PullToRefreshBase.Mode.BOTH);
        questionListLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the stored page, which is the first one not yet loaded.
                loadData(page);
            }
        });
        // The adapter starts with the same list instance the click handler reads.
        innerAdapter = new QuestionAdapter(context, questionDatas);
        questionListLV.setEmptyView(emptyView);
        questionListLV.setAdapter(innerAdapter);
        questionListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去下拉刷新列表的头部
                QuestionRealBean.DataBean.ListBean bean = questionDatas.get(position - 1);
                Class<?> detail;
                // Only these two exact status strings choose their own screens; any other status,
                // including null, opens the answer screen.
                if ("待回复".equals(bean.getStatusStr())) {
                    detail = QuestionNoAnswerActivity.class;
                } else if ("已撤销".equals(bean.getStatusStr())) {
                    detail = QuestionRevokeDetailActivity.class;
                } else {
                    detail = QuestionAnswerActivity.class;
                }
                Intent intent = new Intent(context, detail);
                // Every detail screen receives the question id under the same extra key.
                intent.putExtra(EXTRA_QUESTION_ID, bean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        loadFirstPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls so init runs only once; later calls return
        // the same view with its loaded list.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_question_list, null);
            init();
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever request was issued last.
        HttpClient.cancelCall(call);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like the other lists, the screen is reloaded whenever it comes back, e.g. from a detail.
        loadFirstPage();
    }
}
