package com.prilania.mobile.leju.newoverseas.discovery.ui;

import com.prilania.mobile.leju.newoverseas.home.ui.ImFragment;

/**
 * The Discovery tab: the discovery list of every kind (news, Q&A, video, live), the same list the
 * home tab shows under 推荐.
 */
public class DiscoveryFragment extends ImFragment {
}
