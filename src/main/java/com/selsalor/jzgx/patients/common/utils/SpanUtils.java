/*
 * Turns two text pieces into one TextView line: the first piece opens the user agreement page and
 * the second the privacy terms page, both shown blue and without underline. The joined text is
 * trimmed, and the split point is moved back by the leading whitespace removed, so each clickable
 * range still covers its own piece.
 */
package com.selsalor.jzgx.patients.common.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selsalor.jzgx.patients.common.R;
import com.selsalor.jzgx.patients.common.http.HttpInterface;
import com.selsalor.jzgx.patients.common.route.module.CommonIntent;

public class SpanUtils {

    /**
     * 用户协议
     *
     * @param leftText
     * @param rightText
     * @param textView
     */
    public static void agreement(Context context, String leftText, String rightText, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder((leftText + rightText).trim());
        // lead is the number of leading whitespace characters removed by trim(). For example,
        // leftText "  A" and rightText "B " give builder AB and lead 2, so lengthLeft is min(3-2,
        // 2) = 1 and lengthRight is 1.
        int lead = (leftText + rightText).indexOf(builder.toString());
        // Clamping to the range 0 to builder length covers cases where trimming removes more than
        // leftText holds.
        int lengthLeft = Math.max(0, Math.min(leftText.length() - lead, builder.length()));
        int lengthRight = builder.length() - lengthLeft;
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_BLUE_4A8EF4)), 0, lengthLeft, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_BLUE_4A8EF4)), lengthLeft,
                lengthLeft + lengthRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance()); // 设置该行，否则无法监听点击事件
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.TRANSPARENT)); // 也可以单独为ClickableSpan类设置背景,比如在updateDrawState()方法中设置ds.bgColor = Color.LTGRAY;
        builder.setSpan(new TextLeftClick(), 0, lengthLeft, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//开始位置,结束位置,区间算左不算右
        builder.setSpan(new TextRightClick(), lengthLeft, lengthLeft + lengthRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//开始位置,结束位置,区间算左不算右
        textView.setText(builder);
    }

    private static class TextLeftClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            CommonIntent.openBaseWebViewActivity(HttpInterface.userAgreement, "用户协议");
        }

        /**
         * Overriding without calling super skips ClickableSpan's default link color and underline,
         * so the blue ForegroundColorSpan stays and no underline is drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private static class TextRightClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            CommonIntent.openBaseWebViewActivity(HttpInterface.privacy, "隐私保护条款");
        }

        /**
         * Same reason as the left span: no super call, so no link color or underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
