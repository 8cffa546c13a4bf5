// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app
// calls. show() opens an android.app.DatePickerDialog; its OK button (or returnData()) hands the date to the
// listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date = Calendar.getInstance();
    private DatePickerDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** The date the picker shows when it opens. */
    public void setDate(Calendar date) {
        if (date != null) {
            this.date.setTimeInMillis(date.getTimeInMillis());
        }
        if (dialog != null) {
            dialog.updateDate(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH),
                    this.date.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new DatePickerDialog(context,
                    (view, year, month, dayOfMonth) -> {
                        date.set(year, month, dayOfMonth);
                        // Here the view passed on is the DatePicker, and in returnData it is null
                        // when the picker was never shown. Android-PickerView passes the view that
                        // was clicked. Only year, month and day change; the time of day is not
                        // picked.
                        listener.onTimeSelect(date.getTime(), view);
                    },
                    date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            DatePicker picker = dialog.getDatePicker();
            if (startDate != null) {
                picker.setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                picker.setMaxDate(endDate.getTimeInMillis());
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Hands the date now chosen in the picker to the listener. */
    public void returnData() {
        DatePicker picker = dialog != null ? dialog.getDatePicker() : null;
        if (picker != null) {
            date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
        listener.onTimeSelect(date.getTime(), picker);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
