/*
 * Lists user tasks, one action button per row, with the button's label and colours set from the
 * task's finished and rewarded flags. The button stores its row position as its view id, and
 * clickListener reads it back to pick the task. A finished task that has not been rewarded claims
 * its reward through doUserTaskReward. An unfinished task opens a screen chosen by listType and
 * the task id through one of three navigate methods. Server replies that parse successfully post
 * BusEvent 22 carrying listType after 500 ms.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.UserTask;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.AccountCenterActivity;
import com.alderio.xiaotianmi.activity.AlbumManageActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UserTaskListAdapter extends RecyclerView.Adapter {
	private Activity activity;
    private View.OnClickListener clickListener;
	private List<UserTask> tasks = new ArrayList<>();
	/**
	 * Fixed at construction; it picks which navigate method an unfinished task's click uses, and
	 * any value other than 1, 2 or 3 makes that click do nothing.
	 */
	private int listType = 0;
	public UserTaskListAdapter(Activity activity, int pType) {
		this.activity = activity;
		this.listType = pType;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = view.getId();
                final UserTask task = tasks.get(pos);
                // A task that is finished and already rewarded falls through both branches, so its
                // click does nothing.
                if (task.getFinished()) {  //领取奖励
                    if (!task.getRewarded()) {
                        // The loading dialog is dismissed first thing in the callback, before the
                        // activity check, so it closes even if the screen is gone.
                        SystemUtils.showLoadingDialog(activity, true);
                        ApiClient.getInstance().doUserTaskReward(task.getId(),
                                new Action1<Message>() {
                                    @Override
                                    public void call(Message msg) {
                                        SystemUtils.dismissLoadingDialog();
                                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                            ApiResponse resp = ApiClient.getInstance().parseResult(activity, msg);
                                            if (resp != null) {
                                                SystemUtils.showToast(activity, resp.getResult().getMessage());

                                                // Posts event 22 with this list's type after a 500
                                                // ms delay.
                                                BusEvent busEvent = new BusEvent(22, listType);
                                                EventBus.getInstance().postWithDelay(busEvent, 500L);
                                            }
                                        }
                                    }
                                });
                    }
                } else {     //去完成任务
                    switch (listType) {
                        case 1:
                            // The task id is passed as the code that picks the destination.
                            navigateByType(task.getId());
                            break;
                        case 2:
                            navigateByRewardCode(task.getId());
                            break;
                        case 3:
                            navigateByOtherCode(task.getId());
                            break;
                    }
                }
            }
        };
	}

	/**
	 * Maps ids 1–4 and 8 to the main screen on tab 2, ids 5 and 7 to the account center, id 6 to
	 * album management, and id 9 to the recharge web page; any other id opens nothing. For
	 * example, id 7 starts AccountCenterActivity.
	 */
	private void navigateByType(int taskType) {
        Intent intent;
		switch (taskType) {
			case 1:
            case 2:
            case 3:
            case 4:
            case 8:
				intent = new Intent(activity, MainAppActivity.class);
				intent.putExtra("main_tab", 2);
				activity.startActivity(intent);
				break;
			case 5:
            case 7:
				intent = new Intent(activity, AccountCenterActivity.class);
				activity.startActivity(intent);
				break;
			case 6:
				intent = new Intent(activity, AlbumManageActivity.class);
				activity.startActivity(intent);
				break;
			case 9:
				// 跳转到充值中心
				intent = new Intent(activity, WebViewActivity.class);
				// The web view gets flag 1 and the relative URL "?r=user/recharge".
				intent.putExtra("flag", 1);
				intent.putExtra("webview_url", "?r=user/recharge");
				activity.startActivity(intent);
				break;
		}
	}

    /**
     * Code 1001 sends a day-login upload instead of opening a screen. Code 1003 opens main tab 3,
     * and codes 1002 and 1004–1008 open the recharge page. Any other code does nothing.
     */
    private void navigateByRewardCode(int rewardCode) {
        Intent intent;
        switch (rewardCode) {
            case 1001:
				SystemUtils.showLoadingDialog(activity, true);
                // Uses the same reply pattern as the reward claim: dismiss the loader, check the
                // activity, toast the message, then post the delayed event 22.
                ApiClient.getInstance().uploadDayLogin(new Action1<Message>() {
                    @Override
                    public void call(Message msg) {
                        SystemUtils.dismissLoadingDialog();
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            ApiResponse resp = ApiClient.getInstance().parseResult(activity, msg);
                            if (resp != null) {
                                SystemUtils.showToast(activity, resp.getResult().getMessage());

                                BusEvent busEvent = new BusEvent(22, listType);
                                EventBus.getInstance().postWithDelay(busEvent, 500L);
                            }
                        }
                    }
                });
                break;
            case 1002:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
            case 1003:
                intent = new Intent(activity, MainAppActivity.class);
                intent.putExtra("main_tab", 3);
                activity.startActivity(intent);
                break;
            case 1004:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
            case 1005:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
            case 1006:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
            case 1007:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
            case 1008:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Codes 2001–2003 open the main screen on tab 2. Unlike the other two navigate methods, every
     * other code, including unknown ones, opens the recharge page.
     */
    private void navigateByOtherCode(int rewardCode) {
        Intent intent;
        switch (rewardCode) {
            case 2001:
            case 2002:
            case 2003:
                intent = new Intent(activity, MainAppActivity.class);
                intent.putExtra("main_tab", 2);
                activity.startActivity(intent);
                break;
            default:
                // 跳转到充值中心
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("webview_url", "?r=user/recharge");
                activity.startActivity(intent);
                break;
        }
    }

	@Override
	public int getItemCount() {
		return getTaskCount();
	}
	public int getTaskCount() {
		// A null list counts as zero rows.
		return tasks != null ? tasks.size() : 0;
	}
	@NonNull
	public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_user_task_list, parent, false);
		return new ListViewHolder(view);
	}
	/**
	 * The button has three states. Finished and rewarded gives the reward label on a gray outline
	 * with hint-coloured text. Finished but not rewarded gives the claim label on gold. Unfinished
	 * gives the to-do label on blue.
	 */
	public void bindViewHolder(@NonNull ListViewHolder holder, int position) {
		UserTask task = tasks.get(position);

		holder.recordName.setText(task.getName());
		if (task.getFinished()) {
			if (task.getRewarded()) {
                holder.recordSure.setText(R.string.str_task_reward);
                holder.recordSure.setBackgroundResource(R.drawable.bg_bai_5_gray_stroke);
                holder.recordSure.setTextColor(ContextCompat.getColor(activity, R.color.app_hint_color));
			} else {
                holder.recordSure.setText(R.string.str_get_singin);
                holder.recordSure.setBackgroundResource(R.drawable.bg_gold_5);
                holder.recordSure.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }
		} else {
            holder.recordSure.setText(R.string.str_todo_task);
            holder.recordSure.setBackgroundResource(R.drawable.bg_blue_5);
            holder.recordSure.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        // Rows are recycled, so a non-zero gem amount must set VISIBLE again, or a row hidden for
        // an earlier zero-gem task would stay hidden.
        if (task.getGem() == 0) {
            holder.recordGem.setVisibility(View.GONE);
        } else {
            holder.recordGem.setVisibility(View.VISIBLE);
            // Fills the gem format string with the task's gem amount.
            holder.recordGem.setText(String.format(activity.getString(R.string.str_gem_num), task.getGem()));
        }
        // Same zero-hides rule as the gem view, applied to the gold amount.
        if (task.getGold() == 0) {
            holder.recordSilver.setVisibility(View.GONE);
        } else {
            holder.recordSilver.setVisibility(View.VISIBLE);
            holder.recordSilver.setText(String.format(activity.getString(R.string.str_gold_num), task.getGold()));
        }
        // 用 id 保存位置，点击时取回对应任务
        holder.recordSure.setId(position);
        // One shared listener serves every row; it tells rows apart only by the id set just above.
        holder.recordSure.setOnClickListener(clickListener);
	}

	public void setTasks(List<UserTask> pTasks) {
		// Keeps the given list itself rather than a copy, then redraws every row.
		this.tasks = pTasks;
		notifyDataSetChanged();
	}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ListViewHolder.
        bindViewHolder((ListViewHolder)holder, position);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return  createListViewHolder(parent, viewType);
    }

    /**
     * ButterKnife.bind fills the four fields from the row view through the matching ViewBinding.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_user_task_name)
        TextView recordName;
        @BindView(R.id.item_user_task_gem)
        TextView recordGem;
        @BindView(R.id.item_user_task_gold)
        TextView recordSilver;
        @BindView(R.id.item_user_task_sure)
        Button recordSure;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
