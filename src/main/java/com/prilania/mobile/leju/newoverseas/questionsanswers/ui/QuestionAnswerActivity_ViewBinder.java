/*
 * Creates a QuestionAnswerActivityBinder from the target, finder and source, and returns it as the
 * Unbinder for a QuestionAnswerActivity.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuestionAnswerActivity_ViewBinder implements ViewBinder<QuestionAnswerActivity> {
  @Override
  public Unbinder bind(Finder finder, QuestionAnswerActivity target, Object source) {
    return new QuestionAnswerActivityBinder<>(target, finder, source);
  }
}
