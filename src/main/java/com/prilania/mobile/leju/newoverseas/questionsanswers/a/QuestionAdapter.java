/*
 * Binds a list of questions to ListView rows of one layout, reusing a holder kept in each row's
 * tag. Each row shows title, content, time and an answer text, plus a status label whose
 * background colour comes from a hex string in the bean. The status text also decides whether the
 * answer text is shown.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.QuestionRealBean;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionRealBean.DataBean.ListBean> questions;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference and may be null; getCount then reports no rows.
     */
    public QuestionAdapter(Context context, List<QuestionRealBean.DataBean.ListBean> questions) {
        this.context = context;
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }

    public void setQuestions(List<QuestionRealBean.DataBean.ListBean> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions == null ? 0 : questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        QuestionViewHolder holder;
        if (view == null) {
            holder = new QuestionViewHolder();
            view = inflater.inflate(R.layout.item_question, null);

            holder.titleView = view.findViewById(R.id.item_question_title);
            holder.contentView = view.findViewById(R.id.item_question_content);
            holder.timeView = view.findViewById(R.id.item_question_time);
            holder.inviteView = view.findViewById(R.id.item_question_invite);
            holder.answerView = view.findViewById(R.id.item_question_answer);
            view.setTag(holder);

        } else {
            holder = (QuestionViewHolder) view.getTag();
        }

        // questions is not null here, since ListView asks only for positions below getCount.
        QuestionRealBean.DataBean.ListBean bean = questions.get(position);
        if (null != bean) {

            // Every binding step runs inside the try, so an exception, such as one from a bad
            // colour string, skips all the steps after it, the visibility checks too, and is only
            // printed.
            try {
                holder.titleView.setText(bean.getTitle());
                holder.contentView.setText(bean.getContent());
                holder.timeView.setText(bean.getCreateTime());
                // getAnswerStr fills inviteView, whose visibility the status check below decides.
                holder.inviteView.setText(bean.getAnswerStr());
                if (StringUtil.isStringNotEmpty(bean.getStatusStr())) {
                    holder.answerView.setVisibility(View.VISIBLE);
                    holder.answerView.setText(bean.getStatusStr());
                    if (StringUtil.isStringNotEmpty(bean.getColorStr())) {
                        // The bean holds the colour without the hash; for example 1E90FF becomes
                        // #1E90FF. Color.parseColor throws on text it cannot read.
                        int color = Color.parseColor("#" + bean.getColorStr());
                        GradientDrawable gd = new GradientDrawable();//创建drawable
                        // The radius is in pixels, so the corners stay 5 px at every screen
                        // density.
                        gd.setCornerRadius(5);
                        gd.setColor(color);
//                        color转drawable
                        gd.setShape(GradientDrawable.RECTANGLE);
                        holder.answerView.setBackground(gd);
                    } else {
                        // No colour: a recycled row drops the colour of its earlier item.
                        holder.answerView.setBackground(null);
                    }
                } else {
                    // An empty status hides the label; its background is left as it was, since it
                    // cannot be seen.
                    holder.answerView.setVisibility(View.GONE);
                }

                String statusStr = bean.getStatusStr();
                // An empty status hides the answer text and each of the four listed statuses shows
                // it; any other status leaves its visibility as it was.
                if (!StringUtil.isStringNotEmpty(statusStr)) {
                    holder.inviteView.setVisibility(View.GONE);
                } else {
                    if (statusStr.equals("已回复")) {
                        holder.inviteView.setVisibility(View.VISIBLE);
                    } else if (statusStr.equals("待回复")) {
                        holder.inviteView.setVisibility(View.VISIBLE);
                    } else if (statusStr.equals("已解决")) {
                        holder.inviteView.setVisibility(View.VISIBLE);
                    } else if (statusStr.equals("已撤销")) {
                        holder.inviteView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private static class QuestionViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView answerView;
        TextView inviteView;
    }
}
