/*
 * Supplies a choice item's display title, using the context passed by the adapter.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import android.content.Context;

public interface IChoice {
    String getChoiceTitle(Context context);
}
