/*
 * Shows a group chat's messages in a RecyclerView using one row layout, and handles taps on
 * avatars, voice clips, photos and red packets. Each stored message holds a Base64 string of a
 * ChatProto.ChatMessage, which is decoded again on every bind and every tap. The bind methods
 * write each row's position into its clickable views' ids, and the shared listeners later read
 * that id back to index the messages list. Voice playback state is kept in playingPosition, and
 * rows are refreshed when it changes. Opening a red packet calls the API, updates its stored state
 * through ChatDbHelper, and swaps the updated bean into the list.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ImageDetailActivity;
import com.alderio.xiaotianmi.activity.RedPackageInfoActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatGroupMessageBean;
import com.alderio.xiaotianmi.fragment.MainUserInfoFragment;
import com.alderio.xiaotianmi.util.AudioPlayer2;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Has one view type, so every holder it creates and binds is a LeftListViewHolder.
 */
public class FamilyMessageListAdapter
        extends RecyclerView.Adapter {

    private Activity context;

    /**
     * Owned by the adapter until setMessages, which stores the caller's list itself.
     */
    private List<ChatGroupMessageBean> messages;

    RequestOptions imageOptions;
    private RequestOptions pendantOptions;
    /**
     * Loaded as the thumbnail of each avatar request, so the default head shows while the real
     * avatar loads.
     */
    private RequestBuilder<Drawable> headPlaceholder;
    private RequestBuilder<Drawable> iconPlaceholder;

    /**
     * Created once in the constructor and shared by all rows; each finds its message through the
     * clicked view's id, which the bind methods set to the row position.
     */
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener voiceClickListener;
    private View.OnClickListener redPacketClickListener;
    private MediaPlayer.OnCompletionListener playCompletionListener;
    private View.OnClickListener photoClickListener;
    /**
     * Replaced on every bindHeader call, so it only ever holds the last row's level icon size.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    // Position of the voice message currently playing, -1 if none.
    private int playingPosition = -1;

    public FamilyMessageListAdapter(Activity context, FragmentManager fragmentManager) {
        messages = new ArrayList<>();

        this.context = context;
        imageOptions = ImageOptions.getAvatarOptions();
        pendantOptions = ImageOptions.getDefaultPicOptions();

        headPlaceholder = Glide.with(this.context).load(R.drawable.headimage_default);
        iconPlaceholder = Glide.with(this.context).load(R.drawable.xiaotian_icon);

        avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserInfo(view, fragmentManager);
            }
        };

        voiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVoice(view);
            }
        };

        redPacketClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRedPacket(view);
            }
        };

        // Resets the playing position and refreshes every row so the animated voice icon stops
        // wherever it was shown.
        playCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playingPosition = -1;
                notifyDataSetChanged();
            }
        };

        photoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageDetail(view);
            }
        };
    }

    @Override
    public int getItemCount() {
        return messageCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe cast only because createItemViewHolder returns LeftListViewHolder for every view
        // type.
        bindItem((LeftListViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    private void openImageDetail(View view) {
        // The view id is the row position that bindPhoto stored on the photo view.
        byte[] data = Base64.decode(messages.get(view.getId()).getMessageContent().getBytes(), Base64.DEFAULT);
        ChatProto.ChatMessage chatMessage = null;
        try {
            chatMessage = ChatProto.ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Passes a one-element list with index 0 so the detail screen opens on this single image.
        ArrayList<AlbumInfoBean> imageBeans = new ArrayList<>();
        AlbumInfoBean info = new AlbumInfoBean();
        info.setUrl(chatMessage.getMediaContent().getUrl());
        imageBeans.add(info);


        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("extra_image", imageBeans);
        context.startActivity(intent);
    }

    private void openRedPacket(View view) {
        // The position and database id are captured before the asynchronous API call, because the
        // callback needs them to find the row again.
        final int position = view.getId();
        ChatGroupMessageBean messageBean = messages.get(view.getId());
        final long messageId = messageBean.getId();
        byte[] data = Base64.decode(messageBean.getMessageContent().getBytes(), Base64.DEFAULT);
        ChatProto.ChatMessage chatMessage = null;
        try {
            chatMessage = ChatProto.ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Loading dialog stays up until openRedPacketDetail dismisses it.
        SystemUtils.showLoadingDialog(context, true);
        ApiClient.getInstance().openRedPackage(chatMessage.getRedPackage().getPackageId(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                openRedPacketDetail(message, messageId, position);
            }
        });
    }

    private void openRedPacketDetail(Message message, long messageId, int position) {
        // The callback can arrive after the activity has closed, so nothing is done then, not even
        // dismissing the dialog.
        if (context.isDestroyed() || context.isFinishing()) {
            return;
        }

        SystemUtils.dismissLoadingDialog();
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(context, message);
        if (response != null) {
            try {
                ChatProto.RedPackageProto redPackage = response.getData().getRedPackageResult().getRedPackage();
                // Persists the new state and gets back a fresh bean, which replaces the old one at
                // the same position so bindRedPacket can dim the packet.
                ChatGroupMessageBean updateBean = ChatDbHelper.setRedGroupStateById(messageId, redPackage.getState());
                messages.remove(position);
                messages.add(position, updateBean);
                Intent intent = new Intent(context, RedPackageInfoActivity.class);
                intent.putExtra("hintcoin", true);
                // The red packet is passed as serialized protobuf bytes rather than as an object.
                intent.putExtra("package", redPackage.toByteArray());
                context.startActivity(intent);

                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
                SystemUtils.showToast(context, context.getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * Tapping the playing clip stops it, while tapping another clip switches to it. For example,
     * with row 2 playing, a tap on row 5 sets playingPosition to 5, refreshes row 2, stops the
     * player, refreshes row 5 and starts row 5's audio. A second tap on row 2 would set -1, stop,
     * and refresh only row 2.
     */
    private void toggleVoice(View view) {
        int lastPlaying = playingPosition;
        if (playingPosition == view.getId()) {
            playingPosition = -1;
            AudioPlayer2.getInstance().stopPlayback();
        } else {
            playingPosition = view.getId();
        }

        if (lastPlaying != -1) {
            notifyItemChanged(lastPlaying);
        }

        if (playingPosition != -1) {
            // Stops whatever is playing before starting the new clip, so two clips never overlap.
            AudioPlayer2.getInstance().stopPlayback();
            notifyItemChanged(playingPosition);

            byte[] data = Base64.decode(messages.get(view.getId()).getMessageContent().getBytes(), Base64.DEFAULT);
            ChatProto.ChatMessage chatMessage = null;
            try {
                chatMessage = ChatProto.ChatMessage.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

            // Clips from other users are always fetched by URL, while the user's own clips first
            // try the local path they were recorded to.
            if (chatMessage.getFromUser().getUserId() != MainApplication.getInstance().getUserInfo().getUserId()) {
                downloadVoice(chatMessage);
            } else {
                String path = chatMessage.getMediaContent().getLocalPath();
                File file = new File(path);
                if (file.exists()) {
                    AudioPlayer2.getInstance().play(path, playCompletionListener);
                } else {
                    downloadVoice(chatMessage);
                }
            }
        }
    }

    /**
     * Caches downloads in the app's external Downloads directory under the last URL segment. For
     * example, ".../v/abc.amr" gives the name "/abc.amr", which File resolves as a child of that
     * directory. Later taps then play the cached file without downloading again.
     */
    private void downloadVoice(ChatProto.ChatMessage chatMessage) {
        final String url = chatMessage.getMediaContent().getUrl();
        String name = url.substring(url.lastIndexOf("/"));
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        if (file.exists()) {
            AudioPlayer2.getInstance().play(file.getAbsolutePath(), playCompletionListener);
        } else {
            // The callback plays the file once the download succeeded.
            ApiClient.getInstance().downloadFile(url, file, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    // Only a message.what of 0 starts playback; any other result plays nothing.
                    if (message.what == 0) {
                        AudioPlayer2.getInstance().play(file.getAbsolutePath(), playCompletionListener);
                    }
                }
            });
        }
    }

    private void showUserInfo(View view, FragmentManager fragmentManager) {
        byte[] data = Base64.decode(messages.get(view.getId()).getMessageContent().getBytes(), Base64.DEFAULT);
        ChatProto.ChatMessage chatMessage = null;
        try {
            chatMessage = ChatProto.ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        ChatProto.UserInfo userInfo = chatMessage.getFromUser();
        // The sender with id 10001 opens no profile; every other sender shows MainUserInfoFragment
        // as a dialog.
        if (userInfo.getUserId() != 10001) {
            MainUserInfoFragment.newInstance(userInfo).show(fragmentManager, MainUserInfoFragment.class.getName());
        }
    }

    private int messageCount() {
        // Returns 0 when setMessages was given null.
        return (messages != null) ? messages.size() : 0;
    }

    @NonNull
    public LeftListViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_message, parent, false);
        return new LeftListViewHolder(view);
    }

    /**
     * Decodes the message, fills the shared header, then shows one body by content type: 1 and 6
     * as text, 3 as voice, 2 as photo, 4 as red packet. Any other type leaves the body views as
     * the recycled holder last had them.
     */
    public void bindItem(@NonNull LeftListViewHolder holder, int position) {
        byte[] data = Base64.decode(messages.get(position).getMessageContent().getBytes(), Base64.DEFAULT);
        ChatProto.ChatMessage chatMessage = null;
        try {
            chatMessage = ChatProto.ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        bindHeader(chatMessage, holder, position);

        if (chatMessage.getContentType() == 1 || chatMessage.getContentType() == 6) {
            bindTextContent(holder, chatMessage);
        } else if (chatMessage.getContentType() == 3) {
            bindVoice(holder, position, chatMessage);
        } else if (chatMessage.getContentType() == 2) {
            bindPhoto(holder, position, chatMessage);
        } else if (chatMessage.getContentType() == 4) {
            bindRedPacket(holder, position, chatMessage);
        }

        // Category 2 shows a gold broadcast label in place of the timestamp.
        if (chatMessage.getCategory() == 2) {
            holder.timeTv.setText(R.string.str_top_broadcast);
            holder.timeTv.setTextColor(ContextCompat.getColor(context, R.color.app_gold_color));
        } else {
            holder.timeTv.setText(DateUtils.formatChatTime(chatMessage.getTimestamp()));
            holder.timeTv.setTextColor(ContextCompat.getColor(context, R.color.app_attention_hint));
        }
    }

    private void bindTextContent(@NonNull LeftListViewHolder holder, ChatProto.ChatMessage chatMessage) {
        // Each body binder shows exactly one of the four body views and hides the other three,
        // because holders are reused across message types.
        holder.contentTv.setVisibility(View.VISIBLE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);

        List<ChatProto.TextSegment> segments = chatMessage.getSegmentsList();
        List<ChatProto.TextSegment> mentionSegments = chatMessage.getSpanSegmentsList();
        int color = SpannableTextBuilder.parseColor(chatMessage.getTextColor());
        // Text colour priority: any VIP level wins, then the message's own colour if parseColor
        // gives a non-zero value, and otherwise the default black. A colour that parses to 0
        // therefore counts as no colour.
        if (chatMessage.getFromUser().getVipLevel() > 0) {
            holder.contentTv.setTextColor(ContextCompat.getColor(context, R.color.god_vip_color));
        } else if (color != 0) {
            holder.contentTv.setTextColor(color);
        } else {
            holder.contentTv.setTextColor(ContextCompat.getColor(context, R.color.app_title_black));
        }
        holder.contentTv.setText(SpannableTextBuilder.buildMessageWithMentionsBasic(context, chatMessage.getContent(), 0, segments, mentionSegments, chatMessage.getLinkSegmentsList()));
        // Without LinkMovementMethod the clickable spans built for mentions and links would not
        // respond to taps.
        holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindHeader(ChatProto.ChatMessage chatMessage, @NonNull LeftListViewHolder holder, int position) {
        // Storing the position as the view id is how avatarClickListener later finds this message.
        holder.headImage.setId(position);
        holder.headImage.setOnClickListener(avatarClickListener);

        holder.nameTv.setText(SystemUtils.getRemarkOrDefault(chatMessage.getFromUser().getUserId(), chatMessage.getFromUser().getNickname()));
        // Name badge: ids 10001 and 10000 get the official symbol, sex 0 gets the female symbol,
        // and anything else the male symbol.
        if (chatMessage.getFromUser().getUserId() == 10001 || chatMessage.getFromUser().getUserId() == 10000) {
            holder.nameTv.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(context, R.drawable.message_symbol_official), null);
        } else if (chatMessage.getFromUser().getSex() == 0) {
            holder.nameTv.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(context, R.drawable.message_symbol_female), null);
        } else {
            holder.nameTv.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(context, R.drawable.message_symbol_male), null);
        }

        if (chatMessage.getFromUser().getUserId() == 10000) {
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.app_sex_color_female));
            holder.vipImage.setVisibility(View.GONE);
        } else if (chatMessage.getFromUser().getVipLevel() > 0) {
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.god_vip_color));
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.app_message_content_color));
            holder.vipImage.setVisibility(View.GONE);
        }

        if (chatMessage.getFromUser().getUserId() == 10001 || chatMessage.getFromUser().getUserId() == 10000) {
            holder.levelImage.setVisibility(View.GONE);
        } else {
            holder.levelImage.setVisibility(View.VISIBLE);
        }
        // The level icon is scaled to 15dp tall while keeping the server's aspect ratio, using
        // integer division. For example, an icon of 60 by 30 at 45px per 15dp gives a width of
        // 45*60/30 = 90px. A height of 0 falls back to WRAP_CONTENT to avoid dividing by zero.
        int gradeHeight = chatMessage.getFromUser().getLevelInfo().getIconHeight();
        int levelWidth = gradeHeight > 0
                ? (DisplayUtils.dpToPx(context, 15) * chatMessage.getFromUser().getLevelInfo().getIconWidth()) / gradeHeight
                : LinearLayout.LayoutParams.WRAP_CONTENT;
        itemLayoutParams = new LinearLayout.LayoutParams(levelWidth, DisplayUtils.dpToPx(context, 15));
        itemLayoutParams.setMarginStart(DisplayUtils.dpToPx(context, 5));
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        holder.levelImage.setLayoutParams(itemLayoutParams);
        if (!TextUtils.isEmpty(chatMessage.getFromUser().getLevelInfo().getIconUrl()))
            Glide.with(MainApplication.getInstance()).load(chatMessage.getFromUser().getLevelInfo().getIconUrl()).apply(pendantOptions).into(holder.levelImage);
        else holder.levelImage.setImageResource(R.drawable.grade_male);
        // Id 10001 always gets the system_icon drawable, whatever avatar URL it has.
        if (chatMessage.getFromUser().getUserId() == 10001) {
            holder.headImage.setImageResource(R.drawable.system_icon);
        } else if (!TextUtils.isEmpty(chatMessage.getFromUser().getAvatarUrl())) {
            Glide.with(MainApplication.getInstance()).load(chatMessage.getFromUser().getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(headPlaceholder).apply(imageOptions).into(holder.headImage);
        } else {
            holder.headImage.setImageResource(R.drawable.headimage_default);
        }

        if (!TextUtils.isEmpty(chatMessage.getFromUser().getPendant().getImageUrl())) {
            Glide.with(MainApplication.getInstance()).load(chatMessage.getFromUser().getPendant().getImageUrl()).apply(pendantOptions).into(holder.pendantImage);
        } else {
            // An empty drawable clears any pendant left on a recycled row.
            holder.pendantImage.setImageDrawable(new BitmapDrawable());
        }
    }

    private void bindPhoto(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage chatMessage) {
        holder.contentTv.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.VISIBLE);

        holder.photoImage.setId(position);
        holder.photoImage.setOnClickListener(photoClickListener);
        // The user's own photos load from the local file when it still exists; every other case
        // loads the remote URL with a size suffix.
        if (chatMessage.getFromUser().getUserId() == MainApplication.getInstance().getUserInfo().getUserId()) {
            File file = new File(chatMessage.getMediaContent().getLocalPath());
            if (file.exists()) {
                Glide.with(MainApplication.getInstance()).load(chatMessage.getMediaContent().getLocalPath()).apply(pendantOptions).into(holder.photoImage);
            } else {
                Glide.with(MainApplication.getInstance()).load(chatMessage.getMediaContent().getUrl() + "?imageView2/1/w/100/h/150").apply(pendantOptions).into(holder.photoImage);
            }
        } else {
            Glide.with(MainApplication.getInstance()).load(chatMessage.getMediaContent().getUrl() + "?imageView2/1/w/100/h/150").apply(pendantOptions).into(holder.photoImage);
        }
    }

    private void bindRedPacket(LeftListViewHolder holder, int position, ChatProto.ChatMessage chatMessage) {
        holder.contentTv.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.photoImage.setVisibility(View.GONE);

        holder.redNum.setText(R.string.str_red_click_get);
        holder.redContent.setText(chatMessage.getRedPackage().getGreeting());
        holder.redHint.setText(R.string.str_red_package);
        holder.redLayout.setId(position);
        holder.redLayout.setOnClickListener(redPacketClickListener);

        // A packet with state above 0 has its background dimmed to alpha 100 of 255; state 0 or
        // below stays fully opaque.
        if (chatMessage.getRedPackage().getState() > 0) {
            holder.redStatusLayout.getBackground().setAlpha(100);
        } else {
            holder.redStatusLayout.getBackground().setAlpha(255);
        }
    }

    private void bindVoice(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage chatMessage) {
        holder.contentTv.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.VISIBLE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);

        // The duration is shown with a trailing double quote, so 12 displays as 12".
        holder.voiceTime.setText(chatMessage.getMediaContent().getDuration() + "\"");
        holder.voiceLayout.setId(position);
        holder.voiceLayout.setOnClickListener(voiceClickListener);

        // Only the row at playingPosition gets the animated drawable, which is started here; every
        // other row shows a still frame.
        if (playingPosition == position) {
            holder.voiceImage.setImageResource(R.drawable.message_voice_guest);
            AnimationDrawable ad = (AnimationDrawable) holder.voiceImage.getDrawable();
            ad.start();
        } else {
            holder.voiceImage.setImageResource(R.drawable.message_voice_guest03);
        }
    }

    /**
     * Keeps the given list by reference and redraws everything, so later changes the caller makes
     * to that list reach the adapter too.
     */
    public void setMessages(List<ChatGroupMessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Appends the message only if no stored bean has an equal non-null id, and returns true when
     * it was added. For example, with ids 4 and 7 stored, adding id 7 leaves the list as it is and
     * returns false, while id 9 is appended and returns true. An empty list always accepts the
     * message.
     */
    public boolean addMessage(ChatGroupMessageBean message) {
        boolean isNew = false;
        if (messages.size() == 0) {
            messages.add(message);
            notifyDataSetChanged();
            isNew = true;
        } else {
            long messageId = -1;
            for (ChatGroupMessageBean bean : messages) {
                if (bean.getId() != null && bean.getId().equals(message.getId())) messageId = message.getId();
            }

            if (messageId == -1) {
                messages.add(message);
                notifyDataSetChanged();
                isNew = true;
            }
        }

        return isNew;
    }

    /**
     * Its view fields are filled by ButterKnife.bind in the constructor, which relies on the
     * matching ViewBinding class.
     */
    class LeftListViewHolder
            extends RecyclerView.ViewHolder {

        @BindView(R.id.item_mall_message_head)
        ImageView headImage;
        @BindView(R.id.item_mall_message_name)
        TextView nameTv;
        @BindView(R.id.item_mall_message_time)
        TextView timeTv;
        @BindView(R.id.item_mall_message_content)
        TextView contentTv;
        @BindView(R.id.item_mall_message_voice_layout)
        LinearLayout voiceLayout;
        @BindView(R.id.item_mall_message_voice_image)
        ImageView voiceImage;
        @BindView(R.id.item_mall_message_voice_time)
        TextView voiceTime;
        @BindView(R.id.item_mall_message_red_layout)
        LinearLayout redLayout;
        @BindView(R.id.item_mall_message_red_status_layout)
        LinearLayout redStatusLayout;
        @BindView(R.id.item_mall_message_red_num)
        TextView redNum;
        @BindView(R.id.item_mall_message_red_content)
        TextView redContent;
        @BindView(R.id.item_mall_message_red_hint)
        TextView redHint;
        @BindView(R.id.item_mall_message_level)
        ImageView levelImage;
        @BindView(R.id.item_mall_message_pendant)
        ImageView pendantImage;
        @BindView(R.id.item_mall_message_vip)
        ImageView vipImage;
        @BindView(R.id.item_mall_message_photo)
        ImageView photoImage;

        LeftListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
