/*
 * Builds styled Spanned text from small HTML snippets with Html.fromHtml. The usage formatters
 * share one template, "共X次，余Y次", with both counts bold in black or orange. The beneficiary
 * formatter shows a bold name followed by gender and age in grey.
 */
package com.selsalor.gilgamesh.zlg.patients.storage;

import android.text.Html;
import android.text.Spanned;

public class HtmlTextFormatter {
    public static Spanned formatBlackUsage(String total, String remaining) {
        return formatUsageCount("#040404", total, remaining);
    }

    public static Spanned formatOrangeUsage(String total, String remaining) {
        return formatUsageCount("#FD5C24", total, remaining);
    }

    private static Spanned formatUsageCount(String color, String total, String remaining) {
        // For example, total "10" and remaining "3" render 共10次，余3次, with 10 and 3 bold in the
        // given colour.
        return Html.fromHtml("共<font color= '" + color + "'><b>" + total + "</b></font>次，余<font color= '" + color + "'><b>" + remaining + "</b></font>次");
    }

    public static Spanned formatBeneficiaryInfo(String name, String gender, String age) {
        // &emsp; inserts an em-width space between name, gender and age.
        return Html.fromHtml("权益人：<font color= '#000000'><b>" + name + "</b></font>&emsp;<font color = '#333333'>"
                + gender
                + "&emsp;"
                + age
                + "岁</font>");
    }
}
