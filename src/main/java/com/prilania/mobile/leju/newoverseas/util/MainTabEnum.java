/*
 * Fixed set of main tabs. Each constant pairs a fragment class with a display title and an icon
 * drawable resource, and the order of the constants sets each one's ordinal().
 */
package com.prilania.mobile.leju.newoverseas.util;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.discovery.ui.DiscoveryFragment;
import com.prilania.mobile.leju.newoverseas.home.ui.HomeFragment;
import com.prilania.mobile.leju.newoverseas.mine.ui.MineFragment;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionFragment;

public enum MainTabEnum {
    HOME(HomeFragment.class, "首页", R.drawable.icon_home),
    QUESTION(QuestionFragment.class, "我的问答", R.drawable.icon_question),
    DISCOVER(DiscoveryFragment.class, "发现", R.drawable.icon_discover),
    MINE(MineFragment.class, "个人中心", R.drawable.icon_mine);

    /**
     * Public fields read directly; fragmentClass holds a class, not an instance.
     */
    public Class fragmentClass;
    public String title;
    public int iconRes;

    MainTabEnum(Class fragmentClass, String title, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.title = title;
        this.iconRes = iconRes;
    }
}
