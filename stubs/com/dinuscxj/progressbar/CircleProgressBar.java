// Stand-in for com.dinuscxj:CircleProgressBar (no registry serves it): the round progress bar;
// here a plain ProgressBar (setProgress from it), drawn as the platform draws one.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The library's bar extends View, not ProgressBar.
 */
public class CircleProgressBar extends ProgressBar {
    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
