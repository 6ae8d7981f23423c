package com.selsalor.gilgamesh.zlg.patients.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * SynchronousDialog's code box: getText() holds what was typed.
 */
public class PayPsdInputView extends AppCompatEditText {

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
