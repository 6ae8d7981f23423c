package com.selsalor.gilgamesh.master.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most three lines with a 展开 toggle below it; the toggle shows the whole text
 * and turns into 收起. Text that fits in three lines has no toggle.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;
    private final TextView textView;
    private final TextView toggleView;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#4A8EF4"));
        addView(textView);
        addView(toggleView);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                update();
            }
        });
    }

    public void setText(String text) {
        expanded = false;
        textView.setText(text);
        update();
    }

    private void update() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
        // Whether the collapsed text was cut is known only after layout.
        textView.post(new Runnable() {
            @Override
            public void run() {
                boolean cut = textView.getLayout() != null && textView.getLineCount() > 0
                        && textView.getLayout().getEllipsisCount(textView.getLineCount() - 1) > 0;
                toggleView.setVisibility(expanded || cut ? VISIBLE : GONE);
            }
        });
    }
}
