package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Choice dialog whose row titles are the list strings as given.
 */
public class ChoiceStringDialogAdapter extends AbstractChoiceDialogAdapter<String> {
    public ChoiceStringDialogAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public ChoiceStringDialogAdapter(Context context, String[] data) {
        // The array is copied into a new ArrayList, so the adapter can clear and refill it. An
        // empty array gets a new ArrayList instead.
        super(context, new ArrayList<>(Arrays.asList(data)));
    }

    @Override
    public String getChoiceTitle(int position) {
        return getItem(position);
    }
}
