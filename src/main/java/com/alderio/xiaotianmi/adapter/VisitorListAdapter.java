/*
 * Shows visitor records in a RecyclerView, one row per visitor with name, sex icon, visit time,
 * avatar and a level icon sized from its reported dimensions. setItems swaps the list and redraws
 * it. Binding stores each row's position as its view id, and one shared click listener reads that
 * id back to open the visitor's profile page.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto.UserInfo;
import com.chat.proto.model.ChatProto.VisitorInfo;

import java.util.ArrayList;
import java.util.List;

public class VisitorListAdapter extends RecyclerView.Adapter<VisitorListAdapter.ListViewHolder> {

	private Activity activity;

	/**
	 * Replaced as a whole by setItems and may become null, which dataSize treats as empty.
	 */
	private List<VisitorInfo> items = new ArrayList<>();

	RequestOptions options;

	RequestOptions levelOptions;

	private LinearLayout.LayoutParams levelParams;

	/**
	 * Request for the bundled default head image, built once and used as the thumbnail while each
	 * avatar loads.
	 */
	private RequestBuilder<Drawable> imageRequest;

	private View.OnClickListener itemClickListener;

	public class ListViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item_attention_head)
		ImageView headImage;
		@BindView(R.id.item_attention_name)
		TextView nameTv;
		@BindView(R.id.item_attention_sex_iv)
		ImageView sexIv;
		@BindView(R.id.item_attention_time)
		TextView timeTv;
		@BindView(R.id.item_attention_level)
		ImageView levelImage;
		@BindView(R.id.item_attention_remark)
		TextView remarkTv;
		@BindView(R.id.item_attention_cancel_attention)
		TextView cancelAtt;

		public ListViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	public VisitorListAdapter(Activity activity) {
		this.activity = activity;

		options = ImageOptions.getAvatarOptions();
		levelOptions = ImageOptions.getDefaultPicOptions();
		imageRequest = Glide.with(this.activity).load(Integer.valueOf(R.drawable.headimage_default));

		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is the adapter position set in bindListViewHolder, so it indexes items
				// directly; a visitor whose user id is 10001 opens nothing.
				int id = v.getId();
				UserInfo u = items.get(id).getUser();
				if (u.getUserId() != 10001) {
					Intent intent = new Intent(activity, UserMainPageActivity.class);
					intent.putExtra("uid", u.getUserId());
					activity.startActivity(intent);
				}
			}
		};
	}

	@Override
	public int getItemCount() {
		return dataSize();
	}

	public int dataSize() {
		return items != null ? items.size() : 0;
	}

	@Override
	@NonNull
	public VisitorListAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createListViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull VisitorListAdapter.ListViewHolder holder, int position) {
		bindListViewHolder(holder, position);
	}


	@NonNull
	public VisitorListAdapter.ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, because RecyclerView adds the row itself.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_attention_list, parent, false);
		return new ListViewHolder(view);
	}

	public void bindListViewHolder(@NonNull ListViewHolder holder, int position) {
		// the position is stored as the view id for the click listener
		holder.itemView.setId(position);
		holder.itemView.setOnClickListener(itemClickListener);
		//数据
		VisitorInfo visitor = items.get(position);
		UserInfo user = visitor.getUser();
		String nickName = SystemUtils.getRemarkOrDefault(user.getUserId(), user.getNickname());
		holder.nameTv.setText(nickName);
		// A sex value of 0 shows the female symbol; any other value shows the male one.
		if (user.getSex() == 0) {
			holder.sexIv.setImageResource(R.drawable.message_symbol_female);
		} else {
			holder.sexIv.setImageResource(R.drawable.message_symbol_male);
		}
		// The visit time is multiplied by 1000 as a long, turning seconds into milliseconds for
		// formatting without int overflow.
		holder.timeTv.setText(DateUtils.formatDateTime(visitor.getTime() * 1000L));
		//图像
		Glide.with(MainApplication.getInstance()).load(user.getAvatarUrl() + "?imageView2/1/w/200/h/200").apply(options).thumbnail(imageRequest).into(holder.headImage);
		//动态设置等级大小
		int iconHeight = user.getLevelInfo().getIconHeight();
		// Height is fixed at 15dp and width keeps the icon's aspect ratio, with integer division
		// after the multiply; if dpToPx(15) returns 45 and the icon is 60x20, the width is 45 * 60
		// / 20 = 135 px. An icon height of 0 falls back to wrap-content width instead of dividing
		// by zero.
		int width = iconHeight != 0 ? DisplayUtils.dpToPx(activity, 15) * user.getLevelInfo().getIconWidth() / iconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
		// A fresh LayoutParams is made on every bind, so holders never share one; the field only
		// keeps the latest.
		levelParams = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(activity, 15));
		levelParams.setMarginStart(DisplayUtils.dpToPx(activity, 5));
		levelParams.gravity = Gravity.CENTER_VERTICAL;
		holder.levelImage.setLayoutParams(levelParams);
		//等级图像
		Glide.with(MainApplication.getInstance()).load(user.getLevelInfo().getIconUrl()).apply(levelOptions).into(holder.levelImage);

		// The remark and cancel views in the row layout are hidden for every visitor row.
		holder.remarkTv.setVisibility(View.GONE);
		holder.cancelAtt.setVisibility(View.GONE);
	}

	public void setItems(List<VisitorInfo> list) {
		// Keeps the caller's list rather than a copy and redraws every row.
		this.items = list;
		notifyDataSetChanged();
	}

}
