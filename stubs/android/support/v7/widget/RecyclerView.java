// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7 is not served here): at its
// layout pass after setAdapter or notifyDataSetChanged, binds a holder for every item of its Adapter
// (created per view type and bound by position) and lays the item views out one after another along
// its LinearLayoutManager's orientation, scrolled by dragging. It recycles nothing: the lists it
// shows here are short.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    public abstract static class LayoutManager {
        abstract boolean isHorizontal();

        abstract boolean isReversed();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        /**
         * This returns the bound position even while a data change is pending, unlike
         * RecyclerView, which gives NO_POSITION (-1) after notifyDataSetChanged until the next
         * layout.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> mObservers = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : mObservers) {
                recyclerView.dataChanged();
            }
        }
    }

    private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mDataChanged;
    private int mContentLength;
    private float mLastTouch;
    private boolean mDragging;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    void dataChanged() {
        mDataChanged = true;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        mDataChanged = false;
        removeAllViewsInLayout();
        mHolders.clear();
        scrollTo(0, 0);
        if (mAdapter != null) {
            for (int position = 0; position < mAdapter.getItemCount(); position++) {
                // Every item gets a new holder on each rebind, including after
                // notifyDataSetChanged, unlike RecyclerView, which reuses holders of the same view
                // type from its pool.
                ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(position));
                holder.mPosition = position;
                mAdapter.onBindViewHolder(holder, position);
                mHolders.add(holder);
                LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
    }

    private boolean horizontal() {
        // With no layout manager the items still lay out in a column here, unlike RecyclerView,
        // which skips layout and shows nothing.
        return mLayout != null && mLayout.isHorizontal();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            bindAll();
        }
        boolean horizontal = horizontal();
        int width = 0;
        int height = 0;
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child,
                    horizontal ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : widthMeasureSpec, 0,
                    horizontal ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (horizontal) {
                width += childWidth;
                height = Math.max(height, childHeight);
            } else {
                width = Math.max(width, childWidth);
                height += childHeight;
            }
        }
        mContentLength = horizontal ? width : height;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = horizontal();
        boolean reversed = mLayout != null && mLayout.isReversed();
        int offset = horizontal ? getPaddingLeft() : getPaddingTop();
        for (int i = 0; i < mHolders.size(); i++) {
            View child = mHolders.get(reversed ? mHolders.size() - 1 - i : i).itemView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (horizontal) {
                int left = offset + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                offset = left + child.getMeasuredWidth() + lp.rightMargin;
            } else {
                int left = getPaddingLeft() + lp.leftMargin;
                int top = offset + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                offset = top + child.getMeasuredHeight() + lp.bottomMargin;
            }
        }
    }

    private void scrollByClamped(int delta) {
        boolean horizontal = horizontal();
        int viewLength = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int max = Math.max(0, mContentLength - viewLength);
        int current = horizontal ? getScrollX() : getScrollY();
        int target = Math.max(0, Math.min(max, current + delta));
        scrollTo(horizontal ? target : 0, horizontal ? 0 : target);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float position = horizontal() ? ev.getX() : ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastTouch = position;
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(position - mLastTouch) > 16) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float position = horizontal() ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = position;
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollByClamped((int) (mLastTouch - position));
                mLastTouch = position;
                return true;
            default:
                // Releasing a drag stops the scroll at once, while RecyclerView also flings on
                // release.
                mDragging = false;
                return true;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
