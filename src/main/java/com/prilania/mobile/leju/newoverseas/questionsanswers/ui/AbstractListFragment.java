package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import com.prilania.mobile.leju.newoverseas.BaseFragment;

/**
 * Base of the question lists: init() and initView() are the steps a list runs from its
 * onCreateView (through super), loadData(page) asks the server for one page, and refresh()
 * reloads the list from its first page.
 */
public abstract class AbstractListFragment extends BaseFragment {

    /**
     * Both steps are empty by default. A list overrides only the ones it needs and calls super
     * first.
     */
    protected void init() {
    }

    protected void initView() {
    }

    protected abstract void loadData(int page);

    public abstract void refresh();
}
