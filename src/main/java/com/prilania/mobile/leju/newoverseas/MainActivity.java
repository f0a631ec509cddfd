package com.prilania.mobile.leju.newoverseas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.util.MainTabEnum;

/**
 * The launcher screen: one tab per {@link MainTabEnum} constant (its icon and title in the tab
 * bar, its fragment above it). The int extra {@link #TAB_INDEX} selects the tab when the screen
 * starts and when it is started again (CLEAR_TOP | SINGLE_TOP) with a new intent; 0 is home.
 * A tab's fragment is made the first time the tab is selected and kept, hidden, when another is.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAB_INDEX = "mainActivity_tabHost_tag_int";

    private LinearLayout tabBar;
    /**
     * -1 means no tab is shown yet. The first selectTab then hides nothing, and onNewIntent uses
     * it as the default, so an intent without TAB_INDEX changes nothing.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (LinearLayout) findViewById(R.id.main_tabs);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (MainTabEnum tab : MainTabEnum.values()) {
            View tabView = inflater.inflate(R.layout.main_tab_item, tabBar, false);
            ((ImageView) tabView.findViewById(R.id.main_tab_icon)).setImageResource(tab.iconRes);
            ((TextView) tabView.findViewById(R.id.main_tab_title)).setText(tab.title);
            // onClick reads the ordinal back as the tab index. Tabs are added in values() order,
            // so child i of tabBar is tab i.
            tabView.setTag(tab.ordinal());
            tabView.setOnClickListener(this);
            tabBar.addView(tabView);
        }
        selectTab(getIntent().getIntExtra(TAB_INDEX, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This makes getIntent return this intent, not the one the screen first started with.
        setIntent(intent);
        selectTab(intent.getIntExtra(TAB_INDEX, currentTab));
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    private void selectTab(int index) {
        MainTabEnum[] tabs = MainTabEnum.values();
        // Out-of-range indices and the tab already shown are ignored; with n tabs, the valid
        // indices are 0 to n - 1.
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab >= 0) {
            // Fragments are tagged with their constant's name, which is how they are found again
            // here and below.
            transaction.hide(fragmentManager.findFragmentByTag(tabs[currentTab].name()));
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tabs[index].name());
        if (fragment == null) {
            try {
                // fragmentClass needs a public no-argument constructor; without one, this ends in
                // IllegalStateException.
                fragment = (Fragment) tabs[index].fragmentClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Can't make the fragment of tab " + tabs[index], e);
            }
            transaction.add(R.id.main_content, fragment, tabs[index].name());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentTab = index;
        // Only the chosen tab's view is marked, which relies on child i being tab i.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
    }
}
