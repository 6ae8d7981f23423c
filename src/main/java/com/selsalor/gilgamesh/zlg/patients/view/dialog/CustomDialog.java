/*
 * Builds confirm-style dialogs from a fixed layout. A Builder collects the title, message, button
 * texts and click listeners, and build() inflates the layout into a new CustomDialog themed
 * mystyle, hiding each title, button or divider whose text is missing. createDialog hands out a
 * Builder bound to the dialog's stored context, which only the one-argument constructor sets, so a
 * Builder should come from an instance made that way. A button with a listener calls it with the
 * dialog and the matching DialogInterface button code; a button without one just dismisses.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;

public class CustomDialog extends Dialog {

    /**
     * Set only by the one-argument constructor; the themed constructor leaves it null.
     */
    private Context context;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The returned Builder creates its own new CustomDialog in build(); this instance only lends
     * its context.
     */
    public Builder createDialog() {
        return new Builder(context);
    }

    public static class Builder {
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private String neutralText;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnClickListener neutralListener;
        /**
         * Defaults to CENTER; build() applies it to the message text as its last alignment step.
         */
        private int gravity=Gravity.CENTER;
       private String messageColor;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setGravity2(int gravity) {
            this.gravity = gravity;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A non-null listener runs with no automatic dismiss afterwards, so it must close the
         * dialog itself. A null listener makes the button only dismiss.
         */
        public Builder setConfirmButton(String confirmText,
                                        OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Works the same way as setConfirmButton; null text hides the cancel button at build time.
         */
        public Builder setCancelButton(String cancelText,
                                       OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        private View contentView;


        // 设置确认框
        @SuppressLint("InflateParams")
        public CustomDialog build() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each build() call creates a fresh dialog with its own inflated views.
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.mystyle);
            View layout = inflater.inflate(R.layout.customdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The title shows only when it is non-null and non-empty; otherwise its view is GONE
            // and takes no space.
            if (title != null && title.length() != 0) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else {
                ((TextView) layout.findViewById(R.id.title))
                        .setVisibility(View.GONE);
            }

            ((TextView) layout.findViewById(R.id.title)).getPaint()
                    .setFakeBoldText(true);
            if (title == null || title.trim().length() == 0) {
                ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
            }

            // The neutral button stays only when the neutral, confirm and cancel texts are all
            // set; otherwise it and its single_line divider are GONE.
            if (neutralText != null && confirmText != null & cancelText != null) {
                ((Button) layout.findViewById(R.id.confirm_btn))
                        .setText(confirmText);

                if (neutralListener != null) {
                    ((Button) layout.findViewById(R.id.neutral_btn))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    neutralListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEUTRAL);
                                }
                            });
                } else {
                    ((Button) layout.findViewById(R.id.neutral_btn))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss(); // just dismiss the dialog
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.single_line).setVisibility(View.GONE);
            }

            // With confirm text set, the button shows that text; for example,
            // setConfirmButton("OK", null) makes a tap only dismiss. Without confirm text, the
            // button and the second_line divider are hidden and cancel gets the single-button
            // background.
            if (confirmText != null) {
                ((Button) layout.findViewById(R.id.confirm_btn))
                        .setText(confirmText);
                if (confirmListener != null) {
                    ((Button) layout.findViewById(R.id.confirm_btn))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                } else {
                    ((Button) layout.findViewById(R.id.confirm_btn))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss(); // just dismiss the dialog
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.second_line).setVisibility(View.GONE);
                layout.findViewById(R.id.cancel_btn).setBackgroundResource(
                        R.drawable.single_btn_select);
            }
            // set the cancel button
            if (cancelText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn))
                        .setText(cancelText);
                if (cancelListener != null) {
                    ((Button) layout.findViewById(R.id.cancel_btn))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                } else {
                    ((Button) layout.findViewById(R.id.cancel_btn))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss(); // just dismiss the dialog
                                }
                            });
                }
            } else {
                // This mirrors the confirm case: with no cancel text, confirm becomes the lone
                // button and gets the single-button background. If both texts are null, both
                // buttons and the divider are hidden.
                layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.second_line).setVisibility(View.GONE);
                layout.findViewById(R.id.confirm_btn).setBackgroundResource(
                        R.drawable.single_btn_select);
            }
            // set the content message
            ((TextView) layout.findViewById(R.id.message)).setGravity(gravity);
            // A message takes priority; contentView replaces the content area's children only when
            // no message is set.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set add the contentView
                // to the dialog body
                ((RelativeLayout) layout.findViewById(R.id.rl_content_view))
                        .removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.rl_content_view))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException for
            // a color it does not recognise.
            if(!NullUtils.isEmpty(messageColor)){
                ((TextView) layout.findViewById(R.id.message)).setTextColor(Color.parseColor(messageColor));
            }
            // Sets the inflated layout as the dialog's whole content, replacing what
            // addContentView added above.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
