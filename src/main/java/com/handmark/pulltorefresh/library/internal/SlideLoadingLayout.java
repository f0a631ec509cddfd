/*
 * A pull-to-refresh loading header whose progress view slides down in an endless loop while a
 * refresh runs. The constructor builds one TranslateAnimation and keeps it in slideAnimation.
 * refreshingImpl starts that animation on the inherited mHeaderProgress view. resetImpl stops it,
 * hides the view and puts the start-state drawable back on mHeaderImage. The pull, release and
 * drawable hooks are empty, so only entering and leaving the refreshing state change what is
 * shown.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下滑循环的加载动画
 * 
 * */
public class SlideLoadingLayout extends LoadingLayout {

	private Animation slideAnimation;

	public SlideLoadingLayout(Context context, final PullToRefreshBase.Mode mode,
			final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Moves the view from its own place to 38 pixels lower, with no horizontal shift, over
		// 2000 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 38);
		animation.setDuration(2000);
		// The slide repeats until clearAnimation() is called.
		animation.setRepeatCount(Animation.INFINITE);
		// RESTART jumps back to the top at the start of each cycle instead of sliding back up.
		animation.setRepeatMode(Animation.RESTART);
		slideAnimation = animation;

	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.ic_start_state;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void resetImpl() {
		mHeaderImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_start_state));
		mHeaderProgress.clearAnimation();
		mHeaderProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}

	@Override
	protected void refreshingImpl() {
		if (mHeaderProgress != null) {
			// Clearing first makes a repeated refresh start the slide from the top rather than
			// continue a running cycle.
			mHeaderProgress.clearAnimation();
			mHeaderProgress.startAnimation(slideAnimation);
			mHeaderProgress.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void releaseToRefreshImpl() {
	}
}
