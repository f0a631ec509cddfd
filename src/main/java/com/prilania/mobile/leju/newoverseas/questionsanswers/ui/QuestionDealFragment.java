/*
 * Shows a paged list of questions with status 3, requested with module QAMyList for the current
 * user, and opens the question detail screen when a row is tapped. onCreateView inflates the
 * layout once and then runs fillData, which wires the views in setListener before the first
 * request. Page 1 is loaded again on every onResume, and a pull-up at the list end loads the next
 * page. The page counter and the questions list are shared between the request callback, the
 * adapter and the click handler.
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
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;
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
 * 已处理问题列表
 */

public class QuestionDealFragment extends AbstractListFragment {
    /**
     * Inflated once and reused, so setListener and the first load run only for the first
     * onCreateView.
     */
    private View rootView;
    //问题列表
    private PullToRefreshListView listView;

    private QuestionAdapter adapter;
    //问题列表数据
    private List<QuestionRealBean.DataBean.ListBean> questions = new ArrayList<>();
    //当前页数
    private int page = 1;
    /**
     * Shows the loading state while a request runs, with the same empty view the list uses.
     */
    private LoadLayout loadLayout;
    /**
     * Intent extra key under which the tapped question's id is passed to QuestionAnswerActivity.
     */
    public static String EXTRA_QUESTION_ID = "question_qid";
    /**
     * Holds only the most recent request, so onDestroy can cancel that one and no earlier ones.
     */
    private Call call;

    @Override
    protected void fillData() {
        super.fillData();
        setListener();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Resetting the counter matters because the request sends the field, not the argument.
        page = 1;
        loadData(page);
    }

    private void loadNextPage() {
        // The field already holds the next page after a successful load: page 1 sets it to 2, so
        // this asks for page 2.
        loadData(page);
    }

    /**
     * 请求网络数据
     */
    @Override
    protected void loadData(int page) {
        loadLayout.showLoading();
        // The callback captures the argument page, so replace-or-append follows the page this
        // answer belongs to.
        AppApiRequest request = new AppApiRequest(getActivity(), new ResponseCallback2() {
            @Override
            public void onFinish() {
                // Ends the spinner and the pull-up indicator so another pull can start.
                loadLayout.hideLoading();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null) {
                        if (!EmptyUtils.isEmpty(getData(response))) {
                            QuestionRealBean.DataBean bean = new Gson().fromJson(response.optString("data"), QuestionRealBean.DataBean.class);
                            //添加数据
                            if (bean != null) {
                                //第一页数据直接赋值
                                // The answer's own page decides, so the two page-1 loads at
                                // opening (fillData and onResume) don't append the list to itself.
                                if (page == 1) {
                                    // Replaces the list reference, and the click handler reads the
                                    // field, so taps index the same list the adapter was given.
                                    questions = bean.getList();
                                } else {
                                    //不是第一页的数据添加刷新的集合
                                    questions.addAll(bean.getList());
                                }
                                //刷新列表
                                adapter.setQuestions(questions);
                            }
                            // Moves on only when the response had data; an empty answer leaves
                            // page unchanged, so the next pull asks for the same page again.
                            QuestionDealFragment.this.page = page + 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(String error, String msg) {
                return false;
            }
        });
        request.putParam("module", "QAMyList");
        request.putParam("userId", UserManager.getInstance().getUserId());
        request.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request.putParam("status", 3);
        // Every caller here sets the field before calling, so it matches the argument.
        request.putParam("page", this.page);
        call = request.execute();
    }

    /**
     * xml标签监听
     */
    @Override
    protected void setListener() {
        super.setListener();

        // Depends on onCreateView having set rootView first.
        loadLayout = rootView.findViewById(R.id.load_layout);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_question_no_data, null);
        loadLayout.setEmptyViewLayout(emptyView);
        //问题listView
        listView = rootView.findViewById(R.id.question_list_lv);
        // Only pulling at the end triggers a refresh, so the pull-down handler below does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //问题列表滑动刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //请求下一页数据
                loadNextPage();
            }
        });
        //问题adapter
        adapter = new QuestionAdapter(context, questions);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item跳转到问题详情页面
                QuestionRealBean.DataBean.ListBean bean = questions.get(position - 1);
                Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                if (bean != null) {
                    String questionId = bean.getId();
                    // Without a non-empty id the detail screen still opens, but with no question
                    // id extra.
                    if (StringUtil.isStringNotEmpty(questionId)) {
                        intent.putExtra(EXTRA_QUESTION_ID, questionId);
                    }
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        // Reloads from page 1, which replaces the whole list rather than appending to it.
        loadFirstPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_list, null);
            fillData();
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消该页面的网络请求
        HttpClient.cancelCall(call);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each return to this page, on top of the first load in fillData.
        loadFirstPage();
    }
}
