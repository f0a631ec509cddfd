/*
 * A ListView that caps its own height at a limit worked out once, at construction, from the
 * hosting Activity. Every constructor calls initMaxHeight, and onMeasure then measures against
 * that limit, so a short list wraps its rows and a longer one scrolls.
 */
package com.prilania.mobile.leju.newoverseas.lib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;

public class AlertListView extends ListView {
    private int mMaxHeight;

    public AlertListView(Context context) {
        super(context);
        initMaxHeight(context);
    }

    public AlertListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight(context);
    }

    public AlertListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaxHeight(context);
    }

    /**
     * The context must be an Activity or the cast throws. The large margin is subtracted twice,
     * once per edge. Example: screen 1920, margin 48 and status bar 72 give 1920 - 96 - 72 = 1752
     * pixels.
     */
    private void initMaxHeight(Context context) {
        mMaxHeight = ActivityUtil.getScreenHeight((Activity) context)
                - context.getResources().getDimensionPixelSize(R.dimen.common_margin_large) * 2
                - ActivityUtil.getStatusBarHeight((Activity) context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; the list gets at most mMaxHeight no matter what the
        // parent offers.
        int expandSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
