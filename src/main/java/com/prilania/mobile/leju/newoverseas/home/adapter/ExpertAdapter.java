/*
 * RecyclerView adapter for a row of expert cards followed by one extra "more" card at the end.
 * getItemCount adds footerCount to the list size, getItemViewType marks positions past the list as
 * type 1, and createHolder uses that type to show or hide the more label. bindViewHolder fills
 * name, company and head image only at list positions, and it attaches the click listener to every
 * card, including the footer.
 */
package com.prilania.mobile.leju.newoverseas.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeExpertBean;
import com.prilania.mobile.leju.newoverseas.lib.image.ImageLoader;
import com.prilania.mobile.leju.newoverseas.view.widget.BezelImageView;

import java.util.List;

public class ExpertAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * One trailing footer row; example: 3 experts give a count of 4, with position 3 as the more
     * card.
     */
    private int footerCount = 1;
    private OnItemClickListener listener;// 点击监听器
    private List<HomeExpertBean.ExpertBean> experts;

    public ExpertAdapter(List<HomeExpertBean.ExpertBean> experts, Context context) {
        this.experts = experts;
        this.context = context;
    }

    /**
     * RecyclerView only reuses a holder for the same view type, so setting the more label's
     * visibility once, at creation, stays right through later binds.
     */
    public ExpertViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_home_expert_recylerview, parent, false);
        ExpertViewHolder holder = new ExpertViewHolder(view);
        if (viewType == 0) {
            holder.moreView.setVisibility(View.GONE);
        } else if (viewType == 1) {
            holder.moreView.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final ExpertViewHolder holder, int position) {
        // The footer position equals experts.size(), so it gets no text or image and shows only
        // what its layout holds.
        if (position < experts.size()) {
            holder.nameView.setText(experts.get(position).getName());
            holder.companyView.setText(experts.get(position).getCompany_name());
            ImageLoader.load(holder.headImage, experts.get(position).getImg());

        }
        // The listener is read at bind time, so one set after rows are bound reaches them only
        // when they are bound again.
        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows the holder's current place; the footer reports experts.size().
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the footer, while an empty list gives the footer
        // alone.
        if (experts == null) {
            return 0;
        }
        return experts.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < experts.size()) {
            return 0;
        } else {
            // 末尾的“更多”条目
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ExpertViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public static class ExpertViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView companyView;
        TextView moreView;
        BezelImageView headImage;
        RelativeLayout rootView;

        public ExpertViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.home_expert_name);
            companyView = (TextView) view.findViewById(R.id.home_expert_company);
            headImage = (BezelImageView) view.findViewById(R.id.home_expert_head);
            moreView = (TextView) view.findViewById(R.id.home_expert_more);
            rootView = (RelativeLayout) view.findViewById(R.id.home_expert_root);
        }
    }

    /**
     * Item点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
