package com.prilania.mobile.leju.newoverseas.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A badge with a short text (an unread count); it hides while the text is empty.
 */
public class BadgeStringView extends TextView {

    public BadgeStringView(Context context) {
        super(context);
    }

    public BadgeStringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeString(String badge) {
        setText(badge);
        // TextUtils.isEmpty treats null and "" alike, so both hide the badge.
        setVisibility(TextUtils.isEmpty(badge) ? View.GONE : View.VISIBLE);
    }
}
