/*
 * Fills a given LinearLayout with one tappable title TextView per news item, and tapping a title
 * opens WebViewActivity with that item's url as the "url" extra. The views are added once, from
 * the constructor, and a null list adds nothing.
 */
package com.prilania.mobile.leju.newoverseas.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeNewsBean;

import java.util.List;

public class AddTagView {
    private Context context;
    private LinearLayout linearLayout;

    public AddTagView(LinearLayout linearLayout, Context context,final  List<HomeNewsBean> list) {
        this.context=context;
        this.linearLayout=linearLayout;
        if (list!=null) {
            addTag(list);
        }
    }

    private void addTag(final List<HomeNewsBean> list) {

        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(context);
            // Padding is in raw pixels (left 18, top 10, right 12, bottom 10), while the text size
            // below is in scaled sp.
            textView.setPadding(18,10,12,10);
            textView.setText(list.get(i).getTitle());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            linearLayout.addView(textView);
            // Copies the loop index into a final local so the click listener can capture it; the
            // listener reads the list only at click time, so the url comes from whatever item sits
            // at that index then.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,WebViewActivity.class);
                    intent.putExtra("url",list.get(finalI).getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }
}
