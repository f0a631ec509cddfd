package com.prilania.mobile.leju.newoverseas.questionsanswers.a;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.mobile.leju.newoverseas.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A null list is replaced by a new ArrayList, so getCount never sees null.
 */
public abstract class  BasePagerAdapter<T> extends PagerAdapter {

    protected List<T> items;
    protected Context context;
    public BasePagerAdapter(Context context, List<T> items) {
        this.context = context;
        if (items != null){
            // The list, an empty one too, is kept as the same reference, so outside changes show
            // up after notifyDataSetChanged.
            this.items =items;
        }else {
            this.items =new ArrayList<>();
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem in subclasses returns the page view itself, so identity comparison is
        // enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with instantiateItem adding the page to the container.
        container.removeView((View)object);
    }


}
