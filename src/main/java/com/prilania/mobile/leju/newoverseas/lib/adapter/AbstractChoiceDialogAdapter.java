/*
 * Base adapter for a plain dialog choice list. Each row inflates item_choice_dialog, shows the
 * subclass's getChoiceTitle for its position, and gets a background chosen by where it sits in the
 * list.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;

import java.util.List;

public abstract class AbstractChoiceDialogAdapter<T> extends AbstractAdapter<T> {

    public AbstractChoiceDialogAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(mInflater, R.layout.item_choice_dialog, parent);
    }

    @Override
    public void bindViewHolder(Holder holder, T data, ViewGroup parent, int position, int viewType) {
        ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
        choiceViewHolder.getContentView().setBackgroundResource(getDrawableId(position));
        choiceViewHolder.tvOperationTitle.setText(getChoiceTitle(position));
    }

    /**
     * A lone item gets the single background. With 2 items, position 0 is top and 1 is bottom;
     * with more, every position between first and last is middle.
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
         * Runs after the Holder constructor has inflated the content view, so the lookup finds the
         * title view.
         */
        TextView tvOperationTitle = ActivityUtil.findById(getContentView(), R.id.tv_operation_title);

        public ChoiceViewHolder(LayoutInflater inflater, int resource, ViewGroup root) {
            super(inflater, resource, root);
        }
    }
}
