// Stand-in for TUIKit's chat input (com.tencent.qcloud.tim.uikit.modules.chat.layout.input):
// an EditText and a "发送" button that sends the typed text (trimmed, when not empty) and clears
// the field. The kit's extra actions (camera, photo, file, video) are not built, so turning them
// off changes nothing.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {

    public interface TextSender {
        void send(String text);
    }

    private final EditText input;
    private TextSender sender;

    public InputLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty() && sender != null) {
                sender.send(text);
                input.setText("");
            }
        });
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextSender(TextSender textSender) {
        sender = textSender;
    }

    public void disableCaptureAction(boolean disable) {
    }

    public void disableSendFileAction(boolean disable) {
    }

    public void disableSendPhotoAction(boolean disable) {
    }

    public void disableVideoRecordAction(boolean disable) {
    }
}
