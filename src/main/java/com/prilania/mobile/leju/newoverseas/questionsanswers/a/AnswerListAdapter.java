/*
 * Binds a list of answers to ListView rows in two layouts: video rows for items of type a and text
 * rows for all others. getView picks the layout from getItemViewType, builds a holder of found
 * views the first time a row is inflated and takes it back from the row's tag after that, then
 * fills the views from the bean. Video rows also carry adopt and thank buttons, a badge and a
 * video cover. Button taps reach the listeners set from outside as a row position, and the play
 * button opens FullScreenMoviePlayActivity.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.AlreadyAnswerBean;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.FullScreenMoviePlayActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.view.RoundImageView;
import com.prilania.mobile.leju.newoverseas.view.widget.BezelImageView;

import java.util.List;

public class AnswerListAdapter extends BaseAdapter {
    private Context context;
    private List<AlreadyAnswerBean.DataBean.QaListBean> answers;
    private LayoutInflater inflater;
    /**
     * The view type ids must be 0 and 1 because ListView expects them to lie below
     * getViewTypeCount, which returns 2.
     */
    private final int viewTypeVideo = 0;
    private final int viewTypeText = 1;

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnAdoptListener adoptListener = null;  //已采纳按钮
    private OnThankListener thankListener; //已感谢按钮

    /**
     * The list is kept by reference and may be null; getCount then reports no rows.
     */
    public AnswerListAdapter(Context context, List<AlreadyAnswerBean.DataBean.QaListBean> answers) {
        this.context = context;
        this.answers = answers;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnAdoptListener(OnAdoptListener adoptListener) {
        this.adoptListener = adoptListener;
    }

    public void setOnThankListener(OnThankListener thankListener) {
        this.thankListener = thankListener;
    }

    /**
     * Replaces the list and redraws, so later changes to the old list no longer show.
     */
    public void setAnswers(List<AlreadyAnswerBean.DataBean.QaListBean> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answers == null ? 0 : answers.size();
    }

    @Override
    public Object getItem(int i) {
        return answers == null ? 0 : answers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int pos) {
        // answers is not null here, since with a null list getCount is 0 and ListView asks for no
        // positions.
        String type = answers.get(pos).getType();
        // "a" maps to video, any other type, an empty or missing one too, maps to text.
        return StringUtil.isStringNotEmpty(type) ? type.equals("a") ? viewTypeVideo : viewTypeText : viewTypeText;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        // ListView hands back a convertView only from a row of the same view type, which makes the
        // holder casts below match the tag.
        int viewType = getItemViewType(pos);
        final VideoViewHolder holderVideo;
        TextViewHolder holderText;
        // The bean is read before the layout is chosen, and both binding branches below check it
        // for null.
        final AlreadyAnswerBean.DataBean.QaListBean bean = answers.get(pos);
        if (convertView == null) {
            switch (viewType) {
                case viewTypeVideo:
                    holderVideo = new VideoViewHolder();
                    holderText = null;
                    convertView = inflater.inflate(R.layout.item_expert_video, null);
                    holderVideo.avatar = convertView.findViewById(R.id.item_video_expert_head);
                    holderVideo.cover = convertView.findViewById(R.id.item_video_expert_image);
                    holderVideo.nameView = convertView.findViewById(R.id.item_video_expert_name);

                    holderVideo.playButton = convertView.findViewById(R.id.item_video_expert_play);

                    holderVideo.timeView = convertView.findViewById(R.id.item_video_expert_time);
                    holderVideo.contentView = convertView.findViewById(R.id.item_expert_content);
                    holderVideo.answerBadge = convertView.findViewById(R.id.item_video_expert_caina);
                    holderVideo.videoLayout = convertView.findViewById(R.id.item_video_expert_layout);

                    holderVideo.adoptButton = convertView.findViewById(R.id.item_video_expert_cn_btn);
                    holderVideo.thankButton = convertView.findViewById(R.id.item_video_expert_th_btn);
                    // The holder rides in the tag, so a recycled row skips the findViewById calls.
                    convertView.setTag(holderVideo);
                    break;
                case viewTypeText:
                    holderText = new TextViewHolder();
                    holderVideo = null;
                    convertView = inflater.inflate(R.layout.item_expert_text, null);
                    holderText.avatar = convertView.findViewById(R.id.item_expert_head);
                    holderText.nameView = convertView.findViewById(R.id.item_expert_name);
                    holderText.timeView = convertView.findViewById(R.id.item_expert_time);
                    holderText.contentView = convertView.findViewById(R.id.item_expert_content);
                    convertView.setTag(holderText);
                    break;
                // getItemViewType gives only 0 or 1, so the default branches never run; they keep
                // both holders definitely assigned for the compiler.
                default:
                    holderVideo = null;
                    holderText = null;
                    break;
            }
        } else {
            switch (viewType) {
                case viewTypeVideo:
                    holderText = null;
                    holderVideo = (VideoViewHolder) convertView.getTag();
                    break;
                case viewTypeText:
                    holderVideo = null;
                    holderText = (TextViewHolder) convertView.getTag();
                    break;
                default:
                    holderVideo = null;
                    holderText = null;
                    break;
            }
        }

        switch (viewType) {
            case viewTypeVideo:
                if (bean != null) {
                    final String createTime = bean.getCreateTime();
                    final String content = bean.getContent();
                    final String videoUrl = bean.getVideoUrl();
                    final String coverUrl = bean.getVideoImgUrl();

                    // The four flags arrive as strings; only the text true turns a button or badge
                    // on.
                    final String isShowAdoptBtn = bean.getIsShowAdoptBtn();
                    final String isShowAdoptStr = bean.getIsShowAdoptStr();
                    final String isShowThankBtn = bean.getIsShowThankBtn();
                    final String isShowThankStr = bean.getIsShowThankStr();

                    // The adopt button shows only when its flag is the exact text true; null,
                    // empty or any other value hides it.
                    if (StringUtil.isStringNotEmpty(isShowAdoptBtn)){
                            if (isShowAdoptBtn.equals("true")) {
                                holderVideo.adoptButton.setVisibility(View.VISIBLE);
                                // adoptListener is read at tap time, so a listener set after
                                // binding still gets the tap, with the position this row was bound
                                // to.
                                holderVideo.adoptButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (adoptListener != null) {
                                            adoptListener.onAdopt(pos);
                                        }
                                    }
                                });
                            } else {
                                // Hiding on every other value matters because a recycled row may
                                // have shown the button for its earlier item.
                                holderVideo.adoptButton.setVisibility(View.GONE);
                            }
                    }else {
                        holderVideo.adoptButton.setVisibility(View.GONE);
                    }

                    // The thank button follows the same rule as adopt and reports to
                    // thankListener.
                    if (StringUtil.isStringNotEmpty(isShowThankBtn)){
                            if (isShowThankBtn.equals("true")) {
                                holderVideo.thankButton.setVisibility(View.VISIBLE);
                                holderVideo.thankButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (thankListener != null) {
                                            thankListener.onThank(pos);
                                        }
                                    }
                                });
                            } else {
                                holderVideo.thankButton.setVisibility(View.GONE);
                            }
                    }else {
                        holderVideo.thankButton.setVisibility(View.GONE);
                    }


                    // The badge shows when either flag is "true", else it is hidden. If both are
                    // "true", the thanks image wins because it is set last.
                    if ("true".equals(isShowAdoptStr) || "true".equals(isShowThankStr)) {
                        //判断是否显示已采纳或者已感谢
                        if ("true".equals(isShowAdoptStr)) {
                            holderVideo.answerBadge.setVisibility(View.VISIBLE);
                            holderVideo.answerBadge.setImageResource(R.mipmap.answer_caina);
                        }
                        if ("true".equals(isShowThankStr)) {
                            holderVideo.answerBadge.setVisibility(View.VISIBLE);
                            holderVideo.answerBadge.setImageResource(R.mipmap.question_thanks);
                        }

                    }else {
                        holderVideo.answerBadge.setVisibility(View.GONE);
                    }

                    if (StringUtil.isStringNotEmpty(createTime)) {
                        holderVideo.timeView.setText(createTime);
                    }

                    if (StringUtil.isStringNotEmpty(content)) {
                        // Content is made visible here and may be hidden again just below when the
                        // item has a video, so the video check must stay after this one.
                        holderVideo.contentView.setVisibility(View.VISIBLE);
                        holderVideo.contentView.setText(content);
                    }
                    // With a video URL the frame with the cover replaces the text content; without
                    // one the content shows and the frame is hidden. Example: content hi plus a
                    // non-empty video URL ends with only the cover frame visible.
                    if (null != videoUrl && !videoUrl.isEmpty()) {
                        holderVideo.videoLayout.setVisibility(View.VISIBLE);
                        holderVideo.contentView.setVisibility(View.GONE);
                        // Only the video URL was checked, so the cover URL loaded by Glide here
                        // may still be empty.
                        Glide.with(context).load(coverUrl).into(holderVideo.cover);
                        holderVideo.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, FullScreenMoviePlayActivity.class);
                                // The player opens only when both the video and cover URLs are
                                // non-empty; otherwise the tap does nothing.
                                if (StringUtil.isStringNotEmpty(videoUrl)&&StringUtil.isStringNotEmpty(coverUrl)){
                                    intent.putExtra("video_url", videoUrl);
                                    intent.putExtra("video_cover_url", coverUrl);
                                    context.startActivity(intent);
                                }
                            }

                        });
                    } else {
                        holderVideo.contentView.setVisibility(View.VISIBLE);
                        holderVideo.videoLayout.setVisibility(View.GONE);
                    }

                    // Video rows take name and avatar from getAUInfo, while text rows below use
                    // getAqUInfo.
                    final AlreadyAnswerBean.DataBean.QaListBean.AUInfoBeanX answererInfo = bean.getAUInfo();
                    if (answererInfo != null) {
                        String authorName = answererInfo.getName();
                        String authorPic = answererInfo.getPic();
                        if (StringUtil.isStringNotEmpty(authorName)) {
                            holderVideo.nameView.setText(authorName);
                        }
                        if (StringUtil.isStringNotEmpty(authorPic)) {
                            Glide.with(context).load(authorPic).into(holderVideo.avatar);
                        }
                    }
                }
                break;
            // Text rows show only time, content, name and avatar; they have no buttons, badge or
            // video.
            case viewTypeText:
                if (bean != null) {
                    String createTime = bean.getCreateTime();
                    String content = bean.getContent();
                    if (StringUtil.isStringNotEmpty(createTime)) {
                        holderText.timeView.setText(createTime);
                    }
                    if (StringUtil.isStringNotEmpty(content)) {
                        holderText.contentView.setText(content);
                    }

                    AlreadyAnswerBean.DataBean.QaListBean.AqUInfoBean askerInfo = bean.getAqUInfo();
                    if (askerInfo != null) {
                        String authorName = askerInfo.getName();
                        String authorPic = askerInfo.getPic();
                        if (StringUtil.isStringNotEmpty(authorName)) {
                            holderText.nameView.setText(authorName);
                        }
                        if (StringUtil.isStringNotEmpty(authorPic)) {
                            Glide.with(context).load(authorPic).into(holderText.avatar);
                        }
                    }
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both view types above.
        return 2;
    }

    /**
     * Views of the video layout, found once when the row is first inflated.
     */
    static class VideoViewHolder {
        BezelImageView avatar;
        RoundImageView cover;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ImageView playButton;
        ImageView answerBadge;
        FrameLayout videoLayout;
        Button adoptButton;
        Button thankButton;
    }

    /**
     * Views of the text layout, found once per inflated row.
     */
    static class TextViewHolder {
        BezelImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView contentView;
    }

    //已采纳
    public interface OnAdoptListener {
        /**
         * position is the row index captured when getView bound the button.
         */
        void onAdopt(int position);
    }

    //已感谢
    public interface OnThankListener {
        /**
         * Gets the row index in the same way as onAdopt.
         */
        void onThank(int position);
    }
}
