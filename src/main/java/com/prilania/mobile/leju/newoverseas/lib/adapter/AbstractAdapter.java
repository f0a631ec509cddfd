/*
 * Base list adapter that keeps its items in one List and builds rows through a view holder.
 * getView asks the subclass for a Holder only when no recycled view is given and stores it in the
 * row's tag. On reuse it reads the holder back, then hands holder, item and position to
 * bindViewHolder. The list is either the caller's own non-empty list, shared by reference, or a
 * fresh ArrayList. The add, clear, remove and replace methods edit it in place and then call
 * notifyDataSetChanged so the attached list redraws.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    protected Context mContext;

    /**
     * A non-empty list is kept as is, so changes made through this adapter also appear in the
     * caller's list. A list that isCollectionsNotEmpty rejects is replaced by a new ArrayList that
     * the adapter owns.
     */
    public AbstractAdapter(Context context, List<T> datas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (StringUtil.isCollectionsNotEmpty(datas)) {
            this.mDatas = datas;
        } else {
            this.mDatas = new ArrayList<>();
        }
    }

    public abstract static class Holder {
        protected View mContentView;

        public Holder(LayoutInflater inflater, int resource, ViewGroup root) {
            // With attachToRoot false the parent only supplies layout params; the view is returned
            // unattached so the list can add it as a row.
            mContentView = inflater.inflate(resource, root, false);
        }

        public <T extends View> T findById(View root, int id) {
            return (T) root.findViewById(id);
        }

        public View getContentView() {
            return mContentView;
        }
    }

    public abstract Holder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(Holder holder, T data, ViewGroup parent, int position, int viewType);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            holder = onCreateViewHolder(parent, itemViewType);
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindViewHolder(holder, getItem(position), parent, position, itemViewType);
        return convertView;
    }

    public void notifyDataSetChanged(List<T> datas) {
        // The adapter's own list, kept by reference, is already current.
        if (datas != mDatas) {
            mDatas.clear();
            if (StringUtil.isCollectionsNotEmpty(datas)) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A list rejected by isCollectionsNotEmpty changes nothing and triggers no refresh; otherwise
     * the items go before the current first item in their given order.
     */
    public void addToFirst(List<T> datas) {
        if (StringUtil.isCollectionsNotEmpty(datas)) {
            mDatas.addAll(0, datas);
            notifyDataSetChanged();
        }
    }

    public void addToLast(List<T> datas) {
        if (StringUtil.isCollectionsNotEmpty(datas)) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position, including negative, is ignored and no refresh is sent.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }
}
