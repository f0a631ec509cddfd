/*
 * Base pager adapter holding its page data in one list, shared with the caller when non-empty or a
 * new ArrayList otherwise. The page count is the list size.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractPagerAdapter<T> extends PagerAdapter {

    protected List<T> mDatas;
    protected Context mContext;

    public AbstractPagerAdapter(Context context, List<T> datas) {
        mContext = context;
        if (StringUtil.isCollectionsNotEmpty(datas)) {
            this.mDatas = datas;
        } else {
            this.mDatas = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Given a different list, it copies that list's items into the adapter's own list rather than
     * switching references, so callers holding getDatas stay in step.
     */
    public void notifyDatasetChanged(List<T> datas) {
        // The adapter's own list, kept by reference, is already current.
        if (datas != mDatas) {
            mDatas.clear();
            if (StringUtil.isCollectionsNotEmpty(datas)) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }
}
