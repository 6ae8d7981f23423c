/*
 * Shows the Bluetooth settings layout in a dialog with the default theme and clears the window,
 * root and close-area backgrounds to fully transparent colors. The dialog dismisses itself when
 * the close area is tapped.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selsalor.gilgamesh.zlg.patients.R;

public class BluetoothSetDialog extends Dialog {
    public BluetoothSetDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_bluetooth_set);
        RelativeLayout layout = findViewById(R.id.rl_bg);
        LinearLayout close = findViewById(R.id.ll_close);
        // Alpha 00 in these colors means the window and these two views draw no background of
        // their own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        layout.setBackgroundColor(0x00ffffff);
        close.setBackgroundColor(0x00ffffff);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }
}
