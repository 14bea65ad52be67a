/*
 * Shows a bottom sheet with another user's profile card, a paged gift picker, a quantity field and
 * a send button. newInstance stores the user as protobuf bytes in the arguments, and onCreate
 * parses them back. onCreateView then binds the views, fills in the profile, requests the gift
 * list and listens on the event bus for the chosen gift. The gift list reply is cut into pages of
 * up to eight for the ViewPager, with one dot per page kept in step by onPageSelected. A
 * successful send updates the stored wealth, posts a bus event, sends a chat gift message and
 * closes the sheet.
 */
package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent2;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MainUserInfoFragment extends BottomSheetDialogFragment {

    //顶部个人信息
    @BindView(R.id.dialog_mall_gift_head)
    ImageView headImage;
    @BindView(R.id.dialog_mall_gift_pendant)
    ImageView pendantImage;
    @BindView(R.id.dialog_mall_gift_nick)
    TextView tvNick;
    @BindView(R.id.dialog_mall_gift_user_id)
    TextView tvUid;
    @BindView(R.id.dialog_mall_gift_viewpager)
    ViewPager viewPager;
    @BindView(R.id.fragment_mall_gift_dot_layout)
    LinearLayout dotsLayout;
    @BindView(R.id.dialog_gift_edit)
    EditText editGift;
    @BindView(R.id.dialog_gift_cb)
    CheckBox giftCb;
    @BindView(R.id.dialog_mall_gift_layout)
    LinearLayout vipLayout;
    @BindView(R.id.dialog_mall_gift_user_vip)
    ImageView vipImage;
    @BindView(R.id.dialog_mall_gift_age)
    TextView ageTv;
    @BindView(R.id.dialog_mall_gift_talk)
    TextView talkTv;

    /**
     * Holds the gift pages; setupGiftPages creates it, and handleMessage reads the page count from
     * it when building dots.
     */
    private TabFragmentAdapter pagerAdapter;
    /**
     * The profile shown in the sheet, parsed in onCreate; it stays null if the bytes are missing
     * or unreadable, and onCreateView then dismisses.
     */
    private ChatProto.UserInfo userInfo;
    /**
     * Index of the highlighted page; onPageSelected only moves it to positions that have a dot.
     */
    int currentPage = 0;
    private ImageView[] dots;
    /**
     * Page fragments in ViewPager order; each one is handed the selected gift when the event bus
     * delivers it.
     */
    List<Fragment> giftFragments = new ArrayList<>();
    /**
     * Opened in onCreateView and released in onDestroy.
     */
    private Subscription subscription;

    /**
     * Set from the event bus; sendGift refuses to send while it is null.
     */
    private ChatProto.GiftInfo selectedGift = null;

    /**
     * Stores the user as bytes because fragment arguments hold Bundle types, not protobuf objects.
     */
    public static MainUserInfoFragment newInstance(ChatProto.UserInfo userInfo) {
        MainUserInfoFragment fragment = new MainUserInfoFragment();
        Bundle args = new Bundle();
        args.putByteArray("userinfo", userInfo.toByteArray());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one written in newInstance.
            byte[] bytes = args.getByteArray("userinfo");
            if (bytes != null) {
                try {
                    userInfo = ChatProto.UserInfo.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse failure userInfo stays null, which onCreateView treats as no
                    // user.
                    e.printStackTrace();
                }
            }
        }
        // Applies the custom bottom-sheet theme here so it is set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mall_send_gift, container, false);
        // Binds the annotated fields and click handlers to the inflated layout; this must run
        // before any view field is used below.
        ButterKnife.bind(this, view);
        // A missing user or a user id of 0 leaves nothing to show, so the sheet closes without
        // loading gifts or subscribing.
        if (userInfo == null || userInfo.getUserId() == 0) {
            dismiss();
        } else {
            bindUserInfo();
            subscribeMessages();
            // Only events whose conversationId is 128 are handled: their conversationType becomes
            // the selected gift and is passed to addGift on every page fragment.
            subscription = EventBus.getInstance().observe(MessageEvent2.class).subscribe(new Action1<MessageEvent2>() {
                @Override
                public void call(MessageEvent2 event) {
                    if (event.conversationId == 128) {
                        selectedGift = event.conversationType;
                        for (Fragment fragment : giftFragments) {
                            ((GiftRecyclerViewFragment) fragment).addGift(selectedGift);
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling back into a destroyed fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Fills the header from userInfo; it needs userInfo non-null and the views bound, which
     * onCreateView ensures before calling it.
     */
    public void bindUserInfo() {

        RequestOptions headOptions = ImageOptions.getAvatarOptions();
        RequestOptions pendantOptions = ImageOptions.getDefaultPicOptions();
        // The bundled default head image serves as thumbnail, so a placeholder shows until the
        // avatar arrives.
        RequestBuilder<Drawable> thumbnail = Glide.with(this).load(R.drawable.headimage_default);
        // Appends a fixed size query (w 200, h 200) to the avatar URL and loads it with the
        // application context.
        Glide.with(MainApplication.getInstance()).load(userInfo.getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(thumbnail).apply(headOptions).into(headImage);

        // The pendant is loaded only when it has an image URL; otherwise pendantImage keeps its
        // layout default.
        if (!TextUtils.isEmpty(userInfo.getPendant().getImageUrl())) {
            Glide.with(MainApplication.getInstance()).load(userInfo.getPendant().getImageUrl()).apply(pendantOptions).into(pendantImage);
        }

        tvNick.setText(SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()));
        tvUid.setText("id:" + userInfo.getDisplayId());

        // Any VIP level above 0 shows both VIP views and tints the nick and id with the VIP
        // colour; 0 or below hides them and uses the normal colour.
        if (userInfo.getVipLevel() > 0) {
            vipLayout.setVisibility(View.VISIBLE);
            vipImage.setVisibility(View.VISIBLE);
            tvNick.setTextColor(ContextCompat.getColor(getActivity(), R.color.god_vip_color));
            tvUid.setTextColor(ContextCompat.getColor(getActivity(), R.color.god_vip_color));
        } else {
            vipLayout.setVisibility(View.GONE);
            vipImage.setVisibility(View.GONE);
            tvNick.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_message_content_color));
            tvUid.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_message_content_color));
        }

        //年龄
        ageTv.setText(userInfo.getAge() + "");
        // Sex 0 gets the female background, colour and icon; every other value falls to the male
        // style.
        if (userInfo.getSex() == 0) {
            ageTv.setBackgroundResource(R.drawable.bg_female_10);
            ageTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_sex_color_female));
            Drawable drawable = SystemUtils.getDrawableWithBounds(getActivity(), R.drawable.home_sex_female);
            ageTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            ageTv.setBackgroundResource(R.drawable.bg_male_10);
            ageTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_sex_color_male));
            Drawable drawable = SystemUtils.getDrawableWithBounds(getActivity(), R.drawable.home_sex_male);
            ageTv.setCompoundDrawables(drawable, null, null, null);
        }

        // On your own card the talk button is hidden; sendGift repeats the same self check.
        if (userInfo.getUserId() == MainApplication.getInstance().getUserInfo().getUserId()) {
            talkTv.setVisibility(View.GONE);
        }

    }

    private void subscribeMessages() {
        // Requests the gift list with argument 1; handleMessage processes the reply.
        ApiClient.getInstance().getGiftList(1, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleMessage(message);
            }
        });
    }

    private void handleMessage(Message messageReceived) {
        // The reply may arrive after the host activity is gone; returning early avoids touching
        // views or showing toasts for it.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // A null result leaves the pager empty.
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(getActivity(), messageReceived);
        if (apiResponse != null) {
            try {
                List<ChatProto.GiftInfo> giftList = apiResponse.getData().getGiftList().getGiftsList();
                setupGiftPages(giftList);
                // Dots are built only after the adapter exists, because their count comes from it.
                setupDots(pagerAdapter.getCount());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void setupGiftPages(List<ChatProto.GiftInfo> giftList) {

        // 每页最多 8 个礼物
        for (int i = 0; i < giftList.size(); i += 8) {
            // The last page takes the remainder: with 19 gifts, i runs 0, 8 and 16, giving pages
            // of 8, 8 and 3; an empty list gives no pages.
            GiftRecyclerViewFragment giftRecyclerViewFragment = GiftRecyclerViewFragment.newInstance(i + 8 < giftList.size() ? giftList.subList(i, i + 8) : giftList.subList(i, giftList.size()));
            giftFragments.add(giftRecyclerViewFragment);
        }

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), giftFragments, null);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Rebuilds the indicator row with one ImageView per page, then highlights the current page.
     */
    private void setupDots(int count) {
        // Clears old dots so a rebuild does not append to them.
        dotsLayout.removeAllViews();

        dots = new ImageView[count];
        /*
         * 用for循环根据页数把图片依次添加到ImageView数组中
         * 同时创建一个LinearLayout参数对象
         * 把这个参数设置给每个ImageView对象
         */
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 10 on each side, so neighbouring dots sit 20 px apart.
        layoutParams.setMargins(10, 0, 10, 0);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(getActivity());
            dotsLayout.addView(dots[i], layoutParams);
        }

        // Applies the selected and unselected backgrounds now, since no page change has fired yet.
        onPageSelected(currentPage);
    }

    /**
     * Called by the binding when the pager selects a page, and directly from setupDots.
     */
    @OnPageChange(R.id.dialog_mall_gift_viewpager)
    void onPageSelected(int position) {

        // A position past the last dot is ignored, and the previous page stays current.
        if (position < dots.length) {
            currentPage = position;
        }
        for (int i = 0; i < dots.length; i++) {
            // The current dot gets the selected background and every other dot the unselected one;
            // with 3 dots and currentPage 1, dot 1 is selected and dots 0 and 2 are not.
            dots[currentPage].setBackgroundResource(R.drawable.dot_vip);
            if (currentPage != i) {
                dots[i].setBackgroundResource(R.drawable.dot_vip_nor);
            }
        }

        viewPager.setCurrentItem(currentPage);
    }

    @OnClick(R.id.dialog_mall_gift_to_main_page)
    void clickToMainPage() {
        Intent intent = new Intent(getActivity(), UserMainPageActivity.class);
        intent.putExtra("uid", userInfo.getUserId());
        startActivity(intent);
        // Closes the sheet so it is not left above the new screen.
        this.dismiss();
    }

    @OnClick(R.id.dialog_mall_gift_talk)
    void clickToTalk() {
        // Opens a private chat, passing the full profile as protobuf bytes in the same form
        // newInstance uses.
        Intent intent = new Intent(getActivity(), ChatPrivateActivity.class);
        //序列化
        intent.putExtra("userinfo", userInfo.toByteArray());
        startActivity(intent);
        this.dismiss();
    }

    @OnClick(R.id.dialog_gift_num_delete)
    void clickDelete() {

        // An empty field resets to 1; otherwise the count drops by one but never below 1, so 1
        // stays 1 and 5 becomes 4.
        if (TextUtils.isEmpty(editGift.getText().toString())) {
            editGift.setText("1");
            // Keeps the cursor at the end of the new text.
            editGift.setSelection(editGift.getText().length());
        } else {
            int num = Integer.parseInt(editGift.getText().toString()) - 1;
            num = num > 0 ? num : 1;
            editGift.setText(num + "");
            editGift.setSelection(editGift.getText().length());
        }

    }

    @OnClick(R.id.dialog_gift_num_add)
    void clickAdd() {
        // An empty field becomes 1; otherwise the count rises by one and is capped at 9999, so
        // 9999 stays 9999.
        if (TextUtils.isEmpty(editGift.getText().toString())) {
            editGift.setText("1");
            editGift.setSelection(editGift.getText().length());
        } else {
            int num = Integer.parseInt(editGift.getText().toString()) + 1;
            num = num > 9999 ? 9999 : num;
            editGift.setText(num + "");
            editGift.setSelection(editGift.getText().length());
        }
    }

    @OnClick(R.id.fragment_mall_gift_send_button)
    void sendGift() {

        // The checks run in order: self, then gift chosen; each failure shows a toast and sends
        // nothing.
        if (userInfo.getUserId() == MainApplication.getInstance().getUserInfo().getUserId()) {
            SystemUtils.showToast(getActivity(), "不能给自己送礼");
            return;
        }
        if (selectedGift == null) {
            SystemUtils.showToast(getActivity(), "请先选择一个礼物");
            return;
        }

        // An empty quantity counts as 1, so the parse below has a number.
        if (TextUtils.isEmpty(editGift.getText().toString())) {
            editGift.setText("1");
        }

        // Sends the recipient id, the fixed argument 3, the quantity, the checkbox state and the
        // chosen gift; handleGiftSent processes the reply.
        ApiClient.getInstance().giveGift(userInfo.getUserId(), 3, Integer.parseInt(editGift.getText().toString()), giftCb.isChecked(), selectedGift, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleGiftSent(message);
            }
        });
    }

    private void handleGiftSent(Message messageReceived) {
        // The loading dialog closes before the lifecycle check, so it goes away even if the
        // activity is gone.
        SystemUtils.dismissLoadingDialog();
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(getActivity(), messageReceived);
        if (apiResponse != null) {
            try {
                SystemUtils.showToast(getActivity(), apiResponse.getResult().getMessage());
                // Protobuf messages are immutable, so the stored current user is rebuilt through a
                // builder with the wealth from the gift result.
                MainApplication.getInstance().setUserInfo(MainApplication.getInstance().getUserInfo().toBuilder().setWealth(apiResponse.getData().getGiftResult().getWealth()).build());
                // Posts int event 21 on the bus after the wealth update.
                EventBus.getInstance().postInt(21);
                // Sends a chat gift message to the recipient, whose id is passed as a string.
                ChatMessageSender.sendGiftMessage("" + this.userInfo.getUserId(), apiResponse.getData().getGiftResult().getGiftMessage(), this.userInfo);
                this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }
}
