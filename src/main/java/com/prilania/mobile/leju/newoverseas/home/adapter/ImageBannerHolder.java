/*
 * ConvenientBanner page holder that shows one image URL per page through Glide with centre
 * cropping.
 */
package com.prilania.mobile.leju.newoverseas.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {

    private ImageView imageView = null;

    @Override
    public View createView(Context context) {
        // The view is kept in a field, so UpdateUI must run on the same holder after createView,
        // and each holder serves a single page view.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
