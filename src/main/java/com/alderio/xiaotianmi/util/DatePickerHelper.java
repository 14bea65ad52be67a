/*
 * Builds a date-only birthday picker from the pickerview library, limited to dates from 1970 up to
 * eighteen years before today, inside a custom layout whose finish text and cancel icon drive the
 * picker. The built picker is stored in a field because the click handlers set up in the layout
 * callback call back into it, and each build replaces that field.
 */
package com.alderio.xiaotianmi.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;

import java.util.Calendar;

public class DatePickerHelper {

    /**
     * Assigned by buildBirthdayPicker; the finish and cancel handlers read it when tapped, so it
     * must still hold the picker they belong to.
     */
    private com.bigkoo.pickerview.view.TimePickerView picker;

    public com.bigkoo.pickerview.view.TimePickerView buildBirthdayPicker(Context context, com.bigkoo.pickerview.listener.OnTimeSelectListener timeSelectedListener, Calendar selectedDate) {
        Calendar now = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 1, 1);
        Calendar endDate = Calendar.getInstance();// 最晚可选日期：18 年前的今天
        endDate.set(now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH), now.get(Calendar.DATE));

        // With no preselected date, the wheels open on the latest allowed day.
        Calendar selected = selectedDate == null ? endDate : selectedDate;

        // setType shows only the year, month and day wheels, hiding hour, minute and second.
        picker = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, timeSelectedListener)
                .setDate(selected)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel value to the
                                // OnTimeSelectListener given to the builder before the dialog
                                // closes; cancel only dismisses, so the listener never fires.
                                picker.returnData();
                                picker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
        return picker;
    }
}
