/*
 * Hosts five question lists in a ViewPager and keeps a RadioGroup of tabs in step with it in both
 * directions. onCreateView inflates the layout once and runs fillData, which sets the pager
 * adapter and the two listeners. Checking a tab moves to the page at the same index, and swiping
 * checks the tab at the page's index. The group's children must follow the pager's order 0 to 4,
 * one per page.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.prilania.mobile.leju.newoverseas.BaseFragment;
import com.prilania.mobile.leju.newoverseas.R;

/**
 * 问题板块
 */

public class QuestionFragment extends BaseFragment {

    private View rootView;
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    @Override
    protected void fillData() {
        super.fillData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        viewPager = rootView.findViewById(R.id.question_vp);
        // Uses the child fragment manager so the page fragments belong to this fragment.
        viewPager.setAdapter(new QuestionPagerAdapter(getChildFragmentManager()));
        tabGroup = rootView.findViewById(R.id.question_group);
        // This first check runs before the listener is attached, so the page is set to 0
        // separately on the next line.
        tabGroup.check(tabGroup.getChildAt(0).getId());
        viewPager.setCurrentItem(0);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The page is the checked button's place in the group.
                viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Needs a child at every page index, or getChildAt returns null and getId throws.
                tabGroup.check(tabGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        // A cached view skips the rebuild, so the adapter and listeners are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question, null);
            fillData();
        }

        return rootView;
    }

    private class QuestionPagerAdapter extends FragmentPagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at five, one per case in getItem, so positions outside 0 to 4 are never asked
            // for.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside the cases below.
            AbstractListFragment fragment = null;
            switch (position) {
                case 0:
                    //全部问题
                    fragment = new QuestionAllFragment();
                    break;
                case 1:
                    //未回答问题
                    fragment = new QuestionNoAnswerFragment();
                    break;
                case 2:
                    //已经回答问题
                    fragment = new QuestionAlreadyAnswerFragment();
                    break;
                case 3:
                    //已经处理
                    fragment = new QuestionDealFragment();
                    break;
                case 4:
                    //已撤销问题
                    fragment = new QuestionRevokeFragment();
                    break;
            }
            return fragment;
        }
    }
}
