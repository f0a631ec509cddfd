package com.prilania.mobile.leju.newoverseas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the login screens: tells its listener when the soft keyboard shows or hides, which
 * it sees as the window shrinking or growing its height (adjustResize) by more than a quarter.
 */
public class KeyboardLayout extends RelativeLayout {

    public enum KeyboardState {
        SHOW, HIDE
    }

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(KeyboardState state);
    }

    private OnKeyboardStateListener onKeyboardStateListener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        onKeyboardStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not a keyboard. A width change means rotation or a window
        // resize, so it is ignored too.
        if (onKeyboardStateListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // For example, oldh 1920 to h 1000 drops 920, which is more than 480, so this is SHOW. The
        // HIDE test is measured against the new, taller height.
        if (oldh - h > oldh / 4) {
            onKeyboardStateListener.onKeyboardStateChanged(KeyboardState.SHOW);
        } else if (h - oldh > h / 4) {
            onKeyboardStateListener.onKeyboardStateChanged(KeyboardState.HIDE);
        }
    }
}
