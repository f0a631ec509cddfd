/*
 * A ScrollView that caps its own height at a limit worked out once, at construction, from the
 * hosting Activity. Every constructor calls initMaxHeight, and onMeasure then measures against
 * that limit, so short content wraps and taller content scrolls.
 */
package com.prilania.mobile.leju.newoverseas.lib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;

public class AlertContentView extends ScrollView {
    private int mMaxHeight;

    public AlertContentView(Context context) {
        super(context);
        initMaxHeight(context);
    }

    public AlertContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight(context);
    }

    public AlertContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaxHeight(context);
    }

    /**
     * The context must be an Activity or the cast throws. Example: screen height 1920, title bar
     * 144 and status bar 72 give a cap of 1704 pixels.
     */
    private void initMaxHeight(Context context) {
        mMaxHeight = ActivityUtil.getScreenHeight((Activity) context)
                - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                - ActivityUtil.getStatusBarHeight((Activity) context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded entirely, so even an exact height from the parent
        // becomes "at most mMaxHeight".
        int expandSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
