/*
 * Finds the question-detail screen's views in a source through a ButterKnife Finder, stores each
 * in a field of the target activity, and routes taps on the three thumbnails, their container, the
 * expert movie icon and both send buttons to the target's single onViewClicked method. The
 * constructor does every lookup in one pass, so each id must be present in the inflated layout or
 * construction stops at the first missing or wrongly typed view. The clickable views are also kept
 * in private fields so that unbind can detach their listeners. After that it clears the target's
 * fields and the target reference, which leaves the binder unusable.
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
 * The bound fields are written directly on the target, so QuestionAnswerActivity must declare them
 * with at least package visibility; T lets a subclass of that activity reuse this binder.
 */
public class QuestionAnswerActivityBinder<T extends QuestionAnswerActivity> implements Unbinder {
    /**
     * The anonymous listeners below capture the constructor parameter, not this field, so setting
     * this field to null in unbind does not by itself stop them; removing the listeners is what
     * cuts them off.
     */
    protected T target;

    /**
     * Untyped copies of the seven clickable views, kept only so unbind can remove their listeners
     * after the typed fields on the target have already been nulled.
     */
    private View image1View;
    private View image2View;
    private View image3View;
    private View imageLayoutView;
    private View expertMovieView;
    private View expertSendView;
    private View userSendView;

    /**
     * Each findRequired call throws if its id is absent from source, and each typed variant throws
     * if the view is not of the given class; the quoted field description only serves to make that
     * error message readable.
     */
    public QuestionAnswerActivityBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.loadLayout = finder.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LoadLayout.class);
        target.questionDetailUserHead = finder.findRequiredViewAsType(source, R.id.question_detail_user_head, "field 'questionDetailUserHead'", BezelImageView.class);
        target.questionDetailUserName = finder.findRequiredViewAsType(source, R.id.question_detail_user_name, "field 'questionDetailUserName'", TextView.class);
        target.questionDetailUserTime = finder.findRequiredViewAsType(source, R.id.question_detail_user_time, "field 'questionDetailUserTime'", TextView.class);
        target.questionDetailUserMoney = finder.findRequiredViewAsType(source, R.id.question_detail_user_money, "field 'questionDetailUserMoney'", TextView.class);
        target.questionDetailUserTitle = finder.findRequiredViewAsType(source, R.id.question_detail_user_title, "field 'questionDetailUserTitle'", TextView.class);
        target.questionDetailUserContent = finder.findRequiredViewAsType(source, R.id.question_detail_user_content, "field 'questionDetailUserContent'", TextView.class);
        // One local is reused for every clickable view in four steps: find it untyped, cast it for
        // the target field, remember it for unbind, then attach the listener.
        View view;
        view = finder.findRequiredView(source, R.id.question_detail_image1, "field 'questionDetailImage1' and method 'onViewClicked'");
        target.questionDetailImage1 = finder.castView(view, R.id.question_detail_image1, "field 'questionDetailImage1'", ImageView.class);
        image1View = view;
        // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable step
        // has run, so a fast double tap on a thumbnail reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven listeners call the same method with the tapped view, so onViewClicked
                // has to tell them apart by the view's id.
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
        // The container of the thumbnails is clickable too, so a tap on it that no thumbnail
        // consumes also reaches onViewClicked, carrying the layout's id.
        view = finder.findRequiredView(source, R.id.question_detail_image_layout, "field 'questionDetailImageLayout' and method 'onViewClicked'");
        target.questionDetailImageLayout = finder.castView(view, R.id.question_detail_image_layout, "field 'questionDetailImageLayout'", LinearLayout.class);
        imageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.questionDetailUser = finder.findRequiredViewAsType(source, R.id.question_detail_user, "field 'questionDetailUser'", RelativeLayout.class);
        // Bound as a plain View with no cast, so whatever view type the layout uses for this id is
        // accepted.
        target.questionRevokeLine = finder.findRequiredView(source, R.id.question_revoke_line, "field 'questionRevokeLine'");
        target.questionDetailExpertHead = finder.findRequiredViewAsType(source, R.id.question_detail_expert_head, "field 'questionDetailExpertHead'", BezelImageView.class);
        target.questionDetailExpertName = finder.findRequiredViewAsType(source, R.id.question_detail_expert_name, "field 'questionDetailExpertName'", TextView.class);
        target.questionDetailExpertTitle = finder.findRequiredViewAsType(source, R.id.question_detail_expert_title, "field 'questionDetailExpertTitle'", TextView.class);
        target.questionDetailExpert = finder.findRequiredViewAsType(source, R.id.question_detail_expert, "field 'questionDetailExpert'", RelativeLayout.class);
        target.questionAnswerLv = finder.findRequiredViewAsType(source, R.id.question_answer_lv, "field 'questionAnswerLv'", MyFullListView.class);
        view = finder.findRequiredView(source, R.id.question_detail_expert_movie, "field 'questionDetailExpertMovie' and method 'onViewClicked'");
        target.questionDetailExpertMovie = finder.castView(view, R.id.question_detail_expert_movie, "field 'questionDetailExpertMovie'", ImageView.class);
        expertMovieView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The expert edit field and its send button are bound side by side; the text is only read
        // later by the target when the send button's click comes through onViewClicked.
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
        target.questionExpertAnswerLayout = finder.findRequiredViewAsType(source, R.id.question_expert_answer_layout, "field 'questionExpertAnswerLayout'", LinearLayout.class);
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
        target.questionUserQuestionLayout = finder.findRequiredViewAsType(source, R.id.question_user_question_layout, "field 'questionUserQuestionLayout'", LinearLayout.class);
    }

    /**
     * Must run after the constructor and at most once, because a second call would dereference the
     * already-null target. It first releases every view reference the constructor placed on the
     * activity, then detaches the listeners.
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
        target.questionDetailUser = null;
        target.questionRevokeLine = null;
        target.questionDetailExpertHead = null;
        target.questionDetailExpertName = null;
        target.questionDetailExpertTitle = null;
        target.questionDetailExpert = null;
        target.questionAnswerLv = null;
        target.questionDetailExpertMovie = null;
        target.questionDetailExpertEdit = null;
        target.questionDetailExpertSend = null;
        target.questionExpertAnswerLayout = null;
        target.questionDetailUserEdit = null;
        target.questionDetailUserSend = null;
        target.questionUserQuestionLayout = null;

        // Listeners are removed through the private copies because the typed fields above are
        // already null; without this step the views would keep listeners that still reach the
        // activity through the captured parameter.
        image1View.setOnClickListener(null);
        image1View = null;
        image2View.setOnClickListener(null);
        image2View = null;
        image3View.setOnClickListener(null);
        image3View = null;
        imageLayoutView.setOnClickListener(null);
        imageLayoutView = null;
        expertMovieView.setOnClickListener(null);
        expertMovieView = null;
        expertSendView.setOnClickListener(null);
        expertSendView = null;
        userSendView.setOnClickListener(null);
        userSendView = null;

        // Cleared last because the listener removal above no longer needs it; nothing in this
        // class checks for a null target afterwards.
        this.target = null;
    }
}
