/*
 * Customises the JZVideoPlayerStandard player with its own layout, hides the top bar, and shows a
 * duration label only while playback is paused. Views are looked up in init, and the pause and
 * play state callbacks then toggle them.
 */
package com.prilania.mobile.leju.newoverseas.home.stand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.prilania.mobile.leju.newoverseas.R;

public class MyStandPlayer extends JZVideoPlayerStandard {

    public MyStandPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    LinearLayout bottomLayout;
    RelativeLayout topLayout;
    public TextView timeTv;

    public MyStandPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Points the player at a custom layout, which must contain the three view ids looked up in
        // init.
        return R.layout.my_stand_player_layout;
    }

    @Override
    public void init(Context context) {
        // The view lookups run after super.init, so the player base class has already set up its
        // layout by then.
        super.init(context);

        timeTv = (TextView) findViewById(R.id.home_video_duration);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        // topLayout is a view found in the custom layout, so layout_top must exist there or this line
        // throws.
        topLayout.setVisibility(GONE);

    }

    /**
     * Cleared on the first pause and never set back to true.
     */
    boolean isFirst = true;

    @Override
    public void onStatePause() {
        super.onStatePause();
        // The duration label appears when paused and is hidden again in onStatePlaying, while the
        // bottom controls stay hidden on every pause.
        timeTv.setVisibility(VISIBLE);
        bottomLayout.setVisibility(GONE);
        if (!isFirst) {
            bottomLayout.setVisibility(GONE);

        }
        isFirst = false;
    }


    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        timeTv.setVisibility(GONE);
    }
}
