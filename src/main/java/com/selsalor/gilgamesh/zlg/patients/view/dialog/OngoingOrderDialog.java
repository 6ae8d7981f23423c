package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * The notice about an ongoing consultation (RepeatOrderDialog), confirmed by going to the chat.
 */
public class OngoingOrderDialog extends RepeatOrderDialog {

    public OngoingOrderDialog(Context context) {
        super(context);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setGoChatListener(listener);
    }
}
