/*
 * A themed alert dialog built in two steps: Builder setters record title, message, text color, an
 * optional custom view, two buttons and dialog listeners, then create() inflates one layout and
 * shapes it from that state. Parts left unset are hidden, and a lone button is restyled to span
 * the bar without a divider. The message and the custom view share one slot, and the message wins.
 * create() only builds the dialog; the caller must still call show(), and the Builder's context
 * must be an Activity because create casts it.
 */
package com.prilania.mobile.leju.newoverseas.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;

public class AlertViewDialog extends Dialog {

    public AlertViewDialog(Context context) {
        super(context);
    }

    public AlertViewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context mContext;
        private String mTitle;
        private CharSequence mMessage;
        /**
         * Zero means no color was chosen; create() applies the color only when it is non-zero.
         */
        private int mMessageTextColor;
        /**
         * Used only when no message is set; create() ignores it otherwise.
         */
        private View mContentView;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private OnClickListener mPositiveButtonClickListener;
        private OnClickListener mNegativeButtonClickListener;
        private OnKeyListener mOnKeyListener;
        private OnShowListener mOnShowListener;
        private OnDismissListener mOnDismissListener;
        private OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int resourceId) {
            // The string is resolved now, so the Builder's context must already be able to load
            // resources.
            this.mTitle = mContext.getString(resourceId);
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        /**
         * It is ignored if setMessage is also called, because create() adds this view only when
         * the message is null.
         */
        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int resourceId) {
            this.mMessage = mContext.getString(resourceId);
            return this;
        }

        /**
         * Takes a color value, not a resource id; 0 means keep the layout's color.
         */
        public Builder setMessageTextColorRGB(int color) {
            this.mMessageTextColor = color;
            return this;
        }

        public Builder setMessageTextColorResources(int colorResId) {
            // The color is resolved at once. A resource whose color is 0 counts as unset, as for
            // setMessageTextColorRGB.
            this.mMessageTextColor = ContextCompat.getColor(mContext, colorResId);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            this.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener onShowListener) {
            this.mOnShowListener = onShowListener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            // Only a resource-id form exists for the positive button. The text is resolved at call
            // time.
            this.mPositiveButtonText = mContext.getString(positiveButtonText);
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.mNegativeButtonText = mContext.getString(negativeButtonText);
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AlertViewDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AlertViewDialog dialog = new AlertViewDialog(mContext, R.style.AlertViewDialog);
            View layout = inflater.inflate(R.layout.dialog_alert_view, null);
            TextView titleTextView = layout.findViewById(R.id.title);
            TextView messageTextView = layout.findViewById(R.id.message);
            Button positiveButton = layout.findViewById(R.id.positiveButton);
            Button negativeButton = layout.findViewById(R.id.negativeButton);
            LinearLayout contentLayout = layout.findViewById(R.id.content);
            // The content view is set first so that the window sizing and the later
            // dialog.findViewById calls for the divider can find the inflated views.
            dialog.setContentView(layout);

            // The width is 80% of the screen width, for example 1080 gives 864 pixels. The height
            // wraps the content, which AlertContentView-style children can cap.
            dialog.getWindow().setLayout((int) (ActivityUtil.getScreenWidth((Activity) mContext) * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // set the dialog title
            if (mTitle != null) {
                titleTextView.setText(mTitle);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
            // set the confirm button
            if (mPositiveButtonText != null) {
                positiveButton.setText(mPositiveButtonText);
                // With text but no listener, the button is shown but nothing is attached to it.
                // Tapping it neither calls back nor dismisses.
                if (mPositiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The callback runs before dismiss, so the dialog is still showing
                            // while the listener handles the click.
                            mPositiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
            }
            // set the cancel button
            if (mNegativeButtonText != null) {
                negativeButton.setText(mNegativeButtonText);
                // The negative button follows the same rules: hidden without text, and inert
                // without a listener.
                if (mNegativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // Each dialog listener is attached only if it was set, so the dialog's own default
            // behaviour stays in place otherwise.
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            if (mOnShowListener != null) {
                dialog.setOnShowListener(mOnShowListener);
            }
            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            if (mOnCancelListener != null) {
                dialog.setOnCancelListener(mOnCancelListener);
            }
            // This runs after both buttons have been shown or hidden above. Exactly one visible
            // button gets the full-width confirm background and loses the divider. With both or
            // neither visible, the layout's own look is kept.
            if (positiveButton.getVisibility() == View.VISIBLE
                    && negativeButton.getVisibility() != View.VISIBLE) {
                // 去掉分隔线
                positiveButton.setBackgroundResource(R.drawable.btn_confirm_selector);
                dialog.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            } else if (negativeButton.getVisibility() == View.VISIBLE
                    && positiveButton.getVisibility() != View.VISIBLE) {
                // 去掉分隔线
                negativeButton.setBackgroundResource(R.drawable.btn_confirm_selector);
                dialog.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            }
            // set the content message
            if (mMessage != null) {
                if (mMessageTextColor != 0) {
                    messageTextView.setTextColor(mMessageTextColor);
                }
                // With the title hidden, the message's top padding is zeroed so the text does not
                // start below an empty gap. The other paddings are kept.
                if (mTitle == null) {
                    messageTextView.setPadding(messageTextView.getPaddingLeft(), 0,
                            messageTextView.getPaddingRight(), messageTextView.getPaddingBottom());
                }
                messageTextView.setText(mMessage);
            } else {
                messageTextView.setVisibility(View.GONE);
                if (mContentView != null) {
                    // The custom view is added with wrap-content size inside the layout's content
                    // container.
                    contentLayout.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // With neither a message nor a custom view, everything the layout put in the
                    // content container is removed, leaving it empty.
                    contentLayout.removeAllViews();
                }
            }
            return dialog;
        }

    }
}
