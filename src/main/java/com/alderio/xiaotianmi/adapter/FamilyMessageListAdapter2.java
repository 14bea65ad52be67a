/*
 * Feeds a RecyclerView chat list from ChatGroupMessageBean rows whose message content is Base64
 * text of a protobuf ChatMessage, and each method that needs the message decodes it again from the
 * bean. getItemViewType returns 0 when the sender's user id equals the logged-in user's id and 1
 * otherwise. createHolder picks the right or left layout from that value and wraps both in the
 * same LeftListViewHolder. bindMessage loads the avatar, hands the message to one binder per
 * content type that shows its own part of the shared layout and hides the rest, then sets the send
 * status and the time label. Clickable views get their row position as view id so the caller's
 * shared listeners can find the item.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.ChatMessage;
import com.chat.proto.model.ChatProto.TextSegment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.ChatGroupMessageBean;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.List;

public class FamilyMessageListAdapter2 extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, so getItemCount reads the list's current size each time it is
     * asked.
     */
    private List<ChatGroupMessageBean> messages;
    private Activity activity;
    /**
     * These listeners are shared by every row; the binders set the clicked view's id to the row
     * position so a handler can look the row up through view.getId().
     */
    private View.OnClickListener headClickListener;
    private View.OnClickListener redClickListener;
    private View.OnClickListener photoClickListener;
    private View.OnClickListener voiceClickListener;
    RequestOptions requestOptions;
    private RequestOptions photoRequestOptions;
    /**
     * Row whose voice icon is animated; the starting value -1 matches no position, so no row
     * animates.
     */
    private int playingVoicePosition = -1;

    /**
     * Both fields hold the one request for the default head image, passed to thumbnail() so it
     * shows while a real avatar loads.
     */
    private RequestBuilder<Drawable> selfAvatarRequest, otherAvatarRequest;

    public FamilyMessageListAdapter2(Activity activity, List<ChatGroupMessageBean> messages,
                                     View.OnClickListener headClickListener, View.OnClickListener redClickListener,
                                     View.OnClickListener photoClickListener, View.OnClickListener voiceClickListener) {
        this.activity = activity;
        this.messages = messages;
        this.headClickListener = headClickListener;
        this.redClickListener = redClickListener;
        this.photoClickListener = photoClickListener;
        this.voiceClickListener = voiceClickListener;
        requestOptions = ImageOptions.getAvatarOptions();
        photoRequestOptions = ImageOptions.getDefaultPicOptions();
        selfAvatarRequest = Glide.with(activity).load(R.drawable.headimage_default);
        otherAvatarRequest = selfAvatarRequest;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder returns a LeftListViewHolder for every view type.
        LeftListViewHolder holder=(LeftListViewHolder)viewHolder;
        bindMessage(holder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return getMessageCount();
    }

    private int getMessageCount(){
        // A null list is shown as an empty list with 0 rows.
        return messages != null ? messages.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Each call decodes and parses the stored message again, and the binders call this method
        // several times per row, so one bind repeats this work.
        byte[] data = Base64.decode(messages.get(position).getMessageContent().getBytes(), Base64.DEFAULT);
        ChatMessage message = null;
        try {
            message = ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // For example, a sender id of 42 with a logged-in user id of 42 gives type 0 and the right
        // layout; any other sender id gives type 1.
        if(message.getFromUser().getUserId() == MainApplication.getInstance().getUserInfo().getUserId()){
            return 0;
        }else {
            return 1;
        }
    }

    @NonNull
    public LeftListViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        LeftListViewHolder viewHolder;
        if(viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_left_message, parent, false);
            viewHolder = new LeftListViewHolder(view);
        }else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_right_message, parent, false);
            viewHolder = new LeftListViewHolder(view);
        }
        return viewHolder;
    }

    public void bindMessage(@NonNull LeftListViewHolder holder, int position) {
        // The view's id is replaced by the row position so headClickListener can tell which row's
        // avatar was tapped.
        holder.headImage.setId(position);
        holder.headImage.setOnClickListener(headClickListener);
        ChatGroupMessageBean bean=messages.get(position);
        byte[] data = Base64.decode(bean.getMessageContent().getBytes(), Base64.DEFAULT);
        ChatMessage message = null;
        try {
            message = ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Own messages take the avatar URL from the stored user info, not from the message's
        // sender.
        if(getItemViewType(position) == 0){
            // The query suffix asks the image host for a 200x200 crop. The shared request passed
            // to thumbnail() is reused for every self avatar.
            Glide.with(MainApplication.getInstance()).load(MainApplication.getInstance().getUserInfo().getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(selfAvatarRequest).apply(requestOptions).into(holder.headImage);
        }else{
            // A sender id of 10001 gets the fixed message_systemmsg drawable, and no image is
            // requested from the network.
            if (message.getFromUser().getUserId() == 10001 ){
                holder.headImage.setImageResource(R.drawable.message_systemmsg);
            }else {
                Glide.with(MainApplication.getInstance()).load(message.getFromUser().getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(otherAvatarRequest).apply(requestOptions).into(holder.headImage);
            }
        }

        // Types 1 and 9 both go to bindTextMessage. Any type not listed here hides the content
        // layout and shows str_beyond_message in the hint view instead.
        if(message.getContentType() == 1) {
            bindTextMessage(holder, message, position, bean.getId());
        }else if(message.getContentType() == 3) {
            bindVoiceMessage(holder, position, message);
        }  else if(message.getContentType() == 4) {
            bindRedPacketMessage(holder, position, message);
        }else if(message.getContentType() == 2) {
            bindPhotoMessage(holder, position, message);
        }  else if(message.getContentType() == 8) {
            bindSystemMessage(holder, position, message);
        }else if(message.getContentType() == 9) {
            bindTextMessage(holder, message, position, bean.getId());
        }else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.textHint.setVisibility(View.VISIBLE);
            holder.textHint.setText(R.string.str_beyond_message);
        }
        // Status and time are set for every content type, after the content, so they run on
        // recycled rows too.
        bindStatus(holder, position, bean, message);
        bindTime(holder, position, message);
    }

    /**
     * Shows the whole message in textHint with the content layout hidden. The message's own color
     * is used when parseColor gives a non-zero value; a result of 0 falls back to mall_input_hint.
     */
    private void bindSystemMessage(@NonNull LeftListViewHolder holder, int position, ChatMessage message) {
        holder.contentLayout.setVisibility(View.GONE);
        holder.textHint.setVisibility(View.VISIBLE);
        List<TextSegment> textSegmentArrayList = message.getSegmentsList();
        List<TextSegment> mentions = message.getSpanSegmentsList();
        int parseColor = SpannableTextBuilder.parseColor(message.getTextColor());
        if (parseColor != 0) {
            holder.textHint.setTextColor(parseColor);
        } else {
            holder.textHint.setTextColor(ContextCompat.getColor(activity, R.color.mall_input_hint));
        }
        holder.textHint.setText(SpannableTextBuilder.buildMessageSpans(activity, message.getContent(),0, textSegmentArrayList, mentions, message.getLinkSegmentsList(), message.getTrueContent(), message.getRedPackage(),null,-1L,true));
        // Without LinkMovementMethod the clickable spans from the builder would not react to taps.
        holder.textHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only own messages (type 0) can show a status icon. Status 0 hides it. Status 1 shows the
     * rotating sending icon while the message is under 30 seconds old and the failed icon after
     * that. Status 2 shows the failed icon, and any other value hides it. For example, status 1
     * with a timestamp 10 s old shows the spinner, while 45 s old shows the failed icon.
     */
    private void bindStatus(@NonNull LeftListViewHolder holder, int position, ChatGroupMessageBean bean, ChatMessage message){
        holder.statusImage.setId(position);
        if(getItemViewType(position) == 0) {
            if(bean.getStatus() == 0){
                holder.statusImage.setVisibility(View.GONE);
                holder.statusImage.setOnClickListener(null);
            }else{
                holder.statusImage.setVisibility(View.VISIBLE);
                if(bean.getStatus()==1){
                    // The message timestamp is compared with System.currentTimeMillis, so it is
                    // taken as milliseconds; 30000 is the 30 second sending window.
                    if(System.currentTimeMillis() - message.getTimestamp() < 30000){
                        holder.statusImage.setImageResource(R.drawable.status_sending);
                        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_loading);
                        // LinearInterpolator keeps the rotation at a constant speed instead of
                        // easing in and out.
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        holder.statusImage.startAnimation(rotateAnimation);
                        holder.statusImage.setOnClickListener(null);
                    }else {
                        holder.statusImage.setImageResource(R.drawable.status_failed);
                    }

                }else if(bean.getStatus()==2){
                    holder.statusImage.setImageResource(R.drawable.status_failed);
                }else {
                    holder.statusImage.setVisibility(View.GONE);
                    holder.statusImage.setOnClickListener(null);
                }
            }
        } else {
            holder.statusImage.setVisibility(View.GONE);
            holder.statusImage.setOnClickListener(null);
        }
    }

    /**
     * Own photos load from the local file when it still exists, which avoids downloading an image
     * that is already on the device. Otherwise, and for every other sender, the URL is loaded with
     * the same crop suffix set to 100 by 150.
     */
    private void bindPhotoMessage(@NonNull LeftListViewHolder holder, int position, ChatMessage message) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.VISIBLE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.photoImage.setId(position);
        holder.photoImage.setOnClickListener(photoClickListener);
        if(getItemViewType(position) == 0) {
            File file = new File(message.getMediaContent().getLocalPath());
            if (file.exists()) {
                Glide.with(MainApplication.getInstance()).load(message.getMediaContent().getLocalPath()).apply(photoRequestOptions).into(holder.photoImage);
            } else {
                Glide.with(MainApplication.getInstance()).load(message.getMediaContent().getUrl() + "?imageView2/1/w/100/h/150").apply(photoRequestOptions).into(holder.photoImage);
            }
        }else {
            Glide.with(MainApplication.getInstance()).load(message.getMediaContent().getUrl() + "?imageView2/1/w/100/h/150").apply(photoRequestOptions).into(holder.photoImage);
        }
    }

    /**
     * The time label is shown for the first row, or when this message is more than 5 minutes
     * (300000 ms) after the one above it. For example, a previous timestamp of 10:00:00 hides the
     * label at 10:04:59 and shows it at 10:05:01. The text is set even when the label is hidden.
     */
    private void bindTime(@NonNull LeftListViewHolder holder, int position, ChatMessage message) {
        // 显示时间
        if (position > 0) {
            // Reads the row before this one, so the result depends on the list order.
            byte[] data = Base64.decode(messages.get(position-1).getMessageContent().getBytes(), Base64.DEFAULT);
            ChatMessage  frontMessage = null;
            try {
                frontMessage = ChatMessage.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (message.getTimestamp() - frontMessage.getTimestamp() > 5 * 60 * 1000) {
                holder.timeTv.setVisibility(View.VISIBLE);
            } else {
                holder.timeTv.setVisibility(View.GONE);
            }
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
        }
        holder.timeTv.setText(DateUtils.formatChatTime(message.getTimestamp()));
    }

    /**
     * Shows the red packet block with its greeting and fixed labels, and routes taps on redLayout
     * to redClickListener through the position id.
     */
    private void bindRedPacketMessage(@NonNull LeftListViewHolder holder, int position, ChatMessage message) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.redNum.setText(R.string.str_red_click_get);
        holder.redLayout.setId(position);
        holder.redLayout.setOnClickListener(redClickListener);
        holder.redContent.setText(message.getRedPackage().getGreeting());
        holder.redHint.setText(R.string.str_red_package);
        // A state above 0 dims the status background to alpha 100 of 255. The else branch restores
        // 255 so a recycled row does not keep the dimmed look.
        if(message.getRedPackage().getState() > 0) {
            holder.redStatusLayout.getBackground().setAlpha(100);
        }else {
            holder.redStatusLayout.getBackground().setAlpha(255);
        }
    }

    /**
     * Shows the voice block with the duration followed by a double-quote mark; for example, a
     * duration of 5 reads 5".
     */
    private void bindVoiceMessage(@NonNull LeftListViewHolder holder, int position, ChatMessage message) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.VISIBLE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.voiceTime.setText(message.getMediaContent().getDuration() + "\"");
        holder.voiceLayout.setId(position);
        holder.voiceLayout.setOnClickListener(voiceClickListener);
        // the item that is currently playing shows the animated voice icon
        if (playingVoicePosition == position) {
            if (getItemViewType(position) == 1) {
                holder.voiceImage.setImageResource(R.drawable.message_voice_guest);
            } else {
                holder.voiceImage.setImageResource(R.drawable.message_voice_master);
            }
            ((AnimationDrawable) holder.voiceImage.getDrawable()).start();
        } else if (getItemViewType(position) == 1) {
            holder.voiceImage.setImageResource(R.drawable.message_voice_guest03);
        } else {
            holder.voiceImage.setImageResource(R.drawable.message_voice_master03);
        }
    }

    /**
     * Shows the text block. Text color comes from the message when parseColor is non-zero,
     * otherwise app_title_black for others' messages (type 1) and white for own ones. The bean id
     * is passed to the span builder with the family info, and the emoji size is fixed at 45.
     */
    private void bindTextMessage(@NonNull LeftListViewHolder holder, ChatMessage message, int position, long messageId) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.VISIBLE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        List<TextSegment> textSegmentArrayList = message.getSegmentsList();
        List<TextSegment> mentions = message.getSpanSegmentsList();
        int parseColor = SpannableTextBuilder.parseColor(message.getTextColor());
        if (parseColor != 0) {
            holder.contentTv.setTextColor(parseColor);
        } else if (getItemViewType(position) == 1) {
            holder.contentTv.setTextColor(ContextCompat.getColor(activity, R.color.app_title_black));
        } else {
            holder.contentTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        holder.contentTv.setText(SpannableTextBuilder.buildMessageWithMentions(activity, message.getContent(), 0, textSegmentArrayList, mentions, message.getLinkSegmentsList(), message.getFamilyInfo(), messageId));
        holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentTv.setEmojiconSize(45);
    }

    /**
     * Serves both the left and right layouts, so each must contain every id bound below. The
     * fields are package-private so the generated binding class can assign them.
     */
    class LeftListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_chat_message_head)
        ImageView headImage;
        @BindView(R.id.item_chat_message_time)
        TextView timeTv;
        @BindView(R.id.item_chat_message_content)
        EmojiconTextView contentTv;
        @BindView(R.id.item_chat_message_content_layout)
        LinearLayout contentTvLayout;
        @BindView(R.id.item_chat_message_voice_layout)
        LinearLayout voiceLayout;
        @BindView(R.id.item_chat_message_voice_image)
        ImageView voiceImage;
        @BindView(R.id.item_chat_message_voice_time)
        TextView voiceTime;
        @BindView(R.id.item_chat_message_red_layout)
        LinearLayout redLayout;
        @BindView(R.id.item_chat_message_red_status_layout)
        LinearLayout redStatusLayout;
        @BindView(R.id.item_chat_message_red_num)
        TextView redNum;
        @BindView(R.id.item_chat_message_red_content)
        TextView redContent;
        @BindView(R.id.item_chat_message_red_hint)
        TextView redHint;
        @BindView(R.id.item_chat_message_photo)
        ImageView photoImage;
        @BindView(R.id.item_chat_message_gift_layout)
        RelativeLayout giftLayout;
        @BindView(R.id.item_chat_message_gift_image)
        ImageView giftImage;
        @BindView(R.id.item_chat_message_gift_num)
        TextView giftNum;
        @BindView(R.id.item_chat_message_gift_hero)
        TextView heroText;
        @BindView(R.id.item_chat_message_status)
        ImageView statusImage;
        @BindView(R.id.item_chat_message_hint)
        TextView textHint;
        @BindView(R.id.item_chat_message_layout)
        LinearLayout contentLayout;
        LeftListViewHolder(View view){
            super(view);
            // Fills the fields through the matching _ViewBinding class; a missing id or a wrong
            // view type fails here when the holder is created.
            ButterKnife.bind(this, view);
        }
    }
}
