/*
 * A single Dialog whose show methods each set a different layout, size the window, attach
 * listeners and return this for chaining; none of them calls show(). The window is the screen
 * width times a ratio wide (0.5 for loading, 0.8 for the rest), wraps its content in height and
 * dims the background to 0.3. Menus that take OnOptionSelectedListener report 0 or 1 and dismiss
 * themselves. The others hand one shared View.OnClickListener to several views, so the caller
 * tells the views apart by id and dismisses the dialog itself.
 */
package com.alderio.xiaotianmi.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.SharedPrefs;

public class OptionDialog extends Dialog {
    public OptionDialog(Context context) {
        super(context, R.style.EditDialog);
    }

    public OptionDialog showLoading() {
        setContentView(R.layout.dialog_loading2);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.5d);
        ImageView imageView = (ImageView) findViewById(R.id.loadingImg);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed instead of easing at the
        // start and end of each turn.
        rotateAnimation.setInterpolator(lin);
        if (rotateAnimation != null) {
            imageView.startAnimation(rotateAnimation);
        }
        return this;
    }

    public OptionDialog showPictureChooser(final OnOptionSelectedListener listener) {
        setContentView(R.layout.dialog_choose_picture);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        // tv_local reports 0 and tv_photo reports 1. The listener runs before the dialog is
        // dismissed.
        findViewById(R.id.tv_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(0);
                OptionDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(1);
                OptionDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * The same listener serves the group, report and block entries.
     */
    public OptionDialog showUserPageMore(View.OnClickListener listener) {
        setContentView(R.layout.dialog_user_page_more);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        findViewById(R.id.tv_to_group).setOnClickListener(listener);
        findViewById(R.id.tv_to_report).setOnClickListener(listener);
        findViewById(R.id.tv_to_black).setOnClickListener(listener);
        return this;
    }

    public OptionDialog showChatMore(int noticeId, int relation, View.OnClickListener listener) {
        setContentView(R.layout.dialog_chat_more);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        findViewById(R.id.tv_to_user_main).setOnClickListener(listener);
        findViewById(R.id.tv_to_add_friend).setOnClickListener(listener);

        TextView textView = (TextView) findViewById(R.id.tv_to_add_friend);
        // Relation 2 shows the cancel-follow label, and any other value shows the follow label.
        if(relation == 2) {
            textView.setText(R.string.str_cancel_attention);
        } else {
            textView.setText(R.string.str_attention);
        }

        findViewById(R.id.tv_to_report).setOnClickListener(listener);
        findViewById(R.id.tv_to_black).setOnClickListener(listener);

        // For noticeId 10000 the report and block entries are hidden. Their listeners stay
        // attached, but a GONE view cannot be clicked.
        if (noticeId == 10000){
            findViewById(R.id.tv_to_report).setVisibility(View.GONE);
            findViewById(R.id.tv_to_black).setVisibility(View.GONE);
        }
        return this;
    }

    public OptionDialog showTitleMsg(String title, String msg, View.OnClickListener listener) {
        setContentView(R.layout.dialog_title_msg);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        ((TextView) findViewById(R.id.msg)).setText(msg);
        ((TextView) findViewById(R.id.title)).setText(title);
        // Both buttons share the listener, and the dialog does not dismiss itself on either one.
        findViewById(R.id.ok_cancel).setOnClickListener(listener);
        findViewById(R.id.ok_sure).setOnClickListener(listener);
        return this;
    }

    public OptionDialog showTitleMsgOnly(String title, String msg, View.OnClickListener listener) {
        setContentView(R.layout.dialog_title_msg_only);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        ((TextView) findViewById(R.id.msg)).setText(msg);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.ok_sure).setOnClickListener(listener);
        return this;
    }

    public OptionDialog showUserSelect(Context context,View.OnClickListener listener) {
        setContentView(R.layout.dialog_main_user_select);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        RadioButton userSelectRbAll = (RadioButton) findViewById(R.id.user_select_rb_all);
        userSelectRbAll.setOnClickListener(listener);
        RadioButton userSelectRbNan = (RadioButton) findViewById(R.id.user_select_rb_nan);
        userSelectRbNan.setOnClickListener(listener);
        RadioButton userSelectRbNv = (RadioButton) findViewById(R.id.user_select_rb_nv);
        userSelectRbNv.setOnClickListener(listener);

        // -1: all, 1: male (nan), 0: female (nv)
        int choose = SharedPrefs.getInstance(context, "xtm").getInt("select_sex", -1);
        switch (choose){
            case -1:
                userSelectRbAll.setChecked(true);
                break;
            case 1:
                userSelectRbNan.setChecked(true);
                break;
            case 0:
                userSelectRbNv.setChecked(true);
                break;
        }
        return this;
    }

    public OptionDialog showReport(Context context, AdapterView.OnItemClickListener listener) {
        setContentView(R.layout.dialog_user_report);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        ListView listView = (ListView) findViewById(R.id.dialog_report_listview);
        // The listener receives the position of the tapped reason in R.array.report_reason.
        listView.setOnItemClickListener(listener);
        String[] stringArray = context.getResources().getStringArray(R.array.report_reason);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_report_text_center, stringArray));
        return this;
    }

    public OptionDialog showLuckyStarMore(final OnOptionSelectedListener listener) {
        setContentView(R.layout.dialog_lucky_star_more);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        // tv_lastest_record reports 0 and tv_user_record reports 1, and each dismisses the dialog
        // after the listener runs.
        findViewById(R.id.tv_lastest_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(0);
                OptionDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_user_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(1);
                OptionDialog.this.dismiss();
            }
        });
        return this;
    }

    public OptionDialog showRedThunderMore(final OnOptionSelectedListener listener) {
        setContentView(R.layout.dialog_red_thund_more);
        applyDialogSize(getWindow().getAttributes(), getContext(), 0.8d);
        // tv_thunder_jieshao reports 0 and tv_thunder_record reports 1, and each dismisses the
        // dialog afterward.
        findViewById(R.id.tv_thunder_jieshao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(0);
                OptionDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_thunder_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(1);
                OptionDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Changes the given attributes in place using the default display's width in pixels. For
     * example, a 1080 px screen at 0.8 gives a width of 864 px.
     */
    public static void applyDialogSize(WindowManager.LayoutParams lp, Context context, double ratio) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // -2 is WRAP_CONTENT.
        lp.height = -2;
        lp.width = (int) (((double) dm.widthPixels) * ratio);
        lp.dimAmount = 0.3f;
    }

    public interface OnOptionSelectedListener {
        /**
         * i is the index of the chosen entry, as assigned by each show method that uses this
         * listener.
         */
        void onOptionSelected(int i);
    }
}
