// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), which is not served on
// Maven Central. Only the members the app calls. The wheels are the platform DatePicker found in (or
// added to) the custom layout; the platform picker draws its own labels and dividers, so the
// center-label and divider-colour options have no visible effect here.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * A dialog showing the custom layout with a date picker; returnData() hands the picked date to the
 * OnTimeSelectListener.
 */
public class TimePickerView {

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final DatePicker datePicker;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        View root;
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
        } else {
            LinearLayout layout = new LinearLayout(options.context);
            layout.setOrientation(LinearLayout.VERTICAL);
            root = layout;
        }
        DatePicker found = findDatePicker(root);
        if (found == null) {
            found = new DatePicker(options.context);
            ((ViewGroup) root).addView(found);
        }
        datePicker = found;
        if (options.startDate != null) {
            datePicker.setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            datePicker.setMaxDate(options.endDate.getTimeInMillis());
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        String[] fields = {"year", "month", "day"};
        for (int i = 0; i < fields.length; i++) {
            if (!options.type[i]) {
                View field = datePicker.findViewById(Resources.getSystem().getIdentifier(fields[i], "id", "android"));
                if (field != null) {
                    field.setVisibility(View.GONE);
                }
            }
        }
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DatePicker found = findDatePicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Gives the picked day to the listener. There are no hour/minute/second wheels: shown ones keep
     * the initial date's values, hidden ones are 0.
     */
    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar initial = options.date != null ? options.date : Calendar.getInstance();
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                options.type[3] ? initial.get(Calendar.HOUR_OF_DAY) : 0,
                options.type[4] ? initial.get(Calendar.MINUTE) : 0,
                options.type[5] ? initial.get(Calendar.SECOND) : 0);
        // The view is always null here; the library passes the view the picker was shown for.
        options.timeSelectListener.onTimeSelect(picked.getTime(), null);
    }
}
