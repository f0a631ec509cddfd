/*
 * Shows background music tracks in a RecyclerView, one row per TCBGMInfo with song name, singer
 * and duration. Each bound row stores its position in its tag and uses the adapter itself as its
 * click listener, and onClick reads that tag back to tell the outside listener which row was
 * tapped.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.TCBGMInfo;

import java.util.List;

public class BgmAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<TCBGMInfo> songs;

    private OnItemClickListener listener;

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size on it.
     */
    public BgmAdapter(List<TCBGMInfo> songs) {
        this.songs = songs;
    }

    /**
     * 构造HOLDER
     */
    public BgmViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BgmViewHolder(View.inflate(parent.getContext(), R.layout.item_editer_bgm, null));
    }

    /**
     * 绑定数据到HOLDER
     */
    public void bindHolder(BgmViewHolder holder, int position) {
        TCBGMInfo info = songs.get(position);
        // Song X by singer Y shows as X  —  Y, with two spaces on each side of the dash.
        holder.songNameView.setText(info.getSongName() + "  —  " + info.getSingerName());
        holder.durationView.setText(info.getFormatDuration());
        // The tag is set at every bind, so a reused row reports the position it now shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BgmViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Integer set in bindHolder and is unboxed here; with no listener set
            // the tap is dropped.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    public static class BgmViewHolder extends RecyclerView.ViewHolder {
        TextView songNameView;
        TextView durationView;

        public BgmViewHolder(View itemView) {
            super(itemView);
            songNameView = itemView.findViewById(R.id.bgm_tv_name);
            durationView = itemView.findViewById(R.id.bgm_tv_duration);
        }
    }

    /**
     * item监听事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
