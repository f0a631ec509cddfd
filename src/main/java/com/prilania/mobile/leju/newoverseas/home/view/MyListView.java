/*
 * Adds load-more paging to a ListView by listening to its own scrolling. When scrolling stops with
 * the last row visible, it adds a footer view and calls the registered ILoadListener. isLoading
 * blocks further triggers until the caller calls loadComplete, which clears the flag and removes
 * the footer. Each scroll also lets JZVideoPlayer release videos scrolled out of view.
 */
package com.prilania.mobile.leju.newoverseas.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;

import com.prilania.mobile.leju.newoverseas.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener{

    View footer;
    int totalItemCount;
    int lastVisibleItem;
    boolean isLoading;
    ILoadListener loadListener;

    public MyListView(Context context) {
        super(context);
        initView(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // The footer is inflated without a parent and kept for reuse, since it is added and
        // removed on every load cycle.
        footer = LayoutInflater.from(context).inflate(R.layout.load_listview_footer,null);
        this.setOnScrollListener(this);
    }

    public interface ILoadListener{
        void onLoad();
    }
    /**
     * Must be called once each onLoad has been handled; until then no further load can start and
     * the footer stays in the list.
     */
    public void loadComplete() {
        isLoading=false;
        this.removeFooterView(footer);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem=firstVisibleItem+visibleItemCount;
        // Keeps the item count from the latest onScroll, which onScrollStateChanged compares
        // against when scrolling stops.
        this.totalItemCount=totalItemCount;

        JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastVisiblePosition=view.getLastVisiblePosition();
        if (!isLoading && scrollState == SCROLL_STATE_IDLE) {
            // Triggers only when the final row is visible; with 20 rows, position 19 must be on
            // screen. isLoading then stops a second trigger while the footer is showing.
            if (lastVisiblePosition == totalItemCount - 1) {
                isLoading = true;
                this.addFooterView(footer);
                if (loadListener != null) {
                    loadListener.onLoad();
                }
            }
        }
    }

    public void setLoadListener(ILoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
