/*
 * Shows a list of user pendants in a RecyclerView and lets the user tap a pendant's image, buy it,
 * or switch its use on or off. Each row's clickable views carry their row position as their view
 * id, so the shared listeners read v.getId() to find the pendant in `pendants`. Buy and use clicks
 * store the chosen pendant in a field and open a confirm dialog. On confirm,
 * ApiClient.operatePendant is called, and its reply goes to onPendantResult. That method shows the
 * server message, requests fresh user info through reloadPendants and posts a 145 state event.
 * setPendants replaces the list and redraws every row.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.UserInfo;
import com.chat.proto.model.ChatProto.UserPendant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UserPendantItemAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private List<UserPendant> pendants = new ArrayList<>();
    /**
     * Row whose image was last tapped; -1 until the first tap.
     */
    private int selectedPosition = -1;
	private View.OnClickListener imageClickListener;

	/**
	 * Set by buyClickListener before its dialog opens and read when the dialog's OK fires, so the
	 * confirm acts on the pendant that opened the dialog.
	 */
	private UserPendant selectedBuyPendant;
	private View.OnClickListener buyClickListener;
	private OptionDialog buyDialog;
	private View.OnClickListener buyDialogListener;

	/**
	 * Same hand-off as the buy fields: set on the use click, read on the use dialog's OK.
	 */
	private UserPendant selectedUsePendant;
	private View.OnClickListener useClickListener;
	private OptionDialog useDialog;
	private View.OnClickListener useDialogListener;

	RequestOptions requestOptions;

	public UserPendantItemAdapter(Activity pActivity, FragmentManager pFragmentManager) {
		activity = pActivity;
		requestOptions = ImageOptions.getDefaultPicOptions();
		//挂架选择
		imageClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                int pos = v.getId();
                selectedPosition = pos;
                notifyDataSetChanged();
                UserPendant pendant = pendants.get(pos);
                // Posts event 144 with the tapped pendant's image URL.
                EventBus.getInstance().postIntText(144, pendant.getPendant().getImageUrl());
			}
		};

		//购买挂架
		buyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = v.getId();
				selectedBuyPendant = pendants.get(pos);

				// The gem format is the default; only priceType 2 switches to the gold format.
				// Both formats use the same price value, so price 30 with type 2 gives the gold
				// string and any other type gives the gem string.
				String gemText = String.format(activity.getString(R.string.str_gem_num), selectedBuyPendant.getPendant().getPrice());
				String goldText = gemText;
				if (selectedBuyPendant.getPendant().getPriceType() == 2) {
					goldText = String.format(activity.getString(R.string.str_gold_num), selectedBuyPendant.getPendant().getPrice());
				}
				String textContent = String.format(activity.getString(R.string.str_buy_pendant_tips), goldText, selectedBuyPendant.getPendant().getName());

				// buyDialogListener is read when this click runs, which is after the constructor
				// has assigned it below, so the dialog gets a non-null listener.
				buyDialog = new OptionDialog(activity)
						.showTitleMsg(activity.getString(R.string.str_dialog_title), textContent, buyDialogListener);
				buyDialog.show();
			}
		};
		buyDialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the dialog's ok_cancel and ok_sure buttons are handled; any other id does
				// nothing.
				switch (v.getId()) {
					case R.id.ok_cancel:
						if (buyDialog != null && buyDialog.isShowing()) {
							buyDialog.dismiss();
						}
						break;
					case R.id.ok_sure:
						if (buyDialog != null && buyDialog.isShowing()) {
							buyDialog.dismiss();
						}
						// A buy sends the pendant id with fixed arguments 1 and 1, and the reply
						// is passed to onPendantResult.
						if (selectedBuyPendant != null) {
							ApiClient.getInstance().operatePendant(1, 1, selectedBuyPendant.getPendant().getId(),
									new Action1<Message>() {
										@Override
										public void call(Message msg) {
											onPendantResult(msg);
										}
									});
						}
						break;
				}
			}
		};

		//使用或取消使用挂架
		useClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = v.getId();
				selectedUsePendant = pendants.get(pos);

				// The prompt follows the pendant's current used flag: "use this avatar pendant?"
				// when unused, and "cancel using this avatar pendant?" when used.
				String textContent = "是否使用该头像挂架？";
				if (selectedUsePendant.getUsed()) {
					textContent = "是否取消使用该头像挂架？";
				}

				useDialog = new OptionDialog(activity)
						.showTitleMsg(activity.getString(R.string.str_dialog_title), textContent, useDialogListener);
				useDialog.show();
			}
		};
		useDialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ok_cancel:
						if (useDialog != null) useDialog.dismiss();
						break;
					case R.id.ok_sure:
						if (useDialog != null) useDialog.dismiss();
						// Posts event 144 before the server replies: the image URL when turning
						// use on, or an empty string when turning it off.
						if (!selectedUsePendant.getUsed()) {
							EventBus.getInstance().postIntText(144, selectedUsePendant.getPendant().getImageUrl());
						} else {
							EventBus.getInstance().postIntText(144, "");
                        }
						// The operation code comes from the used flag: a used pendant sends 3 to
						// cancel, and an unused one sends 2. The second argument is 0, where the
						// buy path sends 1.
						int pendantType = selectedUsePendant.getUsed() ? 3 : 2;
						ApiClient.getInstance().operatePendant(pendantType, 0, selectedUsePendant.getPendant().getId(),
								new Action1<Message>() {
									@Override
									public void call(Message msg) {
										onPendantResult(msg);
									}
								});
						break;
				}
			}
		};
	}

	@Override
	public int getItemCount() {
		return getPendantCount();
	}

	private void onPendantResult(Message msg) {
		// The reply can arrive after the screen has closed, so a destroyed or finishing activity
		// ends handling before any toast is shown.
		if (activity.isDestroyed() || activity.isFinishing()) {
			return;
		}
		ApiResponse response = ApiClient.getInstance().parseResult(activity, msg);
		if (response == null) {
			return;
		}
		// An exception from reading the response or starting the refresh shows the decode-error
		// toast instead of crashing.
		try {
			SystemUtils.showToast(activity, response.getResult().getMessage());

			reloadPendants();

			ChatStateEvent event = new ChatStateEvent(145, 0);
			EventBus.getInstance().post(event);
		} catch (Exception e) {
			e.printStackTrace();
			SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
		}
	}

	/**
	 * Does not touch `pendants`; it only requests user info for the cached user id with argument 1
	 * and hands the reply to handleUserInfoResult.
	 */
	private void reloadPendants() {
		// Reads the cached user's id; this throws if no user info is cached.
		int userId = MainApplication.getInstance().getUserInfo().getUserId();
		ApiClient.getInstance().getUserInfo(userId, 1,
				new Action1<Message>() {
					@Override
					public void call(Message msg) {
						handleUserInfoResult(msg);
					}
				});
	}

	private void handleUserInfoResult(Message msg) {
		// Uses the application instance as its context, so unlike onPendantResult it does not
		// check the activity's state.
		ApiResponse response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
		if (response == null) {
			return;
		}
		try {
			UserInfo userInfo = response.getData().getUserInfoResult().getUserInfo();
			MainApplication.getInstance().setUserInfo(userInfo);

			// The avatar URL is stored in the "xtm_phone" preferences under a key built from the
			// last login phone plus "_phone_url".
			String phone = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").getString("last_login_phone", "");
			SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").putString(phone + "_phone_url", response.getData().getUserInfoResult().getUserInfo().getAvatarUrl());
		} catch (Exception e) {
			e.printStackTrace();
			SystemUtils.showToast(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.str_msg_decode_error));
		}
	}

	public int getPendantCount() {
		// A null list counts as zero rows.
		return pendants != null ? pendants.size() : 0;
	}
	@NonNull
	public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_userpendant_gridview, parent, false);
		return new ListViewHolder(view);
	}
	/**
	 * Each clickable view gets the row position as its id, because the three listeners read
	 * getId() to find the pendant. The ids are set again on every bind, so recycled rows point at
	 * their new position.
	 */
	public void bindViewHolder(@NonNull ListViewHolder holder, int position) {
		// 用 id 保存位置，点击时取回对应条目
		holder.pendantImage.setId(position);
		holder.pendantImage.setOnClickListener(imageClickListener);

		UserPendant pendant = pendants.get(position);

		// Shows the expire time followed by "到期" (expires).
		holder.priceText.setText(pendant.getExpireTime() + "到期");
		// text01 shows the cancel label when the pendant is in use and the use label otherwise.
		// The use listener reads getUsed again at click time, so the label and the action stay in
		// step.
		if (pendant.getUsed()) {
            holder.text01.setText(R.string.str_pendant_cancel);
            holder.text01.setBackgroundResource(R.drawable.pendant_cancel);
		} else {
            holder.text01.setText(R.string.str_pendant_used);
            holder.text01.setBackgroundResource(R.drawable.pendant_used);
		}
		holder.text01.setId(position);
		holder.text01.setOnClickListener(useClickListener);

        holder.text02.setText(R.string.str_pendant_buy2);
		holder.text02.setId(position);
		holder.text02.setOnClickListener(buyClickListener);

        // Loads the image with the application context and the default options from the
        // constructor.
        Glide.with(MainApplication.getInstance()).load(pendant.getPendant().getImageUrl())
                .apply(requestOptions)
                .into(holder.pendantImage);
	}

	public void setPendants(List<UserPendant> pendants) {
		// Keeps the given list itself rather than a copy, then redraws every row.
		this.pendants = pendants;
		notifyDataSetChanged();
	}
	/**
	 * ButterKnife.bind fills the four fields from the row view through the matching ViewBinding.
	 */
	public class ListViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item_pendant_image)
		ImageView pendantImage;
		@BindView(R.id.item_pendant_price)
		TextView priceText;
        @BindView(R.id.item_pendant_text01)
		TextView text01;
		@BindView(R.id.item_pendant_text02)
		TextView text02;
		public ListViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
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
}
