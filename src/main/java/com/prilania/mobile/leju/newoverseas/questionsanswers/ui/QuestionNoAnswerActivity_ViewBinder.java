package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public final class QuestionNoAnswerActivity_ViewBinder
    implements ViewBinder<QuestionNoAnswerActivity> {
  @Override
  public Unbinder bind(final Finder finder,
      final QuestionNoAnswerActivity target, Object source) {
    return new QuestionNoAnswerActivityBinder<>(target, finder, source);
  }
}
