// Stand-in for com.cpoopc.scrollablelayoutlib.ScrollableHelper (ScrollableLayout is not served
// here): keeps the container whose scrollable view the ScrollableLayout hands the scroll to, and
// tells whether that view is at its top.
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /** Whether the current container's view can't scroll further up (or there is none). */
    public boolean isTop() {
        View scrollableView = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
