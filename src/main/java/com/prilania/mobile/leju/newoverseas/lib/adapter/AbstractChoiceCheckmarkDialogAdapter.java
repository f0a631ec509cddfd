/*
 * Base adapter for a single-choice dialog list whose rows show a title and a checkmark. Each row
 * gets a background picked by its place in the list and its text from the subclass's
 * getChoiceTitle. The checkmark is visible only on the item the ListView reports as checked.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;

import java.util.List;

public abstract class AbstractChoiceCheckmarkDialogAdapter<T> extends AbstractAdapter<T> {

    public AbstractChoiceCheckmarkDialogAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(mInflater, R.layout.item_choice_checkmark_dialog, parent);
    }

    @Override
    public void bindViewHolder(Holder holder, T data, ViewGroup parent, int position, int viewType) {
        ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
        choiceViewHolder.getContentView().setBackgroundResource(getDrawableId(position));
        choiceViewHolder.tvChoiceTitle.setText(getChoiceTitle(position));
        // The parent must be a ListView, whose checked position counts header views, so they are
        // subtracted. With 1 header and checked position 3, the item at position 2 shows the mark.
        // With nothing checked the list reports -1, which matches no row.
        ListView listView = (ListView) parent;
        choiceViewHolder.ivCheckmark.setVisibility((listView.getCheckedItemPosition() - listView.getHeaderViewsCount() == position ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * A lone item gets the single background; otherwise the first is top, the last bottom and the
     * rest middle. With 3 items, positions 0, 1 and 2 get top, middle and bottom.
     */
    private int getDrawableId(int position) {
        if (getCount() == 1) {
            return R.drawable.common_dialog_single_selector;
        }
        if (position == 0) {
            return R.drawable.common_dialog_top_selector;
        }
        if (position == getCount() - 1) {
            return R.drawable.common_dialog_bottom_selector;
        }
        return R.drawable.common_dialog_middle_selector;
    }

    public abstract String getChoiceTitle(int position);

    static class ChoiceViewHolder extends Holder {
        /**
         * These initializers run after the Holder constructor, so the content view is already
         * inflated when they look up its children.
         */
        TextView tvChoiceTitle = ActivityUtil.findById(getContentView(), R.id.tv_choice_title);
        ImageView ivCheckmark = ActivityUtil.findById(getContentView(), R.id.iv_checkmark);

        public ChoiceViewHolder(LayoutInflater inflater, int resource, ViewGroup root) {
            super(inflater, resource, root);
        }
    }
}
