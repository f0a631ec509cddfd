/*
 * ListView adapter that shows a mixed feed of ListBean items, picking one of four row layouts from
 * each item's type string: news, Q&A, video or live. getView either inflates a new row through a
 * create method, which builds the holder and stores it as the view's tag, or reads the holder back
 * from a recycled view's tag. In both cases it sets the matching holder field on the adapter, and
 * a final switch fills that holder from the item at the position. setItems swaps the list and asks
 * the ListView to redraw every row.
 */
package com.prilania.mobile.leju.newoverseas.home.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.home.bean.DiscoveryBean;
import com.prilania.mobile.leju.newoverseas.home.stand.MyStandPlayer;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DiscoveryBean.DataBean.ListBean> items;
    /**
     * Holder of the row being bound: each getView call sets one of these four fields and then
     * writes through it, so their values carry no meaning between calls.
     */
    NewsViewHolder newsHolder = null;
    QaViewHolder qaHolder = null;
    VideoViewHolder videoHolder = null;
    LiveViewHolder liveHolder = null;
    private DiscoveryListener listener = null;

    public DiscoveryAdapter(Context context, List<DiscoveryBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a video row and stores its new holder as the view's tag, so a later getView on the
     * recycled view gets the holder back without looking up child views again.
     */
    private View createVideoView(final int positionInList, View reuseView, final ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_tab_recylerview_item_type_video, null);
        videoHolder = new VideoViewHolder(view, positionInList);
        view.setTag(videoHolder);
        return view;
    }

    private View createLiveView(int positionInList, View reuseView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_tab_recylerview_item_type_live, null);
        liveHolder = new LiveViewHolder(view, positionInList);
        view.setTag(liveHolder);
        return view;
    }

    private View createQaView(int positionInList, View reuseView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_tab_recyclerview_item_type_qa, null);
        qaHolder = new QaViewHolder(view);
        view.setTag(qaHolder);
        return view;
    }

    private View createNewsView(int positionInList, View reuseView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_tab_recyclerview_item_type_news, null);
        newsHolder = new NewsViewHolder(view);
        view.setTag(newsHolder);
        return view;
    }

    /**
     * Keeps the given list itself, so changes the caller later makes to it show up on the next
     * redraw; notifyDataSetChanged makes the ListView call getCount and getView again.
     */
    public void setItems(List<DiscoveryBean.DataBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItemViewType never
        // reads a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed Integer 0 instead of a ListBean.
        return items == null ? 0 : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so the same item gets a new id when earlier items are
        // added or removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycle pools from this count; the types returned below are 1 to 4,
        // all under 5.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // An unknown or null type returns -1, which ListView treats as a row it does not recycle.
        String type = items.get(position).getType();
        // Example: "qa" and "questions" both give 2, so their rows share one recycle pool and one
        // layout; "live" and "exhibition" share type 4 the same way.
        if ("news".equals(type)) {
            return 1;//资讯
        } else if ("questions".equals(type) || "qa".equals(type)) {
            return 2;//Q&A
        } else if ("video".equals(type)) {
            return 3;//视频
        } else if ("live".equals(type) || "exhibition".equals(type)) {
            return 4;//直播
        }
        // For -1 getView gives an empty row, which no branch fills.
        return -1;
    }

    @Override
    public View getView(final int positionInList, View reuseView, ViewGroup parent) {
        // ListView only hands back a recycled view that was created for the same type, so the tag
        // casts in the second switch match the holder class the create method built.
        int viewType = getItemViewType(positionInList);
        if (reuseView == null) {
            switch (viewType) {
                case 1: {
                    reuseView = createNewsView(positionInList, reuseView, parent);
                    break;
                }
                case 2: {
                    reuseView = createQaView(positionInList, reuseView, parent);
                    break;
                }
                case 3: {
                    reuseView = createVideoView(positionInList, reuseView, parent);
                    break;
                }
                case 4: {
                    reuseView = createLiveView(positionInList, reuseView, parent);
                    break;
                }
                default: {
                    reuseView = new View(context);
                    break;
                }
            }
        } else {
            // Recycled row: the holder stored by the create method is read from the tag into the
            // shared field; a new row already set that field inside its create method.
            switch (viewType) {
                case 1: {
                    newsHolder = (NewsViewHolder) reuseView.getTag();
                    break;
                }
                case 2: {
                    qaHolder = (QaViewHolder) reuseView.getTag();
                    break;
                }
                case 3: {
                    videoHolder = (VideoViewHolder) reuseView.getTag();
                    break;
                }
                case 4: {
                    liveHolder = (LiveViewHolder) reuseView.getTag();
                    break;
                }
            }
        }
        // This step must come after the switches above because it writes through whichever holder
        // field they just set.
        switch (viewType) {
            case 1: {
                newsHolder.titleView.setText(items.get(positionInList).getTitle());
                // Example: a click rate of 120 shows as "120 阅读".
                newsHolder.readView.setText(items.get(positionInList).getClick_rate() + " 阅读");
                newsHolder.sourceView.setText(items.get(positionInList).getAuthor());
                newsHolder.dateView.setText(items.get(positionInList).getCreateTime());
                // Visibility is set in both branches because a recycled row may still be GONE from
                // an earlier item that had no picture.
                if (items.get(positionInList).getPic() == null || items.get(positionInList).getPic().equals("")) {
                    newsHolder.picView.setVisibility(View.GONE);
                } else {
                    newsHolder.picView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(items.get(positionInList).getPic()).into(newsHolder.picView);
                }
                break;
            }
            case 2: {
                qaHolder.questionView.setText(items.get(positionInList).getTitle());
                qaHolder.answerView.setText(items.get(positionInList).getAnswer());
                qaHolder.dateView.setText(items.get(positionInList).getQuestion_time());
                qaHolder.replyView.setText(items.get(positionInList).getAnswerCount() + " 条回复");
                break;
            }
            case 3: {
                String videoUrl = items.get(positionInList).getVideoUrl();
                String picUrl = items.get(positionInList).getPic();
                videoHolder.titleView.setText(items.get(positionInList).getTitle());
                videoHolder.dateView.setText(items.get(positionInList).getCreateTime());
                videoHolder.readView.setText(items.get(positionInList).getHits() + " 次观看");
                videoHolder.player.timeTv.setText(items.get(positionInList).getDuration());
                // Each bind passes this item's video URL to the player in list-window mode with an
                // empty title string.
                videoHolder.player.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                // These are static settings on JZVideoPlayer, so they affect every player, not
                // just this row, and they are set again on every video bind.
                JZVideoPlayer.setVideoImageDisplayType(1);
                JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                videoHolder.player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(picUrl).into(videoHolder.player.thumbImageView);
                // Recycling moves the same player between positions, so the row it is bound to now
                // is written on each bind.
                videoHolder.player.positionInList = positionInList;
                break;
            }
            case 4: {
                liveHolder.titleView.setText(items.get(positionInList).getTitle());
                liveHolder.dateView.setText(items.get(positionInList).getStartTime());
                liveHolder.readView.setText(items.get(positionInList).getSignup_num() + " 人报名");
                // Unlike news rows, live rows always load the picture and never hide its view.
                Glide.with(context).load(items.get(positionInList).getPic()).into(liveHolder.picView);
                break;
            }

        }
        return reuseView;
    }

    /**
     * Caches the news row's child views, looked up once at inflation, so binding a recycled row
     * skips findViewById.
     */
    class NewsViewHolder {
        TextView titleView;
        TextView dateView;
        TextView readView;
        TextView sourceView;
        ImageView picView;

        public NewsViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.home_tab_item_type_news_title);
            dateView = (TextView) view.findViewById(R.id.home_tab_item_type_news_date);
            readView = (TextView) view.findViewById(R.id.home_tab_item_type_news_read);
            sourceView = (TextView) view.findViewById(R.id.home_tab_item_type_news_source);
            picView = (ImageView) view.findViewById(R.id.home_tab_item_type_news_pic);
        }
    }

    class QaViewHolder {
        TextView questionView;
        TextView answerView;
        TextView dateView;
        TextView replyView;

        public QaViewHolder(View view) {
            questionView = (TextView) view.findViewById(R.id.home_tab_item_type_qa_q);
            answerView = (TextView) view.findViewById(R.id.home_tab_item_type_qa_a);
            dateView = (TextView) view.findViewById(R.id.home_tab_item_type_qa_date);
            replyView = (TextView) view.findViewById(R.id.home_tab_item_type_qa_reply);
        }
    }

    class VideoViewHolder {
        TextView titleView;
        TextView dateView;
        TextView readView;

        MyStandPlayer player;
        ImageView coverView;

        /**
         * position is accepted but never stored.
         */
        public VideoViewHolder(View view, int position) {
            titleView = (TextView) view.findViewById(R.id.home_tab_item_type_video_title);
            dateView = (TextView) view.findViewById(R.id.home_tab_item_type_video_date);
            readView = (TextView) view.findViewById(R.id.home_tab_item_type_video_read);
            player = (MyStandPlayer) view.findViewById(R.id.home_video);
            coverView = (ImageView) view.findViewById(R.id.home_video_cover);
        }
    }

    class LiveViewHolder {
        TextView titleView;
        TextView dateView;
        TextView readView;
        ImageView picView;

        public LiveViewHolder(View view, int position) {
            titleView = (TextView) view.findViewById(R.id.home_tab_item_type_live_title);
            dateView = (TextView) view.findViewById(R.id.home_tab_item_type_live_date);
            readView = (TextView) view.findViewById(R.id.home_tab_item_type_live_read);
            picView = (ImageView) view.findViewById(R.id.home_tab_item_type_live_pic);
        }
    }

    public interface DiscoveryListener {

    }
}
