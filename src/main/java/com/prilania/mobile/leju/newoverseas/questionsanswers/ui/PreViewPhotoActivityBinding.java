/*
 * Binds the views of a photo preview screen into fields of the given activity and routes clicks on
 * its save button and root layout back to that activity. The constructor looks up each view by id
 * from the source through the finder and keeps the two clickable views, so that unbind() can later
 * detach their listeners. unbind() then nulls every bound field and the target, so it can run only
 * once per binding.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.view.widget.HackyViewPager;

public class PreViewPhotoActivityBinding<T extends PreViewPhotoActivity> implements Unbinder {
  protected T target;

  private View saveButtonView;

  private View rootLayoutView;

  public PreViewPhotoActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.previewPhotoVp = finder.findRequiredViewAsType(source, R.id.preview_photo_vp, "field 'previewPhotoVp'", HackyViewPager.class);
    target.previewPhotoClose = finder.findRequiredViewAsType(source, R.id.preview_photo_close, "field 'previewPhotoClose'", LinearLayout.class);
    target.previewPhotoIndex = finder.findRequiredViewAsType(source, R.id.preview_photo_index, "field 'previewPhotoIndex'", TextView.class);
    View view;
    // Required lookup. The description text names the field and the handlers this view serves, and
    // one looked-up view serves both the field cast and the click listener.
    view = finder.findRequiredView(source, R.id.preview_save_btn, "field 'previewSaveBtn', method 'onViewClicked', and method 'onViewClicked'");
    target.previewSaveBtn = finder.castView(view, R.id.preview_save_btn, "field 'previewSaveBtn'", Button.class);
    saveButtonView = view;
    // Debounced click: the no-argument onViewClicked runs first, then the overload that takes the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout' and method 'onViewClicked'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewPhotoVp = null;
    target.previewPhotoClose = null;
    target.previewPhotoIndex = null;
    target.previewSaveBtn = null;
    target.rootLayout = null;

    // The listeners are removed so the views stop holding the anonymous listeners, which reference
    // the target.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;

    this.target = null;
  }
}
