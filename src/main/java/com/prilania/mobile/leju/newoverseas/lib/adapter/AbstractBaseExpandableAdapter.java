/*
 * Base adapter for a two-level expandable list whose groups each expose their children through
 * getSectionDatas. getGroupView and getChildView follow the same path. Each creates an
 * ExpandableHolder through the subclass when no recycled view is given and keeps it in the view
 * tag, otherwise reads it back. It then looks up the group or child by position and passes it to
 * the matching bind method. The group list is shared with the caller when non-empty, otherwise a
 * fresh ArrayList, and the two-argument notifyDataSetChanged refreshes and then expands every
 * group.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractBaseExpandableAdapter<T extends AbstractExpandableListData<F>, F> extends BaseExpandableListAdapter {
    protected List<T> mDatas;

    protected LayoutInflater mInflater;
    protected Context mContext;

    /**
     * As in the flat adapter, a non-empty list is shared by reference and anything else becomes a
     * new ArrayList.
     */
    public AbstractBaseExpandableAdapter(Context context, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        if (StringUtil.isCollectionsNotEmpty(datas)) {
            this.mDatas = datas;
        } else {
            this.mDatas = new ArrayList<>();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public abstract void bindChildViewHolder(ExpandableHolder holder, F model, ViewGroup parent, int groupPosition, int childPosition, boolean isLastChild, int childType);

    public abstract void bindGroupViewHolder(ExpandableHolder holder, boolean isExpanded, T group, ViewGroup parent, int groupPosition, int groupType);

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableHolder holder;
        int childType = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            holder = onCreateChildViewHolder(parent, childType);
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else {
            holder = (ExpandableHolder) convertView.getTag();
        }
        // The child is read from the group's own section list, so childPosition must be below that
        // group's getSectionDatas size; a group with 3 children accepts positions 0 to 2.
        F child = mDatas.get(groupPosition).getSectionDatas().get(childPosition);
        bindChildViewHolder(holder, child, parent, groupPosition, childPosition, isLastChild, childType);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableHolder holder;
        int groupType = getGroupType(groupPosition);
        if (convertView == null) {
            holder = onCreateGroupViewHolder(parent, groupType);
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else {
            holder = (ExpandableHolder) convertView.getTag();
        }
        T group = mDatas.get(groupPosition);
        bindGroupViewHolder(holder, isExpanded, group, parent, groupPosition, groupType);
        return convertView;
    }

    /**
     * Returning false tells the list view it cannot assume every item is enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public abstract ExpandableHolder onCreateChildViewHolder(ViewGroup parent, int childType);

    public abstract ExpandableHolder onCreateGroupViewHolder(ViewGroup parent, int groupType);

    public void notifyDataSetChanged(List<T> datas, ExpandableListView expandableListView) {
        // The adapter's own list, kept by reference, is already current.
        if (datas != mDatas) {
            mDatas.clear();
            if (StringUtil.isCollectionsNotEmpty(datas)) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
        // Expanding runs after the data is replaced so the loop uses the new group count: with 4
        // groups it opens 0 through 3, and with none it does nothing.
        expandAllGroup(expandableListView);
    }

    protected static class ExpandableHolder {

        private View mContentView;

        /**
         * The root only supplies layout params; with attachToRoot false the view comes back
         * unattached and the list view adds it.
         */
        public ExpandableHolder(LayoutInflater inflater, int resource, ViewGroup root) {
            mContentView = inflater.inflate(resource, root, false);
        }

        public View getContentView() {
            return mContentView;
        }

        public <T extends View> T findById(View root, int id) {
            return (T) root.findViewById(id);
        }
    }

    /**
     * Group positions come from this adapter's getGroupCount, and each one is opened with
     * expandGroup on the list passed in.
     */
    public void expandAllGroup(ExpandableListView expandableListView) {
        for (int i = 0; i < getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }
}
