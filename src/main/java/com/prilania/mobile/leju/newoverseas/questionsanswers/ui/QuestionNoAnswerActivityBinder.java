/*
 * Binds the detail screen for a question still awaiting an answer: it looks up the asker's and
 * expert's views, the image strip, the revoke, refuse and answer buttons, and two edit-and-send
 * areas in a source through a ButterKnife Finder, then writes each into a field of the target
 * activity. Ten clickable views get listeners, and every one of them forwards to the target's
 * single onViewClicked method. Construction fails at the first id that is missing or of the wrong
 * class. unbind must follow construction exactly once; it clears the target's fields, removes the
 * ten listeners through private copies, and drops the target.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.view.MyFullListView;
import com.prilania.mobile.leju.newoverseas.view.widget.BezelImageView;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;

/**
 * Fields are assigned directly, so QuestionNoAnswerActivity must expose all thirty of them with at
 * least package visibility; a subclass can be bound through T.
 */
public class QuestionNoAnswerActivityBinder<T extends QuestionNoAnswerActivity> implements Unbinder {
    /**
     * The listeners capture the constructor parameter rather than this field, so only removing
     * them in unbind stops clicks from reaching the activity.
     */
    protected T target;

    /**
     * Untyped handles on the clickable views, grouped as image strip, action buttons and send or
     * movie controls; they exist only so unbind can clear the listeners.
     */
    private View image1View;
    private View image2View;
    private View image3View;
    private View imageLayoutView;

    private View revokeBtnView;
    private View refuseBtnView;
    private View answerBtnView;

    private View userSendView;
    private View expertMovieView;
    private View expertSendView;

    /**
     * Each lookup throws when source lacks the id or the view has another class, naming the quoted
     * field in the message. Example: a layout without expert_refuse_btn fails on that line, and
     * the views after it are never bound.
     */
    public QuestionNoAnswerActivityBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.loadLayout = finder.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LoadLayout.class);
        target.questionDetailUserHead = finder.findRequiredViewAsType(source, R.id.question_detail_user_head, "field 'questionDetailUserHead'", BezelImageView.class);
        target.questionDetailUserName = finder.findRequiredViewAsType(source, R.id.question_detail_user_name, "field 'questionDetailUserName'", TextView.class);
        target.questionDetailUserTime = finder.findRequiredViewAsType(source, R.id.question_detail_user_time, "field 'questionDetailUserTime'", TextView.class);
        target.questionDetailUserMoney = finder.findRequiredViewAsType(source, R.id.question_detail_user_money, "field 'questionDetailUserMoney'", TextView.class);
        target.questionDetailUserTitle = finder.findRequiredViewAsType(source, R.id.question_detail_user_title, "field 'questionDetailUserTitle'", TextView.class);
        target.questionDetailUserContent = finder.findRequiredViewAsType(source, R.id.question_detail_user_content, "field 'questionDetailUserContent'", TextView.class);
        // Same four steps for every clickable view: untyped find, cast into the target field, keep
        // the View for unbind, attach a debouncing listener.
        View view;
        view = finder.findRequiredView(source, R.id.question_detail_image1, "field 'questionDetailImage1' and method 'onViewClicked'");
        target.questionDetailImage1 = finder.castView(view, R.id.question_detail_image1, "field 'questionDetailImage1'", ImageView.class);
        image1View = view;
        // The debouncing listener drops a click that arrives before its posted re-enable step has
        // run, so a quick double tap triggers onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener here forwards the tapped view unchanged, so onViewClicked must
                // branch on the view's id to tell the image, revoke, refuse, answer, movie and
                // send taps apart.
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.question_detail_image2, "field 'questionDetailImage2' and method 'onViewClicked'");
        target.questionDetailImage2 = finder.castView(view, R.id.question_detail_image2, "field 'questionDetailImage2'", ImageView.class);
        image2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.question_detail_image3, "field 'questionDetailImage3' and method 'onViewClicked'");
        target.questionDetailImage3 = finder.castView(view, R.id.question_detail_image3, "field 'questionDetailImage3'", ImageView.class);
        image3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The thumbnail container is itself clickable, so taps on it outside a thumbnail also
        // arrive at onViewClicked with the container's id.
        view = finder.findRequiredView(source, R.id.question_detail_image_layout, "field 'questionDetailImageLayout' and method 'onViewClicked'");
        target.questionDetailImageLayout = finder.castView(view, R.id.question_detail_image_layout, "field 'questionDetailImageLayout'", LinearLayout.class);
        imageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This screen binds question_detail_user_layout, whereas the answered screen's binder uses
        // question_detail_user, so the two layouts differ here.
        target.questionDetailUserLayout = finder.findRequiredViewAsType(source, R.id.question_detail_user_layout, "field 'questionDetailUserLayout'", RelativeLayout.class);
        // No cast is made, so any View subclass is accepted for this id.
        target.questionRevokeLine = finder.findRequiredView(source, R.id.question_revoke_line, "field 'questionRevokeLine'");
        target.questionDetailExpertHead = finder.findRequiredViewAsType(source, R.id.question_detail_expert_head, "field 'questionDetailExpertHead'", BezelImageView.class);
        target.questionDetailExpertName = finder.findRequiredViewAsType(source, R.id.question_detail_expert_name, "field 'questionDetailExpertName'", TextView.class);
        target.questionDetailExpertTitle = finder.findRequiredViewAsType(source, R.id.question_detail_expert_title, "field 'questionDetailExpertTitle'", TextView.class);
        // The expert status text exists only on this screen among the three binders shown.
        target.questionDetailExpertStatus = finder.findRequiredViewAsType(source, R.id.question_detail_expert_status, "field 'questionDetailExpertStatus'", TextView.class);
        target.questionDetailExpertLayout = finder.findRequiredViewAsType(source, R.id.question_detail_expert_layout, "field 'questionDetailExpertLayout'", RelativeLayout.class);
        target.noAnswerLv = finder.findRequiredViewAsType(source, R.id.no_answer_lv, "field 'noAnswerLv'", MyFullListView.class);
        // The revoke, refuse and answer buttons each get their own listener object but share the
        // one handler, so adding another action button means handling its id inside onViewClicked
        // as well.
        view = finder.findRequiredView(source, R.id.question_detail_revoke_btn, "field 'questionDetailRevokeBtn' and method 'onViewClicked'");
        target.questionDetailRevokeBtn = finder.castView(view, R.id.question_detail_revoke_btn, "field 'questionDetailRevokeBtn'", Button.class);
        revokeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.expert_refuse_btn, "field 'expertRefuseBtn' and method 'onViewClicked'");
        target.expertRefuseBtn = finder.castView(view, R.id.expert_refuse_btn, "field 'expertRefuseBtn'", Button.class);
        refuseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.expert_answer_btn, "field 'expertAnswerBtn' and method 'onViewClicked'");
        target.expertAnswerBtn = finder.castView(view, R.id.expert_answer_btn, "field 'expertAnswerBtn'", Button.class);
        answerBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The container for the refuse and answer buttons is bound without a listener; only the
        // two buttons inside it react to taps.
        target.expertAnswerSelectLayout = finder.findRequiredViewAsType(source, R.id.expert_answer_select_layout, "field 'expertAnswerSelectLayout'", LinearLayout.class);
        // The user's edit field is bound without a listener; its text is read by the target when
        // the send button's click reaches onViewClicked.
        target.questionDetailUserEdit = finder.findRequiredViewAsType(source, R.id.question_detail_user_edit, "field 'questionDetailUserEdit'", EditText.class);
        view = finder.findRequiredView(source, R.id.question_detail_user_send, "field 'questionDetailUserSend' and method 'onViewClicked'");
        target.questionDetailUserSend = finder.castView(view, R.id.question_detail_user_send, "field 'questionDetailUserSend'", Button.class);
        userSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.questionUserLayout = finder.findRequiredViewAsType(source, R.id.question_user_layout, "field 'questionUserLayout'", LinearLayout.class);
        // The expert movie icon and send button are bound after the user's send area, but their
        // order does not matter because lookups do not depend on one another.
        view = finder.findRequiredView(source, R.id.question_detail_expert_movie, "field 'questionDetailExpertMovie' and method 'onViewClicked'");
        target.questionDetailExpertMovie = finder.castView(view, R.id.question_detail_expert_movie, "field 'questionDetailExpertMovie'", ImageView.class);
        expertMovieView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.questionDetailExpertEdit = finder.findRequiredViewAsType(source, R.id.question_detail_expert_edit, "field 'questionDetailExpertEdit'", EditText.class);
        view = finder.findRequiredView(source, R.id.question_detail_expert_send, "field 'questionDetailExpertSend' and method 'onViewClicked'");
        target.questionDetailExpertSend = finder.castView(view, R.id.question_detail_expert_send, "field 'questionDetailExpertSend'", Button.class);
        expertSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.questionExpertLayout = finder.findRequiredViewAsType(source, R.id.question_expert_layout, "field 'questionExpertLayout'", LinearLayout.class);
    }


    /**
     * Clears every target field set by the constructor, then removes all ten listeners through the
     * private copies. A second call would throw on the null target, so callers must pair one
     * unbind with one construction.
     */
    @Override
    public void unbind() {
        target.loadLayout = null;
        target.questionDetailUserHead = null;
        target.questionDetailUserName = null;
        target.questionDetailUserTime = null;
        target.questionDetailUserMoney = null;
        target.questionDetailUserTitle = null;
        target.questionDetailUserContent = null;
        target.questionDetailImage1 = null;
        target.questionDetailImage2 = null;
        target.questionDetailImage3 = null;
        target.questionDetailImageLayout = null;
        target.questionDetailUserLayout = null;
        target.questionRevokeLine = null;
        target.questionDetailExpertHead = null;
        target.questionDetailExpertName = null;
        target.questionDetailExpertTitle = null;
        target.questionDetailExpertStatus = null;
        target.questionDetailExpertLayout = null;
        target.noAnswerLv = null;
        target.questionDetailRevokeBtn = null;
        target.expertRefuseBtn = null;
        target.expertAnswerBtn = null;
        target.expertAnswerSelectLayout = null;
        target.questionDetailUserEdit = null;
        target.questionDetailUserSend = null;
        target.questionUserLayout = null;
        target.questionDetailExpertMovie = null;
        target.questionDetailExpertEdit = null;
        target.questionDetailExpertSend = null;
        target.questionExpertLayout = null;

        // The typed fields were nulled above, so the untyped copies are the only remaining way to
        // reach these views and detach their listeners.
        image1View.setOnClickListener(null);
        image1View = null;

        image2View.setOnClickListener(null);
        image2View = null;

        image3View.setOnClickListener(null);
        image3View = null;

        imageLayoutView.setOnClickListener(null);
        imageLayoutView = null;

        // The revoke, refuse and answer buttons are detached here in the same order they were
        // bound.
        revokeBtnView.setOnClickListener(null);
        revokeBtnView = null;

        refuseBtnView.setOnClickListener(null);
        refuseBtnView = null;

        answerBtnView.setOnClickListener(null);
        answerBtnView = null;

        // These three are cleared in a different order than they were bound; that has no effect,
        // since each removal is independent.
        userSendView.setOnClickListener(null);
        userSendView = null;

        expertMovieView.setOnClickListener(null);
        expertMovieView = null;

        expertSendView.setOnClickListener(null);
        expertSendView = null;

        // Dropped last, once nothing else here needs it; nothing in this class guards against a
        // null target after this.
        this.target = null;
    }
}
