// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), built on the
// framework DatePicker and TimePicker in a dialog. type[] says which of year, month, day, hour,
// minute and second are picked; the day fields show a DatePicker, the hour and minute fields a
// TimePicker (the framework has no seconds picker: seconds are kept from the start date). The
// submit button reports the picked Date to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String cancelText;
    private final String submitText;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date;

    protected TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        type = builder.type;
        cancelText = builder.cancelText;
        submitText = builder.submitText;
        startDate = builder.startDate;
        endDate = builder.endDate;
        date = builder.date;
    }

    /** Shows the picker. */
    public void e() {
        final Calendar picked = Calendar.getInstance();
        if (date != null) {
            picked.setTimeInMillis(date.getTimeInMillis());
        }
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);
        if (type[0] || type[1] || type[2]) {
            datePicker.init(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                    picked.get(Calendar.DAY_OF_MONTH), null);
            if (startDate != null) {
                datePicker.setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                datePicker.setMaxDate(endDate.getTimeInMillis());
            }
            content.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(picked.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(picked.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (dialog, which) -> {
                    if (content.indexOfChild(datePicker) >= 0) {
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                    if (content.indexOfChild(timePicker) >= 0) {
                        picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        picked.set(Calendar.MINUTE, timePicker.getMinute());
                    }
                    listener.onTimeSelect(picked.getTime(), content);
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private Calendar startDate;
        private Calendar endDate;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Cancel button text. */
        public Builder b(String text) {
            cancelText = text;
            return this;
        }

        /** Submit button text. */
        public Builder a(String text) {
            submitText = text;
            return this;
        }

        /** Earliest and latest dates that can be picked; null leaves that end open. */
        public Builder setRangDate(Calendar start, Calendar end) {
            startDate = start;
            endDate = end;
            return this;
        }

        /** The date the picker opens on; without it, now. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Whether the wheels wrap around: the framework pickers' spinners always do. */
        public Builder a(boolean cyclic) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }

        public TimePickerView a() {
            return build();
        }
    }
}
