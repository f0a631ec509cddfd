/*
 * Binds the detail screen of a revoked question: it looks up the asker's and expert's views, the
 * thumbnail strip, the revoke text and a load layout in a source through a ButterKnife Finder and
 * stores each in a field of the target activity. Six views, namely both avatars, the three
 * thumbnails and their container, get debouncing listeners that forward to the target's
 * onViewClicked. Unlike the two question-detail binders, this screen has no edit or send controls
 * and makes the avatars clickable. unbind, called once after construction, nulls the fields,
 * detaches the six listeners and drops the target.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.view.widget.BezelImageView;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;

/**
 * The target's bound fields are assigned directly, so QuestionRevokeDetailActivity must declare
 * them with at least package visibility.
 */
public class QuestionRevokeDetailActivityBinder<T extends QuestionRevokeDetailActivity> implements Unbinder {
    /**
     * The listeners capture the constructor parameter, not this field, so nulling it does not stop
     * them; unbind removes them explicitly.
     */
    protected T target;

    /**
     * Untyped copies of the clickable views, held only so unbind can remove their listeners after
     * the typed target fields are gone.
     */
    private View userHeadView;
    private View expertHeadView;

    private View image1View;
    private View image2View;
    private View image3View;

    private View imageLayoutView;

    /**
     * The user avatar is looked up first, so a layout missing it fails before any other view is
     * bound; every required lookup throws on an absent id or a wrong class.
     */
    public QuestionRevokeDetailActivityBinder(T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The avatar needs a listener, so it is found untyped and then cast, instead of through
        // the single typed lookup used for plain text fields.
        view = finder.findRequiredView(source, R.id.question_detail_user_head, "field 'questionDetailUserHead' and method 'onViewClicked'");
        target.questionDetailUserHead = finder.castView(view, R.id.question_detail_user_head, "field 'questionDetailUserHead'", BezelImageView.class);
        userHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener passes the tapped view, so onViewClicked has to branch on its id
                // to tell an avatar tap from a thumbnail tap.
                target.onViewClicked(v);
            }
        });
        target.questionDetailUserName = finder.findRequiredViewAsType(source, R.id.question_detail_user_name, "field 'questionDetailUserName'", TextView.class);
        target.questionDetailUserTime = finder.findRequiredViewAsType(source, R.id.question_detail_user_time, "field 'questionDetailUserTime'", TextView.class);
        target.questionDetailUserMoney = finder.findRequiredViewAsType(source, R.id.question_detail_user_money, "field 'questionDetailUserMoney'", TextView.class);
        target.questionDetailUserTitle = finder.findRequiredViewAsType(source, R.id.question_detail_user_title, "field 'questionDetailUserTitle'", TextView.class);
        target.questionDetailUserContent = finder.findRequiredViewAsType(source, R.id.question_detail_user_content, "field 'questionDetailUserContent'", TextView.class);
        view = finder.findRequiredView(source, R.id.question_detail_expert_head, "field 'questionDetailExpertHead' and method 'onViewClicked'");
        target.questionDetailExpertHead = finder.castView(view, R.id.question_detail_expert_head, "field 'questionDetailExpertHead'", BezelImageView.class);
        expertHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.questionDetailExpertName = finder.findRequiredViewAsType(source, R.id.question_detail_expert_name, "field 'questionDetailExpertName'", TextView.class);
        target.questionDetailExpertTitle = finder.findRequiredViewAsType(source, R.id.question_detail_expert_title, "field 'questionDetailExpertTitle'", TextView.class);
        view = finder.findRequiredView(source, R.id.question_detail_image1, "field 'questionDetailImage1' and method 'onViewClicked'");
        target.questionDetailImage1 = finder.castView(view, R.id.question_detail_image1, "field 'questionDetailImage1'", ImageView.class);
        image1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
        // The thumbnail container is clickable as well, so a tap on it that no thumbnail handles
        // still reaches onViewClicked with the container's id.
        view = finder.findRequiredView(source, R.id.question_detail_image_layout, "field 'questionDetailImageLayout' and method 'onViewClicked'");
        target.questionDetailImageLayout = finder.castView(view, R.id.question_detail_image_layout, "field 'questionDetailImageLayout'", LinearLayout.class);
        imageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.questionDetailExpert = finder.findRequiredViewAsType(source, R.id.question_detail_expert, "field 'questionDetailExpert'", RelativeLayout.class);
        target.questionDetailRevoke = finder.findRequiredViewAsType(source, R.id.question_detail_revoke, "field 'questionDetailRevoke'", TextView.class);
        // This screen's load layout is bound from revoke_load_layout, not load_layout as in the
        // other two binders.
        target.revokeLoadLayout = finder.findRequiredViewAsType(source, R.id.revoke_load_layout, "field 'revokeLoadLayout'", LoadLayout.class);
        target.questionDetailUserLayout = finder.findRequiredViewAsType(source, R.id.question_detail_user_layout, "field 'questionDetailUserLayout'", RelativeLayout.class);
    }



    /**
     * Must be called once, after the constructor: it nulls the seventeen target fields, then
     * detaches the six listeners, and a repeat call would throw on the null target.
     */
    public void unbind() {

        target.questionDetailUserHead = null;
        target.questionDetailUserName = null;
        target.questionDetailUserTime = null;
        target.questionDetailUserMoney = null;
        target.questionDetailUserTitle = null;
        target.questionDetailUserContent = null;
        target.questionDetailExpertHead = null;
        target.questionDetailExpertName = null;
        target.questionDetailExpertTitle = null;
        target.questionDetailImage1 = null;
        target.questionDetailImage2 = null;
        target.questionDetailImage3 = null;
        target.questionDetailImageLayout = null;
        target.questionDetailExpert = null;
        target.questionDetailRevoke = null;
        target.revokeLoadLayout = null;
        target.questionDetailUserLayout = null;


        // The private copies are the only remaining handles here because the typed fields were
        // cleared above; leaving a listener attached would keep the activity reachable from its
        // view.
        userHeadView.setOnClickListener(null);
        userHeadView = null;

        expertHeadView.setOnClickListener(null);
        expertHeadView = null;



        image1View.setOnClickListener(null);
        image1View = null;

        image2View.setOnClickListener(null);
        image2View = null;

        image3View.setOnClickListener(null);
        image3View = null;

        imageLayoutView.setOnClickListener(null);
        imageLayoutView = null;

        // Cleared after all listeners are gone, ending this binder's use.
        this.target = null;
    }

}
