package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder that hands binding of a PreViewPhotoActivity to PreViewPhotoActivityBinding.
 */
public final class PreViewPhotoActivity_ViewBinder implements ViewBinder<PreViewPhotoActivity> {
  @Override
  public Unbinder bind(Finder finder, PreViewPhotoActivity target, Object source) {
    // The returned Unbinder is the one PreViewPhotoActivity stores and calls in onDestroy.
    return new PreViewPhotoActivityBinding<>(target, finder, source);
  }
}
