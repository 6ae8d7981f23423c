package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs shown from places that are not a base activity.
 */
public class DialogUtils {

    /**
     * A question with a confirm and a cancel button: DialogHelper.show.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String confirm, String cancel,
                                         DialogInterface.OnClickListener confirmListener,
                                         DialogInterface.OnClickListener cancelListener) {
        DialogHelper.show(context, title, msg, confirm, cancel, confirmListener, cancelListener);
    }
}
