// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener (the
// library is not served here): told the position of a tapped banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
