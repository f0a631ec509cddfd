// Stand-in for android.support.design.widget.TabLayout (the design library is not served here): a
// row of tabs of equal share in a strip (mTabStrip, each tab view holding its mTextView, the names
// the code reads by reflection). Tapping a tab or Tab.select selects it: the selected tab is
// marked selected and underlined and the listeners hear of it; TabLayoutOnPageChangeListener
// selects the tab of the page a ViewPager turned to.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TabLayout mParent;
        private final TabView mView;
        private CharSequence mText;
        private int mPosition = -1;

        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TabView(parent.getContext(), this);
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.mTextView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            return mParent.getSelectedTabPosition() == mPosition;
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout mTabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        /**
         * Empty in this stub, so the indicator stays put while a page is dragged. In the design
         * library it slides with positionOffset.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The design library selects only when the position differs from the selected tab.
            // This stub selects the current tab again too, so listeners get onTabReselected when
            // the pager settles on it.
            if (position >= 0 && position < mTabLayout.getTabCount()) {
                mTabLayout.getTabAt(position).select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    static final class TabView extends LinearLayout implements View.OnClickListener {
        private final Tab mTab;
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setGravity(Gravity.CENTER);
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            // Fixed colors in this stub, where the design library takes them from the tabTextColor
            // and tabSelectedTextColor attributes.
            mTextView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF333333, 0xFF999999}));
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mTab.select();
        }
    }

    private static final class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private int mSelected = -1;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // Fixed color here, where the design library reads the tabIndicatorColor attribute.
            mIndicatorPaint.setColor(0xFFE8413C);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mSelected >= 0 && mSelected < getChildCount()) {
                View tab = getChildAt(mSelected);
                int indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
                canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
            }
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<OnTabSelectedListener>();
    private final SlidingTabStrip mTabStrip;
    private Tab mSelectedTab;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.mPosition : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    void selectTab(Tab tab) {
        Tab previous = mSelectedTab;
        if (previous == tab) {
            for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(mListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        mSelectedTab = tab;
        for (Tab each : mTabs) {
            each.mView.setSelected(each == tab);
        }
        mTabStrip.mSelected = tab.mPosition;
        mTabStrip.invalidate();
        if (previous != null) {
            for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(mListeners)) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(mListeners)) {
            listener.onTabSelected(tab);
        }
    }
}
