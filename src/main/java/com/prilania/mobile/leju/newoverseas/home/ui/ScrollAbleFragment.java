package com.prilania.mobile.leju.newoverseas.home.ui;

import android.support.v4.app.Fragment;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

/**
 * Base for the pages that HomeFragment casts to ScrollableContainer.
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {

}
