/*
 * Lists the current user's question records from the QAMyList module (status 2) one page at a
 * time, in a list that loads more on pull-up. onCreateView inflates the layout once and calls
 * fillData, which wires the views through setListener and then loads page 1. onResume and refresh
 * reload page 1, and pull-up asks for the page held in pageNumber. The request callback replaces
 * or extends answerList, hands it to the adapter and moves pageNumber forward. Tapping a row opens
 * QuestionAnswerActivity with that row's id under EXTRA_QID.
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

public class QuestionAlreadyAnswerFragment extends AbstractListFragment {

    private View rootView;
    private PullToRefreshListView listView;
    private LoadLayout loadLayout;

    private List<QuestionRealBean.DataBean.ListBean> answerList = new ArrayList<>();
    /**
     * The next page to request. It starts at 1 and is set to page + 1 after each parsed response,
     * so loading page 2 leaves it at 3.
     */
    private int pageNumber = 1;
    private QuestionAdapter adapter;
    /**
     * QuestionAnswerActivity uses this key to read the question id, and passes the id on under the
     * same key when it opens the recording screen.
     */
    public static String EXTRA_QID = "question_qid";
    /**
     * Only the latest request is kept, and it is the one onDestroy cancels.
     */
    private Call requestCall;


    private void loadFirstPage() {
        pageNumber = 1;
        loadData(pageNumber);
    }

    private void loadNextPage() {
        // No increment here, because pageNumber already points one past the last page that loaded.
        loadData(pageNumber);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // setListener has to run before the first load, because it looks up loadLayout and
        // listView and creates the adapter that loadData and its callback use.
        setListener();

        loadFirstPage();
    }

    @Override
    protected void loadData(int page) {
        loadLayout.showLoading();
        AppApiRequest appApiRequest = new AppApiRequest(getActivity(), new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if (data != null) {
                        String errorMessage = getErrorMessage(data);
                        // A non-empty result from getErrorMessage means the response carries an error
                        // message; the list and pageNumber are then left untouched, so the next
                        // pull asks for the same page again.
                        if (EmptyUtils.isNotEmpty(errorMessage)) {
                            return;
                        }
                        Gson gson = new Gson();
                        QuestionRealBean.DataBean dataBean = gson.fromJson(data.optString("data"), QuestionRealBean.DataBean.class);
                        if (dataBean != null) {
                            // Page 1 replaces the list object itself. The item click listener
                            // reads answerList, so it keeps following the newest list rather than
                            // the one first given to the adapter.
                            // The answer's own page decides, so the two page-1 loads at opening
                            // (fillData and onResume) don't append the list to itself.
                            if (page == 1) {
                                answerList =  dataBean.getList();
                            } else {
                                answerList.addAll( dataBean.getList());
                            }
                            adapter.setQuestions(answerList);
                            pageNumber = page + 1;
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
                // This ends the pull-up indicator so the list can be pulled again.
                listView.onRefreshComplete();
            }
        });
        appApiRequest.putParam("module", "QAMyList");
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        appApiRequest.putParam("status",2);
        // This sends the field rather than the page argument. loadFirstPage resets the field to
        // 1 before it calls here, which keeps the two equal on a refresh.
        appApiRequest.putParam("page",pageNumber);
        requestCall = appApiRequest.execute();
    }

    @Override
    protected void setListener() {
        super.setListener();

        loadLayout = rootView.findViewById(R.id.load_layout);
        View noDataView = LayoutInflater.from(context).inflate(R.layout.view_question_no_data, null);
        loadLayout.setEmptyViewLayout(noDataView);

        listView = rootView.findViewById(R.id.question_list_lv);
        // Only pull-up is enabled, and it loads the next page. The list is refreshed from page 1
        // by onResume and refresh() instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        adapter = new QuestionAdapter(context,answerList);
        listView.setEmptyView(noDataView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is shifted down by one before it indexes answerList, so the
                // first row the list reports is treated as lying ahead of the data.
                String qId = answerList.get(position - 1).getId();
                Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                // If the id is empty the extra is left out, and the detail screen then reads null
                // as its qId.
                if(EmptyUtils.isNotEmpty(qId)){
                    intent.putExtra(EXTRA_QID, qId);
                }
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
        // The view tree is built once and reused, so fillData and its first load happen only on
        // the first call. A recreated view gets the same tree back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_list, null);
            fillData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpClient.cancelCall(requestCall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including a return from the detail screen. Each time, paging
        // goes back to page 1 and the list is replaced with fresh data.
        loadFirstPage();
    }
}
