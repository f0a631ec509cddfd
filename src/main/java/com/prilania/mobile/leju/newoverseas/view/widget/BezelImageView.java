/*
 * Clips drawing to a circle centred in the view, with the shorter side as its diameter. In a
 * 100×80 view the radius is 40, so the image's extra width is cut off.
 */
package com.prilania.mobile.leju.newoverseas.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image inside a circle (head pictures).
 */
public class BezelImageView extends ImageView {

    private final Path clipPath = new Path();

    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused path is cleared so earlier circles don't add up after a resize.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the circle clip limited to the image drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
