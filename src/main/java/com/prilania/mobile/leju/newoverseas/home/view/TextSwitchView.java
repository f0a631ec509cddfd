package com.prilania.mobile.leju.newoverseas.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prilania.mobile.leju.newoverseas.home.bean.HomeNewsBean;

import java.util.List;

/**
 * The home news ticker: shows the titles of its resources one at a time, switching to the next
 * every {@link #setTextStillTime(long)} milliseconds and starting over after the last.
 * {@link #getIndex()} counts the switches, so index modulo the list size is the title shown.
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private List<HomeNewsBean> resources;
    private int index;
    private long stillTime;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // index is incremented before updateText, so the first tick shows the second title.
            // The modulo keeps it in range: for example, index 7 over 3 titles shows title 1.
            index++;
            updateText();
            // The task reschedules itself; the loop stops only through removeCallbacks in
            // setTextStillTime or on detach.
            postDelayed(this, stillTime);
        }
    };

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before updateText, which expects both children it makes.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    public void setResources(List<HomeNewsBean> resources) {
        this.resources = resources;
        // Starting at 0 shows the new list's first title right away, not on the next tick.
        index = 0;
        updateText();
    }

    /** Switches to the next title every time milliseconds from now on. */
    public void setTextStillTime(long time) {
        stillTime = time;
        // The task is removed first, so repeated calls leave one pending task rather than one per
        // call.
        removeCallbacks(switchTask);
        postDelayed(switchTask, stillTime);
    }

    public int getIndex() {
        return index;
    }

    private void updateText() {
        // With a null or empty list nothing is shown, but a running task keeps counting index.
        if (resources != null && !resources.isEmpty()) {
            // the hidden view takes the title and comes in, as TextSwitcher.setText does
            ((TextView) getChildAt(1 - getDisplayedChild())).setText(resources.get(index % resources.size()).getTitle());
            showNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing restarts the loop on reattach; setTextStillTime must be called again.
        removeCallbacks(switchTask);
    }
}
