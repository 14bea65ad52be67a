/*
 * onCreateView inflates and binds the layout, then calls refresh. refresh reads each service
 * chat's ChatUserBean row by uid from the database and fills its head image, nick, time, content
 * and unread badge. Other code may call refresh at any time; it does nothing once onDestroyView
 * has unbound the views and nulled unbinder. Taps open ChatPrivateActivity with the chat's uid, or
 * open the follow and visitor lists.
 */
package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.AttentionFragmentActivity;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.activity.VisitListActivity;
import com.alderio.xiaotianmi.db.ChatUserBean;
import com.alderio.xiaotianmi.db.ChatUserBeanDao;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;

/**
 * Head of the message tab: the customer service (uid 10000) and system (uid 10001) chats with
 * their last message and unread count, and the rows to my followers, my follows and my visitors.
 */
public class MessageSystemFragment extends Fragment {

    @BindView(R.id.fragment_message_customer_head)
    ImageView customerHeadImage;
    @BindView(R.id.fragment_message_customer_unread_message)
    TextView customerUnRead;
    @BindView(R.id.fragment_message_customer_nick)
    TextView customerNick;
    @BindView(R.id.fragment_message_customer_time)
    TextView customerTime;
    @BindView(R.id.fragment_message_customer_content)
    TextView customerContent;
    @BindView(R.id.fragment_message_system_head)
    ImageView systemHeadImage;
    @BindView(R.id.fragment_message_system_unread_message)
    TextView systemUnRead;
    @BindView(R.id.fragment_message_system_nick)
    TextView systemNick;
    @BindView(R.id.fragment_message_system_time)
    TextView systemTime;
    @BindView(R.id.fragment_message_system_content)
    TextView systemContent;
    @BindView(R.id.fragment_message_me_text)
    TextView AttentMe;
    @BindView(R.id.fragment_message_mine_text)
    TextView AttentMine;

    /**
     * Non-null only while the view exists; refresh treats it as the sign that the bound fields can
     * be used.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_system, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after bind, so the row views are set before they are filled.
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields. Nulling unbinder as well makes refresh return early
        // from then on.
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Shows the stored state of both chats again; does nothing before the view exists.
     */
    public void refresh() {
        if (unbinder == null) {
            return;
        }
        showChat(10000, customerHeadImage, customerUnRead, customerNick, customerTime, customerContent);
        showChat(10001, systemHeadImage, systemUnRead, systemNick, systemTime, systemContent);
    }

    /**
     * The row keeps its layout texts until a message of that uid is stored.
     */
    private void showChat(int uid, ImageView headImage, TextView unRead, TextView nick, TextView time, TextView content) {
        // unique() gives null when no row has this uid, which the branch below handles.
        ChatUserBean bean = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder()
                .where(ChatUserBeanDao.Properties.Uid.eq(uid)).build().unique();
        if (bean == null) {
            unRead.setVisibility(View.GONE);
            return;
        }
        if (bean.getNum() > 0) {
            unRead.setVisibility(View.VISIBLE);
            // For example, num 5 shows 5, num 99 shows 99, and num 120 shows 99+.
            unRead.setText(bean.getNum() <= 99 ? "" + bean.getNum() : "99+");
        } else {
            unRead.setVisibility(View.GONE);
        }
        try {
            // A protobuf parse error is caught after the badge is already set, so only the nick,
            // time, content and head image keep their earlier values.
            ChatProto.ChatMessage message = ChatProto.ChatMessage.parseFrom(Base64.decode(bean.getMessageContent().getBytes(), Base64.DEFAULT));
            // The service account is whichever side of the message has its uid.
            ChatProto.UserInfo user = message.getFromUser().getUserId() == uid ? message.getFromUser() : message.getToUser();
            nick.setText(user.getNickname());
            // Its keys ({user}, {agree}...) shown as their texts, as the chat list shows the message.
            content.setText(SpannableTextBuilder.buildMessageSpans(getActivity(), message.getContent(), 0, message.getSegmentsList(),
                    message.getSpanSegmentsList(), message.getLinkSegmentsList(), message.getTrueContent(), message.getRedPackage(),
                    message.getFamilyInfo(), 0, false));
            time.setText(DateUtils.formatChatTime(message.getTimestamp()));
            // Glide is given the application context, so the load is not tied to this fragment's
            // lifecycle. The query appended to the URL asks for a 200 by 200 image.
            Glide.with(MainApplication.getInstance())
                    .load(user.getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .apply(ImageOptions.getAvatarOptions())
                    .into(headImage);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注我的
     */
    @OnClick(R.id.fragment_message_attention_me)
    void clickAttentionMe() {
        Intent intent = new Intent(getActivity(), AttentionFragmentActivity.class);
        // flag 1 here and flag 0 in clickMineAttention select the two different lists in
        // AttentionFragmentActivity.
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * 我关注的
     */
    @OnClick(R.id.fragment_message_mine_attention)
    void clickMineAttention() {
        Intent intent = new Intent(getActivity(), AttentionFragmentActivity.class);
        intent.putExtra("flag", 0);
        startActivity(intent);
    }

    /**
     * 访客
     */
    @OnClick(R.id.fragment_message_visit)
    void clickVisit() {
        startActivity(new Intent(getActivity(), VisitListActivity.class));
    }

    /**
     * 客服
     */
    @OnClick(R.id.fragment_message_customer)
    void clickCustomer() {
        openChat(10000);
    }

    /**
     * 系统消息
     */
    @OnClick(R.id.fragment_message_system)
    void clickSystem() {
        openChat(10001);
    }

    /**
     * Both service chats open the same private chat screen; only the uid extra, 10000 or 10001,
     * tells them apart.
     */
    private void openChat(int uid) {
        Intent intent = new Intent(getActivity(), ChatPrivateActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }
}
