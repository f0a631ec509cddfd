package com.prilania.mobile.leju.newoverseas.home.ui;

import android.support.v4.app.Fragment;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

/**
 * Base for the pages that HomeFragment's ScrollableLayout scrolls as its ScrollableContainer.
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {

}
