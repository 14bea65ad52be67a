/*
 * Shows the signed-in user's profile page: avatar with pendant, nickname, an age badge styled by
 * sex, display id, gem, silver and point balances, level icon and VIP mark, plus rows that open
 * other screens or web pages. onCreateView inflates and binds the views and prepares the Glide
 * options. Whenever the fragment resumes or is shown again while MainApplication holds a user,
 * refreshUserInfo first paints that cached user. requestUserInfo then asks ApiClient for fresh
 * wealth figures, and onUserInfoMessage writes them back into the cached user and the three
 * balance views. MainApplication's featuresEnabled flag hides the appraise and help rows and turns
 * the silver row's click into a no-op.
 */
package com.alderio.xiaotianmi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.AboutActivity;
import com.alderio.xiaotianmi.activity.AccountCenterActivity;
import com.alderio.xiaotianmi.activity.HeadPendantActivity;
import com.alderio.xiaotianmi.activity.MineGiftListActivity;
import com.alderio.xiaotianmi.activity.MissionListActivity;
import com.alderio.xiaotianmi.activity.SettingActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.MarketUtils;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleMoreHintView;

import rx.functions.Action1;

public class MineFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding fills the @BindView fields and wires the @OnClick methods below, so it must come
        // before mineAppraise and mineHelp are used a few lines down.
        ButterKnife.bind(this, view);
        // These options and the placeholder request are created here so they exist before onResume
        // first calls refreshUserInfo.
        headOptions = ImageOptions.getAvatarOptions();
        pendantOptions = ImageOptions.getDefaultPicOptions();
        // The bundled default head image is loaded as a thumbnail request, so it shows while the
        // real avatar downloads.
        thumbnailRequest = Glide.with(getActivity()).load(R.drawable.headimage_default);
        // With features off, the appraise and help rows are hidden; their click handlers stay
        // bound but cannot be reached while the rows are gone.
        if (!MainApplication.getInstance().featuresEnabled) {
            mineAppraise.setVisibility(View.GONE);
            mineHelp.setVisibility(View.GONE);

        }
        return view;
    }

    @BindView(R.id.mine_head_image)
    ImageView headImage;
    @BindView(R.id.mine_head_image_pendant)
    ImageView pendantImage;
    @BindView(R.id.mine_user_name)
    TextView nameTv;
    @BindView(R.id.mine_user_age)
    TextView ageTv;
    @BindView(R.id.mine_user_id)
    TextView idTv;
    @BindView(R.id.mine_gem)
    SimpleMoreHintView gemView;
    @BindView(R.id.mine_gold)
    SimpleMoreHintView silverView;
    @BindView(R.id.mine_point)
    SimpleMoreHintView pointView;
    @BindView(R.id.mine_level)
    SimpleItemView mineLevel;
    @BindView(R.id.mine_appraise)
    SimpleItemView mineAppraise;
    @BindView(R.id.mine_help)
    SimpleItemView mineHelp;
    @BindView(R.id.dialog_mall_gift_user_vip)
    ImageView vipImage;
    /**
     * Shared by refreshUserInfo: headOptions for the avatar, pendantOptions for both the pendant
     * and the level icon.
     */
    private RequestOptions headOptions;
    private RequestOptions pendantOptions;
    private RequestBuilder<Drawable> thumbnailRequest;

    /**
     * Both refresh steps read getUserInfo without a null check, so the guard here is what protects
     * them when no user is signed in.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getInstance().getUserInfo() != null) {
            refreshUserInfo();
            requestUserInfo();
        }
    }

    /**
     * Showing or hiding a fragment does not trigger onResume, so this repeats the same refresh
     * when the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && MainApplication.getInstance().getUserInfo() != null) {
            refreshUserInfo();
            requestUserInfo();
        }
    }

    /**
     * Fills every profile view from the cached user only, with no network call; callers must
     * already have checked that getUserInfo is non-null.
     */
    private void refreshUserInfo() {
        // TextUtils.isEmpty treats null like "", so a missing URL also takes the default-image
        // branch. Loads use the application context, so they are not cancelled when the fragment
        // stops.
        if (!TextUtils.isEmpty(MainApplication.getInstance().getUserInfo().getAvatarUrl())) {
            // request a 200x200 thumbnail of the avatar
            Glide.with(MainApplication.getInstance())
                    .load(MainApplication.getInstance().getUserInfo().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .apply(headOptions)
                    .thumbnail(thumbnailRequest)
                    .into(headImage);
        } else {
            // Set explicitly because this method runs on every resume, and an avatar drawn earlier
            // would otherwise stay after the URL becomes empty.
            headImage.setImageResource(R.drawable.headimage_default);
        }
        if (!TextUtils.isEmpty(MainApplication.getInstance().getUserInfo().getPendant().getImageUrl())) {
            Glide.with(MainApplication.getInstance())
                    .load(MainApplication.getInstance().getUserInfo().getPendant().getImageUrl())
                    .apply(pendantOptions)
                    .into(pendantImage);
        } else {
            // An empty BitmapDrawable clears the pendant frame, so a pendant shown earlier
            // disappears when the user no longer has one.
            pendantImage.setImageDrawable(new BitmapDrawable());
        }
        // Appending "" turns each number into its text, so a gem count of 150 is shown as "150".
        gemView.setContentTv(MainApplication.getInstance().getUserInfo().getWealth().getGemCoin() + "");
        silverView.setContentTv(MainApplication.getInstance().getUserInfo().getWealth().getSilverCoin() + "");
        pointView.setContentTv(MainApplication.getInstance().getUserInfo().getWealth().getPoint() + "");
        nameTv.setText(MainApplication.getInstance().getUserInfo().getNickname());
        ageTv.setText(MainApplication.getInstance().getUserInfo().getAge() + "");
        // Only sex 0 gets the female colours and icon; every other value, including unexpected
        // ones, falls through to the male styling.
        if (MainApplication.getInstance().getUserInfo().getSex() == 0) {
            ageTv.setBackgroundResource(R.drawable.bg_female_10);
            ageTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_sex_color_female));
            // setCompoundDrawables draws nothing unless the drawable's bounds are already set,
            // which is why the icon comes through getDrawableWithBounds.
            ageTv.setCompoundDrawables(SystemUtils.getDrawableWithBounds(getActivity(), R.drawable.home_sex_female), null, null, null);
        } else {
            ageTv.setBackgroundResource(R.drawable.bg_male_10);
            ageTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_sex_color_male));
            ageTv.setCompoundDrawables(SystemUtils.getDrawableWithBounds(getActivity(), R.drawable.home_sex_male), null, null, null);
        }
        // The badge reads "id:" followed by the display id, so a display id of 10086 shows as
        // "id:10086".
        idTv.setText("id:" + MainApplication.getInstance().getUserInfo().getDisplayId());
        // The level icon goes into the right-hand icon view of the level row, using the same
        // options as the pendant.
        Glide
                .with(MainApplication.getInstance())
                .load(MainApplication.getInstance().getUserInfo().getLevelInfo().getIconUrl())
                .apply(pendantOptions)
                .into(mineLevel.getRightIcon());

        // Any VIP level above 0 shows the badge; 0 or a negative value hides it and frees its
        // layout space.
        if (MainApplication.getInstance().getUserInfo().getVipLevel() > 0) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.mine_head_layout)
    void clickHeadLayout() {
        startActivity(new Intent(getActivity(), AccountCenterActivity.class));

    }

    @OnClick(R.id.mine_setting)
    void clickSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }
    @OnClick(R.id.mine_about)
    void clickAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    /**
     * The web page gets a relative route under "webview_url". Unlike the balance pages, help
     * passes no "flag" extra.
     */
    @OnClick(R.id.mine_help)
    void clickHelp() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("webview_url", "?r=systemhelp/index");
        startActivity(intent);
    }

    /**
     * The gem, silver and point rows pass flag 1, 2 and 3 respectively, together with their own
     * route.
     */
    @OnClick(R.id.mine_gem)
    void clickGold() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("webview_url", "?r=user/recharge");
        startActivity(intent);
    }

    /**
     * Unlike appraise and help, this row stays visible when features are off; tapping it then does
     * nothing.
     */
    @OnClick(R.id.mine_gold)
    void clickSilver() {
        if (MainApplication.getInstance().featuresEnabled) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("webview_url", "?r=user/gemexgold");
            startActivity(intent);
        }
    }

    @OnClick(R.id.mine_gift)
    void clickGift() {
        startActivity(new Intent(getActivity(), MineGiftListActivity.class));
    }

    /**
     * Asynchronous: the server reply arrives later through the Action1 callback, keyed by the
     * cached user's id.
     */
    private void requestUserInfo() {
        ApiClient.getInstance().getUserPropertyInfo(MainApplication.getInstance().getUserInfo().getUserId(),
                new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        onUserInfoMessage(message);
                    }
                });
    }

    private void onUserInfoMessage(Message message) {
        // The reply can arrive after the fragment has left its activity or the activity is
        // closing. getActivity is checked for null first, so the other two checks cannot fail and
        // no view is touched after teardown.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // A null result from parseResult leaves both the cached user and the displayed balances
        // unchanged.
        ChatProto.ApiResponse reply = ApiClient.getInstance().parseResult(getActivity(), message);
        if (reply != null) {
            try {
                // Only the wealth part is replaced; toBuilder copies every other field of the
                // cached user into the rebuilt object.
                ChatProto.UserInfo2 tempUser = reply.getData().getUserWealth().getWealth();
                // Storing the result back means the next refreshUserInfo shows these balances at
                // once, before its own network reply arrives.
                MainApplication.getInstance().setUserInfo(MainApplication.getInstance().getUserInfo().toBuilder().setWealth(tempUser).build());
                gemView.setContentTv(tempUser.getGemCoin() + "");
                silverView.setContentTv(tempUser.getSilverCoin() + "");
                pointView.setContentTv(tempUser.getPoint() + "");
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }

    @OnClick(R.id.mine_mission)
    void clickToMission() {
        startActivity(new Intent(getActivity(), MissionListActivity.class));
    }

    @OnClick(R.id.mine_money)
    void clickMoney() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("webview_url", "?r=user/invite");
        startActivity(intent);
    }


    @OnClick(R.id.mine_point)
    void clickPoint() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("webview_url", "?r=pointshop/index");
        startActivity(intent);

    }

    /**
     * Opens the app market page for this app's own package name.
     */
    @OnClick(R.id.mine_appraise)
    void clickAppraise() {
        MarketUtils.openAppMarket(getActivity(), MainApplication.getInstance().getPackageName());
    }

    @OnClick(R.id.mine_level)
    void clickLevel() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("webview_url", "?r=user/level");
        startActivity(intent);
    }

    @OnClick(R.id.mine_head_pendant)
    void clickPendant() {
        startActivity(new Intent(getActivity(), HeadPendantActivity.class));
    }

}
