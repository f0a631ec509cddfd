/*
 * A single-choice list dialog with no preselection. Builder.setAdapter stores an adapter and a
 * click listener, then create() inflates the list layout, sizes the window to 80% of the screen
 * width, and forwards each tap's position to the listener. The Builder's context must be an
 * Activity because create casts it to read the display metrics.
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

public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context) {
        super(context);
    }

    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a single choice dialog
     */
    public static class Builder {

        private Context mContext;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mOnClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Create the single choice dialog
         */
        public ChoiceDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ChoiceDialog dialog = new ChoiceDialog(mContext, R.style.AlertViewDialog);
            View layout = inflater.inflate(R.layout.dialog_single_choice, null);
            // The metrics are read from the Activity's default display. For example, widthPixels
            // 1080 gives a width of 864 below.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.setContentView(layout);

            // 设置dialog的大小
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);

            // Without an adapter, the list stays empty and the dialog is still returned. An
            // adapter set without a listener shows items that react to no tap.
            if (mAdapter != null) {
                final ListView list = layout.findViewById(R.id.list);
                list.setAdapter(mAdapter);
                if (mOnClickListener != null) {
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The raw ListView position is passed on without subtracting header
                            // views, unlike ChoiceCheckmarkDialog. The dialog stays open unless
                            // the listener dismisses it.
                            mOnClickListener.onClick(dialog, position);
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
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener onClickListener) {
            this.mAdapter = adapter;
            this.mOnClickListener = onClickListener;
            return this;
        }
    }

}
