/*
 * Plain choice adapter whose row titles come from each IChoice item, given the adapter's context
 * when each row is bound.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;

import java.util.List;

public class ChoiceDataDialogAdapter<T extends IChoice> extends AbstractChoiceDialogAdapter<T> {
    public ChoiceDataDialogAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public String getChoiceTitle(int position) {
        return mDatas.get(position).getChoiceTitle(mContext);
    }
}
