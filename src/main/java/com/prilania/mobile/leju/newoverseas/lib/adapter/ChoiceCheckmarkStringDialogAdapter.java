package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checkmark choice dialog whose row titles are the strings themselves.
 */
public class ChoiceCheckmarkStringDialogAdapter extends AbstractChoiceCheckmarkDialogAdapter<String> {
    public ChoiceCheckmarkStringDialogAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public ChoiceCheckmarkStringDialogAdapter(Context context, String[] data) {
        // The array is copied into a new ArrayList, so the adapter can clear and refill it. An
        // empty array leaves the adapter with its own new ArrayList instead.
        super(context, new ArrayList<>(Arrays.asList(data)));
    }

    @Override
    public String getChoiceTitle(int position) {
        return getItem(position);
    }

    public void notifyDataSetChanged(String[] data) {
        super.notifyDataSetChanged(Arrays.asList(data));
    }
}
