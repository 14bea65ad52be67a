/*
 * Builds the app's popups: one single-choice AlertDialog that is shown at once, and three
 * PopupWindows that are returned unshown, so the caller picks the anchor and shows them. Each
 * PopupWindow is focusable and touchable, accepts outside touches and gets an empty BitmapDrawable
 * background. Two of them reuse the same select_login layout with a vertical RecyclerView. The
 * broadcast-type menu wires its five fixed entries to one click listener.
 */
package com.alderio.xiaotianmi.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chat.proto.model.ChatProto.QuestionItem;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RealGameQuestionItemAdapter;
import com.alderio.xiaotianmi.adapter.SelectLoginItemAdapter;

import java.util.List;

/**
 * Helper getting different types of popup windows
 */
public class PopupHelper {

    /**
     * position is the index checked when the dialog opens. clickListener receives every tap on the
     * list, and the confirm button only closes the dialog, so any choice must be acted on inside
     * that listener.
     */
    public static void showSingleChoiceDialog(Context context, String[] items, DialogInterface.OnClickListener clickListener, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(items, position, clickListener);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Full-width list of titles. The height wraps the content for six or fewer titles; with seven
     * or more it is fixed at 300 dp, so the list scrolls.
     */
    public static PopupWindow showLoginSelectPopup(Context context, String[] titles, SelectLoginItemAdapter.OnTitleClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_select_login, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A long list replaces the first window instead of resizing it; the new window takes the
        // same content view, and all the settings below apply to it.
        if (titles.length > 6) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 300), true);
        }
        popupWindow.setTouchable(true);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // A non-null background is what lets outside touches dismiss the window on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.select_login_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SelectLoginItemAdapter adapter = new SelectLoginItemAdapter(context, listener);
        recyclerView.setAdapter(adapter);
        // Titles reach the adapter after it is attached to the RecyclerView, so the list is filled
        // by this call.
        adapter.setTitles(titles);
        return popupWindow;
    }

    /**
     * Menu of broadcast filters, fixed at 110 dp wide. The dismiss listener sets the activity
     * window alpha back to 1, so a caller that dims the window before showing the popup gets full
     * brightness back when it closes.
     */
    public static PopupWindow showBroadcastTypePopup(Activity activity, final View.OnClickListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window_broadcast_type, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView, DisplayUtils.dpToPx(activity, 110), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // The "new @ me" marker is visible only when cmd_message_aite_me in the "xtm" preferences
        // file is true, with false as the default. Going through SharedPrefs.getInstance also
        // makes "xtm" the file behind the shared instance.
        contentView.findViewById(R.id.pop_broad_at_me_new).setVisibility(SharedPrefs.getInstance(activity, "xtm").getBoolean("cmd_message_aite_me", false) ? View.VISIBLE : View.GONE);
        bindBroadcastTypeClicks(contentView, listener);
        return popupWindow;
    }

    /**
     * All five entries share one listener, so it must tell them apart by the id of the clicked
     * view.
     */
    private static void bindBroadcastTypeClicks(View view, View.OnClickListener listener) {
        view.findViewById(R.id.pop_broad_all).setOnClickListener(listener);
        view.findViewById(R.id.pop_broad_at_me).setOnClickListener(listener);
        view.findViewById(R.id.pop_broad_my_send).setOnClickListener(listener);
        view.findViewById(R.id.pop_broad_system).setOnClickListener(listener);
        view.findViewById(R.id.pop_broad_red_package).setOnClickListener(listener);
    }

    /**
     * Full width with a fixed 400 dp height. It reuses the login-select layout and its
     * RecyclerView id, and hands the question items directly to the adapter constructor.
     */
    public static PopupWindow showRealGameQuestionPopup(Context context, List<QuestionItem> answerList, RealGameQuestionItemAdapter.OnItemClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_select_login, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 400), true);
        popupWindow.setTouchable(true);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.select_login_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RealGameQuestionItemAdapter adapter = new RealGameQuestionItemAdapter(context, answerList, listener);
        recyclerView.setAdapter(adapter);
        return popupWindow;
    }

}
