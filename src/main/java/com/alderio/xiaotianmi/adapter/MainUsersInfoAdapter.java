/*
 * Feeds a RecyclerView with user profile rows, an optional banner header above them, and a
 * placeholder footer row. getItemViewType, getItemCount and onBindViewHolder all share the
 * headCount offset to map a list position to a user index. setUsers and setBanners swap in new
 * data and refresh the whole list. Tapping a user row opens that user's page, and tapping a banner
 * slide opens its link in a web view.
 */
package com.alderio.xiaotianmi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainUsersInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Either 0 or 1, set only by setBanners; every user position is shifted by this amount.
     */
    private int headCount = 0;// 头部个数
	/**
	 * A constant; it is counted in getItemCount, but it only becomes a footer row when the user
	 * list is empty.
	 */
	private int footerCount = 1;// 尾部个数
	Context context;
	private RequestOptions headOptions;// 头像options
	private RequestOptions levelOptions;// 等级options
    private LinearLayout.LayoutParams levelParams;
    ArrayList<ChatProto.UserInfo> users = new ArrayList<>();// 用户数据
	private String timeStatusText;// 在线状态文字
	private View.OnClickListener itemClickListener;
    /**
     * Built once from the default head drawable and reused as the placeholder thumbnail for every
     * avatar load.
     */
    private RequestBuilder<Drawable> headRequest;
    private List<ChatProto.BannerData> bannerItems;
    private OnBannerListener bannerListener;

	public MainUsersInfoAdapter(Context context) {
        this.context = context;
        headOptions = ImageOptions.getAvatarOptions();
        levelOptions = ImageOptions.getDefaultPicOptions();
        headRequest = Glide.with(this.context).load(R.drawable.headimage_default);
        timeStatusText = context.getString(R.string.str_time_status);
        // One listener shared by all user rows; the row's view id carries its user index, which
        // onBindViewHolder sets.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatProto.UserInfo userInfo = users.get(v.getId());
                int uid = userInfo.getUserId();
                if (uid != 10001) {
                    Intent intent = new Intent(MainUsersInfoAdapter.this.context, UserMainPageActivity.class);
                    intent.putExtra("uid", userInfo.getUserId());
                    MainUsersInfoAdapter.this.context.startActivity(intent);
                }
            }
        };

        bannerListener = new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position is the slide index, and it matches bannerItems because that same list
                // is handed to the banner in onBindViewHolder.
                ChatProto.BannerData itemData = bannerItems.get(position);
                String url = itemData.getUrl();
                // A slide with an empty or null URL does nothing when tapped.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(MainUsersInfoAdapter.this.context, WebViewActivity.class);
                    intent.putExtra("webview_url", url);
                    MainUsersInfoAdapter.this.context.startActivity(intent);
                }
            }
        };
	}

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 1 a user row, 2 the footer.
        if (position < headCount) {
            return 0;
        }

        int totalCount = headCount + users.size();
        if (position >= totalCount) {
            return 2;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
	    // Example: 3 users and 1 header give 2 + 1 + 1 = 4 rows, positions 0 to 3, all below 1 +
	    // 3, so the last user is shown and no footer appears. With no users the count is headCount
	    // + 1, leaving exactly one footer row.
	    return getUserItemCount() + headCount + footerCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
	    if(viewType == 0){ // 头部
            View headView = LayoutInflater.from(context).inflate(R.layout.item_main_user_head_banner, parent, false);
            viewHolder = new HeadViewHolder(headView);

            int screenWidth = DisplayUtils.getScreenWidth(context);
            // Keeps the banner at 200/1080 of the screen width, using integer math, so a 720 px
            // screen gives 720 * 200 / 1080 = 133 px.
            int targetHeight = screenWidth * 200 / 1080;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, targetHeight);
            ((HeadViewHolder) viewHolder).banner.setLayoutParams(layoutParams);
        } else if(viewType == 2){ // 尾部
            View view = LayoutInflater.from(context).inflate(R.layout.item_empty_tv, parent,false);
            viewHolder = new EmptyViewHolder(view);
        } else{
	        // 列表
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_user_info, parent,false);
            viewHolder = new ListViewHolder(view);
        }
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if(getItemViewType(position) == 0){
            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            //设置图片加载器
            holder.banner.setImageLoader(new GlideImageLoader());
            //设置轮播时间
            holder.banner.setDelayTime(3000);
            //设置点击事件
            holder.banner.setOnBannerListener(bannerListener);
            //设置指示器位置（当banner模式中有指示器时）
            holder.banner.setIndicatorGravity(6);
            // 设置图片集合
            if (bannerItems != null) {
                // setBanners makes a header row exist only when bannerItems is non-empty, so the
                // slides are set and started only for real data.
                holder.banner.setImages(bannerItems);
                //banner设置方法全部调用完毕时最后调用
                holder.banner.start();
            }
        } else if (getItemViewType(position) == 2) {
            // end
        } else {
            ListViewHolder holder = (ListViewHolder) viewHolder;
            // Stores the user index in the view id so the shared itemClickListener can find the
            // user; for example, with a header, position 3 maps to users index 2.
            holder.itemView.setId(position - headCount);
            holder.itemView.setOnClickListener(itemClickListener);

            // Same offset as the id above, so a tap and the display refer to the same user. The
            // avatar URL gets a fixed query suffix, and headRequest shows the default head image
            // until the avatar loads.
            ChatProto.UserInfo userInfo = users.get(position - headCount);
            // head
            Glide.with(MainApplication.getAppContext()).load(userInfo.getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(headRequest).apply(headOptions).into(holder.headView);
            // level
            int levelIconHeight = userInfo.getLevelInfo().getIconHeight();
            // Draws the icon 15 dp high with its aspect ratio kept: if 15 dp is 45 px and the icon
            // is 60 x 30, the width is 45 * 60 / 30 = 90 px. A height of zero or less falls back
            // to WRAP_CONTENT, which also avoids dividing by zero.
            int levelWidth = levelIconHeight > 0 ? DisplayUtils.dpToPx(context, 15) * userInfo.getLevelInfo().getIconWidth() / levelIconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
            levelParams = new LinearLayout.LayoutParams(levelWidth, DisplayUtils.dpToPx(context, 15));
            levelParams.setMarginStart(DisplayUtils.dpToPx(context, 5));
            levelParams.gravity = Gravity.CENTER_VERTICAL;
            holder.levelImage.setLayoutParams(levelParams);
            Glide.with(MainApplication.getAppContext()).load(userInfo.getLevelInfo().getIconUrl()).apply(levelOptions).into(holder.levelImage);

            holder.itemNick.setText(SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()));
            holder.tvContent.setText(userInfo.getSignature());
            // Sex 0 gets the female styling and any other value the male styling. Both branches
            // set the background, color and icon, so a recycled row keeps nothing from its
            // previous user.
            if (userInfo.getSex() == 0) {
                holder.tvAge.setBackgroundResource(R.drawable.bg_female_10);
                holder.tvAge.setTextColor(ContextCompat.getColor(context, R.color.app_sex_color_female));
                // setCompoundDrawables uses the drawable's existing bounds rather than its
                // intrinsic size.
                holder.tvAge.setCompoundDrawables(SystemUtils.getDrawableWithBounds(context, R.drawable.home_sex_female), null, null, null);
            } else {
                holder.tvAge.setBackgroundResource(R.drawable.bg_male_10);
                holder.tvAge.setTextColor(ContextCompat.getColor(context, R.color.app_sex_color_male));
                holder.tvAge.setCompoundDrawables(SystemUtils.getDrawableWithBounds(context, R.drawable.home_sex_male), null, null, null);
            }

            // Appending an empty string turns the int into text; passing the int directly would
            // call the setText overload that treats it as a string resource id.
            holder.tvAge.setText(userInfo.getAge() + "");
            holder.tvLocation.setText(userInfo.getLocation());

            // When the user's status equals the resource text, the time is shown dark with the
            // small online icon. Otherwise it uses the hint color with its icons cleared, so a
            // recycled row loses any earlier icon.
            if (timeStatusText.equals(userInfo.getTimeStatus())){
                holder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.app_title_black));
                holder.tvTime.setCompoundDrawables(SystemUtils.getDrawableWithBounds(context, R.drawable.message_smallonline), null, null, null);
            } else {
                holder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.app_hint_color));
                holder.tvTime.setCompoundDrawables(null, null, null, null);
            }

            holder.tvTime.setText(userInfo.getTimeStatus());// 最后在线时间
        }

    }

	/**
	 * 获取用户列表条目数
	 */
	private int getUserItemCount() {
        // Returns one less than the list size, or 0 for an empty list; getItemCount adds the
        // footer back, so a non-empty list still yields size + headCount rows.
        int userCount = users.size();
        if (userCount == 0) {
            return 0;
        } else {
            return userCount - 1;
        }
	}

	public void setUsers(ArrayList<ChatProto.UserInfo> users) {
		// Keeps the given list itself, not a copy; it must not be null, because getItemCount calls
		// size on it.
		this.users = users;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置广告位数据
	 * @param banners 数据
	 */
	public void setBanners(List<ChatProto.BannerData> banners) {
		// A null or empty list hides the header row. The header count moves every user row, so
		// all rows are refreshed.
		this.bannerItems = banners;
        if (bannerItems != null && bannerItems.size() > 0) {
            this.headCount = 1;
        } else {
            this.headCount = 0;
        }
        this.notifyDataSetChanged();
	}

	// 头部
    class HeadViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_main_user_banner)
        Banner banner;

        HeadViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind creates the matching generated binding, which fills banner from
            // itemView.
            ButterKnife.bind(this,itemView);
        }
    }

    // 尾部
    class EmptyViewHolder extends RecyclerView.ViewHolder{

        /**
         * Footer rows have no bound fields, and onBindViewHolder leaves them as inflated.
         */
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 列表
	public class ListViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.item_main_user_head)
		ImageView headView;
		@BindView(R.id.item_main_user_name)
		TextView itemNick;
		@BindView(R.id.item_main_user_content)
		TextView tvContent;
		@BindView(R.id.item_main_user_age)
		TextView tvAge;
		@BindView(R.id.item_main_user_location)
		TextView tvLocation;
		@BindView(R.id.item_main_user_time)
		TextView tvTime;
        @BindView(R.id.item_main_user_level)
        ImageView levelImage;

		public ListViewHolder(View itemView) {
			super(itemView);
			// Fills all seven annotated fields; a missing view id throws here.
			ButterKnife.bind(this,itemView);
		}
	}
}
