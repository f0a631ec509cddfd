// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7 is not served here):
// tells the RecyclerView stand-in to lay its items out in one row or one column, in order or
// reversed.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any orientation is kept here; the library throws for others.
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    boolean isHorizontal() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    boolean isReversed() {
        return mReverseLayout;
    }
}
