/*
 * Builds the pages of a full-screen photo pager from a list of image URLs. Each page is a
 * RelativeLayout holding a zoomable PhotoView with a centered loading view over it. The image
 * loader fills the photo, with a placeholder image, and tapping the photo or the page closes the
 * hosting activity.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.adapter.AbstractPagerAdapter;
import com.prilania.mobile.leju.newoverseas.lib.image.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends AbstractPagerAdapter<String> {
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private List<String> urls;
    private Activity activity;

    /**
     * The activity is kept so that taps can finish it; the photo tap listener may be null.
     */
    public PhotoPagerAdapter(Activity activity,List<String> urls, PhotoViewAttacher.OnPhotoTapListener photoTapListener) {
        super(activity, urls);
        this.photoTapListener = photoTapListener;
        this.activity =activity;
        this.urls =urls;
    }

    public View createPhotoView(ViewGroup container, int position) {
        RelativeLayout photoviewLayout = new RelativeLayout(container.getContext());

        View loadingView = View.inflate(container.getContext(), R.layout.photo_view_loading_progressbar, null);

        // The photo fills the page, while the loading view keeps its own size and sits centered.
        RelativeLayout.LayoutParams photoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        PhotoView primaryPhotoView = new PhotoView(container.getContext());

        if (photoTapListener != null) {
            primaryPhotoView.setOnPhotoTapListener(photoTapListener);
        }

        //点击图片接口
        primaryPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // View taps on the photo finish the activity, like clicks on the page layout
                // below.
                activity.finish();
            }
        });

        primaryPhotoView.setLayoutParams(photoLayoutParams);

        photoviewLayout.addView(primaryPhotoView);

        loadingView.setLayoutParams(loadingLayoutParams);

        // Added after the photo, the loading view is drawn on top of it.
        photoviewLayout.addView(loadingView);


        photoviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Uses mDatas from the base class, which is never null, rather than urls, which may be
        // null. The loading view is handed over so the loader can deal with it.
        ImageLoader.load(primaryPhotoView, mDatas.get(position), R.mipmap.chat_pic_default, loadingView);

        // PagerAdapter needs instantiateItem to add the page to the container itself; the returned
        // layout is the key ViewPager later passes to destroyItem.
        container.addView(photoviewLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return photoviewLayout;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPhotoView(container, position);
    }


}
