package com.prilania.mobile.leju.newoverseas.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of head pictures (an expert's or a user's photo).
 */
public class BezelImageView extends ImageView {

    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
