/*
 * RecyclerView adapter for a row of listing cards plus one trailing "more" card, built like
 * ExpertAdapter and reusing its click listener interface. The type string fixed at construction
 * decides how each card's price is labelled. getItemCount and getItemViewType add and mark the
 * footer, createHolder sets the footer's look once per holder from its view type, and
 * bindViewHolder fills listing positions and wires clicks on every card.
 */
package com.prilania.mobile.leju.newoverseas.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeExpertBean;

import java.util.List;

public class FineEstateAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * bindViewHolder calls equals on this, so it must not be null by the time any listing row is
     * bound.
     */
    public String type;
    private ExpertAdapter.OnItemClickListener listener;// 点击监听器
    /**
     * Adds one footer row after the listings; example: 5 estates give a count of 6, and position 5
     * is the more card.
     */
    private int footerCount = 1;
    private List<HomeExpertBean.ExpertBean> estates;


    public FineEstateAdapter(Context context, List<HomeExpertBean.ExpertBean> estates, String type) {
        this.estates = estates;
        this.context = context;
        this.type = type;
    }

    public FineEstateViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_home_fine_estate_recylerview, parent, false);
        FineEstateViewHolder holder = new FineEstateViewHolder(view);
        if (viewType == 0) {
            holder.moreView.setVisibility(View.GONE);
            holder.priceRootView.setVisibility(View.VISIBLE);
        } else if (viewType == 1) {
            holder.moreView.setVisibility(View.VISIBLE);
            // INVISIBLE hides the price area on the footer but keeps the space it takes in the
            // layout.
            holder.priceRootView.setVisibility(View.INVISIBLE);
        }
        return holder;
    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(ExpertAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final FineEstateViewHolder holder, final int position) {
        if (position < estates.size()) {
            holder.titleView.setText(estates.get(position).getTitle());
            holder.priceView.setText(estates.get(position).getPrice_rmb());
            Glide.with(context).load(estates.get(position).getImg()).into(holder.imageView);
            // Only the label for the current type is written: "house" sets the 起 suffix, "study"
            // and "immigrant" set the price title, and any other type leaves the layout's own
            // text. Because type is the same for every row, a recycled holder never needs these
            // labels reset.
            if (type.equals("house")) {
                holder.priceQiView.setText("起");
            } else if (type.equals("study")) {
                holder.priceTitleView.setText("服务费：");
            } else if (type.equals("immigrant")) {
                holder.priceTitleView.setText("总费用：");
            }
        }
        // The listener is read at bind time, so one set later reaches a row only after it is bound
        // again.
        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time; the footer card reports estates.size().
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the footer; an empty list gives the footer alone.
        if (estates == null) {
            return 0;
        }
        return estates.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < estates.size()) {
            return 0;
        } else {
            // 末尾的“更多”条目
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FineEstateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public static class FineEstateViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView priceView;
        ImageView imageView;
        TextView moreView;
        LinearLayout rootView;
        TextView priceTitleView;
        TextView priceQiView;
        LinearLayout priceRootView;

        public FineEstateViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.home_fine_estate_name);
            priceView = (TextView) view.findViewById(R.id.home_fine_estate_price);
            imageView = (ImageView) view.findViewById(R.id.home_fine_estate_iv);
            moreView = (TextView) view.findViewById(R.id.home_fine_estate_more);
            rootView = (LinearLayout) view.findViewById(R.id.home_estate_root);
            priceTitleView = (TextView) view.findViewById(R.id.home_fine_estate_price_title);
            priceQiView = (TextView) view.findViewById(R.id.home_fine_estate_price_qi);
            priceRootView = (LinearLayout) view.findViewById(R.id.home_fine_estate_price_root);
        }
    }

}
