// Stand-in for Android-PickerView's TimePickerView under its obfuscated name
// (com.bigkoo.pickerview.a_2): the same picker as TimePickerView, with the builder a, the listener
// b and the builder's setters under short names.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class a_2 extends TimePickerView {

    public interface b {
        void a(Date date, View v);
    }

    private a_2(TimePickerView.Builder builder) {
        super(builder);
    }

    public static class a {
        private final TimePickerView.Builder builder;

        public a(Context context, final b listener) {
            builder = new TimePickerView.Builder(context, listener::a);
        }

        /** Which of year, month, day, hour, minute and second are picked. */
        public a a(boolean[] type) {
            builder.setType(type);
            return this;
        }

        /** Cancel button text. */
        public a b(String text) {
            builder.b(text);
            return this;
        }

        /** Submit button text. */
        public a a(String text) {
            builder.a(text);
            return this;
        }

        /** Range of dates that can be picked. */
        public a a(Calendar start, Calendar end) {
            builder.setRangDate(start, end);
            return this;
        }

        /** The date the picker opens on. */
        public a a(Calendar date) {
            builder.setDate(date);
            return this;
        }

        public a a(boolean cyclic) {
            builder.a(cyclic);
            return this;
        }

        public a_2 a() {
            return new a_2(builder);
        }
    }
}
