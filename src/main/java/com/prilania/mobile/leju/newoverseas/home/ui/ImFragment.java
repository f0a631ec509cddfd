/*
 * Shows one page of the home pager: a MyListView of discovery items for one type, loaded page by
 * page through requests that carry module "discovery", the type and the page number. newInstance
 * stores the type in the arguments, and onCreateView reads it back before initListView attaches
 * the adapter and starts the first load. Each successful reply appends its list to items and
 * raises page, so the next request asks for the following page. MyListView calls onLoad to fetch
 * more, getScrollableView hands the list to the outer ScrollableLayout, and onDestroy cancels the
 * last request.
 */
package com.prilania.mobile.leju.newoverseas.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.home.adapter.DiscoveryAdapter;
import com.prilania.mobile.leju.newoverseas.home.bean.DiscoveryBean;
import com.prilania.mobile.leju.newoverseas.home.view.MyListView;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.HttpClient;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.util.EmptyUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ImFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer, MyListView.ILoadListener {
    private View rootView;
    private MyListView listView;
    /**
     * The same list backs the adapter and the click handler, which indexes it by row position.
     */
    List<DiscoveryBean.DataBean.ListBean> items = new ArrayList<>();
    private DiscoveryAdapter adapter;
    private String type;
    /**
     * Next page to request: starts at 1 and rises after every successful reply, even an empty one.
     */
    private int page = 1;
    /**
     * Only the latest request is kept, so onDestroy can cancel just that one.
     */
    private Call call;

    /**
     * type is held in the arguments Bundle, which the system gives back to a recreated fragment.
     */
    public static ImFragment newInstance(String type) {
        ImFragment fragment = new ImFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DiscoveryFragment is made without arguments and loads every type.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        rootView = inflater.inflate(R.layout.fragment_im, container, false);
        ButterKnife.bind(this, rootView);
        initListView();
        return rootView;
    }

    private void initListView() {
        listView = (MyListView) rootView.findViewById(R.id.im_mylistview);
        // The adapter gets the same items list that loadData appends to.
        adapter = new DiscoveryAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setLoadListener(this);
        resetAndLoad();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", items.get(position).getUrl());
                intent.putExtra("title", items.get(position).getTitle());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Starts again from page 1, with the items of earlier loads cleared.
     */
    private void resetAndLoad() {
        page = 1;
        items.clear();
        loadData();
    }

    /**
     * loadData is called right away. After 3 s on a background thread the list is refreshed and
     * loadComplete is called on the UI thread of the activity the load started in.
     */
    private void loadMore() {
        // The activity is captured now, so the thread posts back to the activity the load started
        // in.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                        //此方法执行完成之后，否则无法刷新改变后的UI
                        listView.loadComplete();
                    }
                });
            }
        }.start();
        // Uses the current page, which the previous successful reply has already raised.
        loadData();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Cancels only the most recent request held in call.
       HttpClient.cancelCall(call);
    }

    @Override
    public void onLoad() {
        loadMore();
    }

    protected void loadData() {
        AppApiRequest appApiRequest = new AppApiRequest(getActivity(), new ResponseCallback2() {
            @Override
            public boolean onError(String code, String message) {
                return false;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Raised before parsing, so a reply with no usable data still moves on. After
                    // page 1 succeeds, the next request asks for page 2.
                    page = page + 1;
                    if (null != response && !EmptyUtils.isEmpty(getData(response))) {
                        DiscoveryBean.DataBean data = new Gson().fromJson(response.optString("data"), DiscoveryBean.DataBean.class);
                        if (data != null) {
                            // Appends rather than replaces. resetAndLoad is the only step that
                            // clears earlier pages.
                            items.addAll(data.getList());
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        appApiRequest.putParam("module", "discovery");
        // type is null when the fragment has no arguments, and an empty string for the first home
        // page.
        appApiRequest.putParam("type", type);
        appApiRequest.putParam("page", page);
        call = appApiRequest.execute();
    }
}
