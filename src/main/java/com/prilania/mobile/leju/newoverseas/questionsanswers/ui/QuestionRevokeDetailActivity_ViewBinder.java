/*
 * Hands ButterKnife's bind call for QuestionRevokeDetailActivity to a new
 * QuestionRevokeDetailActivityBinder, built from the target, the finder and the source, and
 * returns it as the Unbinder.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuestionRevokeDetailActivity_ViewBinder implements ViewBinder<QuestionRevokeDetailActivity> {
    @Override public Unbinder bind(final Finder finder, final QuestionRevokeDetailActivity target, Object source) {
        return new QuestionRevokeDetailActivityBinder<>(target, finder, source);
    }
}
