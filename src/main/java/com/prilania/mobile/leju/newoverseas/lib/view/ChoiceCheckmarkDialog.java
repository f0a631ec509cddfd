/*
 * A single-choice list dialog that can mark one item as chosen in advance. Builder.setAdapter
 * stores the adapter, the checked position and a click listener. create() inflates the list
 * layout, sizes the window to 80% of the screen width, checks and scrolls to the preset item, and
 * reports taps as adapter positions. The Builder's context must be an Activity because create
 * casts it.
 */
package com.prilania.mobile.leju.newoverseas.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.lib.R;

public class ChoiceCheckmarkDialog extends Dialog {

    public ChoiceCheckmarkDialog(Context context) {
        super(context);
    }

    public ChoiceCheckmarkDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a single choice dialog
     */
    public static class Builder {
        private static final int NONE_CHECKED_POSITION = -1;
        private Context mContext;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mOnClickListener;
        /**
         * Positions count adapter items only. create() converts them to ListView positions by
         * adding the header count.
         */
        private int mCheckedPosition = NONE_CHECKED_POSITION;// 默认一个元素都没选中

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Create the single choice dialog
         */
        public ChoiceCheckmarkDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ChoiceCheckmarkDialog dialog = new ChoiceCheckmarkDialog(mContext, R.style.AlertViewDialog);
            View layout = inflater.inflate(R.layout.dialog_single_choice, null);
            dialog.setContentView(layout);

            // The display metrics come from the Activity's window manager. For example, a
            // widthPixels of 1080 gives a dialog width of 864.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置dialog的大小
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);

            // With no adapter, the list stays empty, but a sized dialog is still returned.
            if (mAdapter != null) {
                final ListView list = layout.findViewById(R.id.list);
                list.setAdapter(mAdapter);
                // 设置默认选择的项
                if (NONE_CHECKED_POSITION != mCheckedPosition) {
                    // Headers come before adapter items, so with one header, checkedPosition 2
                    // becomes list position 3. That position is both scrolled to and marked
                    // checked.
                    list.setSelection(mCheckedPosition + list.getHeaderViewsCount());
                    list.setItemChecked(mCheckedPosition + list.getHeaderViewsCount(), true);
                }
                if (mOnClickListener != null) {
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The header offset is subtracted again, so list position 3 with one
                            // header reports 2. A tap on a header itself yields a negative value.
                            // The dialog is not dismissed here; the listener must do that.
                            mOnClickListener.onClick(dialog, position - list.getHeaderViewsCount());
                        }
                    });
                }
            }
            return dialog;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         */
        public Builder setAdapter(final ListAdapter adapter, final int checkedPosition,
                final OnClickListener onClickListener) {
            this.mAdapter = adapter;
            this.mOnClickListener = onClickListener;
            this.mCheckedPosition = checkedPosition;
            return this;
        }
    }

}
