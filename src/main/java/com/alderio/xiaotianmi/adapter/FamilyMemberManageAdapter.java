/*
 * Lists family members for management; each row shows avatar, level badge, VIP mark, a role tag or
 * a manage button, join time, activity value and nickname with a sex symbol. setItems replaces the
 * list and redraws, onCreateViewHolder inflates a row and binds its views, and onBindViewHolder
 * fills it from the member at that position. Only the manage text takes clicks: binding stores the
 * row position as its view id, and the shared listener uses that id to open MemberManagerFragment
 * for that member. Whether the role tag or the manage button shows depends on the signed-in user's
 * role in MainApplication's familyInfo.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.FamilyMember;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.fragment.MemberManagerFragment;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberManageAdapter extends RecyclerView.Adapter {

    private View.OnClickListener clickListener;

    RequestOptions iconOptions;
    RequestOptions levelOptions;
    private RequestBuilder<Drawable> iconRequest;
    private LinearLayout.LayoutParams levelLayoutParams;

    private List<FamilyMember> items = new ArrayList<>();
    private Activity activity;


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    public FamilyMemberManageAdapter(Activity activity, final FragmentManager fragmentManager) {
        this.activity = activity;

        // Avatar loads get avatar options plus the default head image as thumbnail; level badges
        // get the default picture options and no thumbnail.
        this.iconOptions = ImageOptions.getAvatarOptions();
        this.levelOptions = ImageOptions.getDefaultPicOptions();
        this.iconRequest = Glide.with(this.activity).load(Integer.valueOf(R.drawable.headimage_default));

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the clicked view's id holds the item position
                int position = v.getId();
                // The whole member record, not only its user, goes to the manage dialog.
                MemberManagerFragment.newInstance(items.get(position)).show(fragmentManager, MemberManagerFragment.class.getName());
            }
        };
    }


    @Override
    public int getItemCount() {
        return getListSize();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_family_manage_icon)
        ImageView iconImage;
        @BindView(R.id.item_family_manage_name)
        TextView tvName;
        @BindView(R.id.item_family_manage_level)
        ImageView levelImage;
        @BindView(R.id.item_family_manage_vip)
        ImageView vipImage;
        @BindView(R.id.item_family_manage_tv)
        TextView tvRole;
        @BindView(R.id.item_family_manage_tv2)
        TextView tvManage;
        @BindView(R.id.item_family_manage_time)
        TextView tvTime;
        @BindView(R.id.item_family_manage_value)
        TextView tvValue;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public int getListSize() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_family_member_manage, parent, false);
        return new ListViewHolder(view);
    }

    public void bindListViewHolder(@NonNull ListViewHolder viewHolder, int position) {
        // The row position becomes the view id for the click listener, and it is rewritten on each
        // bind because holders are recycled.
        viewHolder.tvManage.setId(position);
        viewHolder.tvManage.setOnClickListener(clickListener);

        FamilyMember member = items.get(position);
        // 显示用户头像
        Glide.with(MainApplication.getInstance()).load(member.getUser().getAvatarUrl() + "?imageView2/1/w/200/h/200").apply(iconOptions).thumbnail(iconRequest).into(viewHolder.iconImage);
        // 显示用户等级
        int levelIconHeight = member.getUser().getLevelInfo().getIconHeight();
        // Keeps the badge 15 dp tall and scales its width by the icon's aspect ratio; for example,
        // if dpToPx gives 45 and the icon is 60 by 20, the width is 45 * 60 / 20 = 135 px.
        // Multiplying before dividing avoids integer truncation, and a zero height falls back to
        // wrap content so nothing divides by zero.
        int levelWidth = levelIconHeight != 0 ? DisplayUtils.dpToPx(activity, 15) * member.getUser().getLevelInfo().getIconWidth() / levelIconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
        // New params are built on every bind; the field only holds the ones most recently passed
        // to a row.
        levelLayoutParams = new LinearLayout.LayoutParams(levelWidth, DisplayUtils.dpToPx(activity, 15));
        levelLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        viewHolder.levelImage.setLayoutParams(levelLayoutParams);

        // Without an icon URL the local male grade image is set, which also replaces any badge
        // left from a recycled row.
        if (!TextUtils.isEmpty(member.getUser().getLevelInfo().getIconUrl())) {
            Glide.with(MainApplication.getInstance()).load(member.getUser().getLevelInfo().getIconUrl()).apply(levelOptions).into(viewHolder.levelImage);
        } else {
            viewHolder.levelImage.setImageResource(R.drawable.grade_male);
        }

        // If the signed-in user's family role is 1, every row shows role tags and hides the manage
        // button; any other role hides the tags and may show the manage button.
        if (MainApplication.getInstance().familyInfo.getRole() == 1) {
            viewHolder.tvManage.setVisibility(View.GONE);
            viewHolder.tvRole.setVisibility(View.VISIBLE);

            // The tag is made visible just above, so role 1 hides it again; roles 2 and 3 share
            // one background color and role 4 has its own.
            switch (member.getRole()) {
                case 1:
                    viewHolder.tvRole.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.tvRole.setText(R.string.str_group_level_2);
                    viewHolder.tvRole.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_role_2));
                    break;
                case 3:
                    viewHolder.tvRole.setText(R.string.str_group_level_3);
                    viewHolder.tvRole.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_role_2));
                    break;
                case 4:
                    viewHolder.tvRole.setText(R.string.str_group_level_4);
                    viewHolder.tvRole.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_role_4));
                    break;
                default:
                    break;
            }
        } else {
            viewHolder.tvRole.setVisibility(View.GONE);
            // The signed-in user's own row never shows the manage button, and neither do members
            // with role 2.
            if (MainApplication.getInstance().getUserInfo().getUserId() == member.getUser().getUserId()) {
                // 自己
                viewHolder.tvManage.setVisibility(View.GONE);
            } else {
                if (member.getRole() == 2) {
                    viewHolder.tvManage.setVisibility(View.GONE);
                } else {
                    viewHolder.tvManage.setVisibility(View.VISIBLE);
                }
            }
        }

        // 显示用户VIP
        if (member.getUser().getVipLevel() > 0) {
            viewHolder.vipImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipImage.setVisibility(View.GONE);
        }

        // Join time is shown as received, followed by a joined label, and the activity value gets
        // a fixed prefix.
        viewHolder.tvTime.setText(member.getJoinTime() + "加入");
        viewHolder.tvValue.setText("活跃度：" + member.getActiveValue());
        viewHolder.tvName.setText(member.getUser().getNickname());
        // Sex 0 gets the female symbol and every other value the male one; setCompoundDrawables
        // draws drawables at their existing bounds, so the helper is expected to return them with
        // bounds set.
        if (member.getUser().getSex() == 0) {
            // 女
            viewHolder.tvName.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_female), null);
        } else {
            // 男
            viewHolder.tvName.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_male), null);
        }
    }

    public void setItems(List<FamilyMember> items) {
        // The caller's list object is kept, not copied, so later edits to it appear only after
        // another notify call.
        this.items = items;
        this.notifyDataSetChanged();
    }

}
