package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.selsalor.gilgamesh.master.utils.NullUtils;

/**
 * Dialogs shown from places that are not a base activity.
 */
public class DialogUtils {

    /**
     * A question with a confirm and a cancel button; an empty title is left out. Either button
     * closes the dialog after its listener.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String confirm, String cancel,
                                         DialogInterface.OnClickListener confirmListener,
                                         DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!NullUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(confirm, confirmListener);
        builder.setNegativeButton(cancel, cancelListener);
        builder.show();
    }
}
