/*
 * Checkmark choice adapter for items that supply their own title through IChoice, called with the
 * adapter's context for each row.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;

import java.util.List;

public class ChoiceCheckmarkDataDialogAdapter<T extends IChoice> extends AbstractChoiceCheckmarkDialogAdapter<T> {
    public ChoiceCheckmarkDataDialogAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public String getChoiceTitle(int position) {
        return mDatas.get(position).getChoiceTitle(mContext);
    }
}
