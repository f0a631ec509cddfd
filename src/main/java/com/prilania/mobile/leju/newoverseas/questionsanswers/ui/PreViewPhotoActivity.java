/*
 * The activity reads the picture list and start index from its intent, feeds them to a
 * PhotoPagerAdapter in the pager, and keeps the counter text in step through the page-change
 * listener. The screen closes from two paths: a tap on a photo and a click on the root layout.
 * Saving loads the current page's URL through the image loader and reports the outcome in a toast.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.questionsanswers.a.PhotoPagerAdapter;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;
import com.prilania.mobile.leju.newoverseas.view.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览: the question's pictures ("image_list") full screen, from "image_index" on; a swipe
 * turns to the next one, "n/total" tells which is shown, the save button puts the shown one in the
 * gallery, a tap closes.
 */
public class PreViewPhotoActivity extends Activity {

    @BindView(R.id.preview_photo_vp)
    HackyViewPager previewPhotoVp;
    @BindView(R.id.preview_photo_close)
    LinearLayout previewPhotoClose;
    @BindView(R.id.preview_photo_index)
    TextView previewPhotoIndex;
    @BindView(R.id.preview_save_btn)
    Button previewSaveBtn;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;

    private List<String> imageList = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_photo);
        // Binding comes after setContentView so the annotated fields can be found in the inflated
        // layout; the returned unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);

        // A missing extra keeps the empty list, which the save handler checks before it reads a
        // page.
        List<String> list = (List<String>) getIntent().getSerializableExtra("image_list");
        if (list != null) {
            imageList = list;
        }
        // Without the extra, the preview starts at the first picture.
        int index = getIntent().getIntExtra("image_index", 0);

        previewPhotoVp.setAdapter(new PhotoPagerAdapter(this, imageList, new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        }));
        previewPhotoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        previewPhotoVp.setCurrentItem(index);
        // The counter is set here directly rather than left to the listener, and it reads the
        // pager's current item back instead of using the raw index.
        showIndex(previewPhotoVp.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are 0-based and the label is 1-based, so position 2 in a list of 5 reads
        // "3/5".
        previewPhotoIndex.setText((position + 1) + "/" + imageList.size());
    }

    /**
     * 保存图片: the shown picture (from the image loader's cache) goes into the gallery.
     */
    @OnClick(R.id.preview_save_btn)
    public void onViewClicked() {
        // Without this guard, get on an empty list would throw.
        if (imageList.isEmpty()) {
            return;
        }
        String url = imageList.get(previewPhotoVp.getCurrentItem());
        // loadImage runs without a target view and reports only through the two listener callbacks
        // below.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // insertImage returns the new entry's URI string on success and null on failure;
                // that result picks the toast text. The image URL is used as the title.
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), loadedImage, imageUri, null);
                ToastHelper.getInstance().show(PreViewPhotoActivity.this, getString(saved != null ? R.string.preview_photo_saved : R.string.preview_photo_save_failed));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastHelper.getInstance().show(PreViewPhotoActivity.this, getString(R.string.preview_photo_save_failed));
            }
        });
    }

    @OnClick({R.id.preview_save_btn, R.id.root_layout})
    public void onViewClicked(View view) {
        // Only the root layout closes the screen here; a save-button click passes through this
        // method without effect.
        if (view.getId() == R.id.root_layout) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are released after super.onDestroy and are not used after this point.
        unbinder.unbind();
    }
}
