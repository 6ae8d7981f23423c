/*
 * Shows a confirm dialog that cannot be cancelled, built through CustomDialog's Builder. Blank
 * button labels are filled with 确定 and 取消, and the dialog is dismissed after whichever listener
 * runs. The cancel button appears only when a cancelListener is given, so passing null yields a
 * single confirm button. If show() fails, the error is logged and the dialog is still returned.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.almevia.bluetoothlibrary.utils.Logger;

public class DialogHelper {
    public static CustomDialog show(Context context,String title, String message, String confirmButtonText,
                                                   String cancelButtonText, final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener) {

        // Built with the one-argument constructor so createDialog has a context. This instance
        // serves only as a factory and is never shown, since build() returns a separate dialog.
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setCancelable(false);
        CustomDialog.Builder builder = dialog.createDialog();
        builder.setTitle(title)
                .setMessage(message)
                .setGravity2(Gravity.CENTER_VERTICAL);
        if (NullUtils.isEmpty(confirmButtonText)) {
            confirmButtonText="确定";
        }
        if (NullUtils.isEmpty(cancelButtonText)) {
            cancelButtonText="取消";
        }
        // confirmListener is called with no check, so it must be non-null.
        builder.setConfirmButton(confirmButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmListener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        if (cancelListener != null) {
            builder.setCancelButton(cancelButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelListener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });
        }

        CustomDialog customDialog=builder.build();
        // Applied to the built dialog, which is the one actually shown, so back presses do not
        // close it.
        customDialog.setCancelable(false);
        if (customDialog != null) {
            try {
                customDialog.show();
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
        return customDialog;
    }
}
