/*
 * Shows chat-room messages in a RecyclerView, one row layout per message, and handles taps on
 * avatars, names, voice clips and the two kinds of red envelope rows. Each bind writes the row's
 * adapter position into the id of its clickable views. The shared click listeners read that id
 * back to index the messages list, so binds and listeners must agree on the list's order. A single
 * playingPosition field ties voice playback to the rows: taps and playback callbacks change it,
 * then request rebinds that start or stop the animated icon. Red envelope taps run chains of
 * ApiClient callbacks that parse the reply and either swap an updated protobuf message into the
 * list or open an info activity. A thunder grab with status 2 also sends a room message through
 * the Rong IM client.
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.RedPackageInfoActivity;
import com.alderio.xiaotianmi.activity.RedThunderInfoActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatMessageEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.fragment.MainUserInfoFragment;
import com.alderio.xiaotianmi.util.AudioPlayer2;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.alderio.xiaotianmi.util.SystemUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Uses a single view type: onCreateViewHolder inflates item_mall_message for every viewType, and
 * each bind shows the text, voice or red envelope section that fits the message.
 */
public class MallMessageListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, replaced whole by setMessages and appended to by addMessage. Protobuf messages
     * cannot be edited in place, so every change builds a new message and puts it back at the same
     * index.
     */
    private List<ChatProto.ChatMessage> messages = new ArrayList<>();

    private View.OnClickListener headClickListener;
    private Activity activity;
    RequestOptions headOptions;
    RequestOptions imageOptions;
    /**
     * Glide request for the bundled default avatar, built once in the constructor and reused as
     * the thumbnail while each remote avatar loads.
     */
    private RequestBuilder<Drawable> headRequest;
    /**
     * Reassigned on every bind of the common fields, so each level image gets a new params object
     * rather than sharing one.
     */
    LinearLayout.LayoutParams layoutParams;
    private View.OnClickListener voiceClickListener;
    private View.OnClickListener redPackageClickListener;
    /**
     * Index of the voice row that is playing or downloading, or -1 for none. onVoiceClick, the
     * download callback and playCompletionListener change it; bindVoice reads it to choose the
     * animated icon.
     */
    private int playingPosition = -1;
    private MediaPlayer.OnCompletionListener playCompletionListener;
    private View.OnClickListener nameClickListener;

    private View.OnClickListener redThunderClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so this cast always holds.
        bindViewHolder((ListViewHolder) holder, position);
    }
    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    @Override
    public int getItemCount() {
        return getMessageCount();
    }

    /**
     * The fragment manager is captured only by the avatar listener, which shows the user-info
     * dialog through it.
     */
    public MallMessageListAdapter(Activity context, FragmentManager fragmentManager) {
        activity = context;
        headOptions = ImageOptions.getAvatarOptions();
        imageOptions = ImageOptions.getDefaultPicOptions();
        // Loads the bundled default avatar; in this class the request is only used as the
        // thumbnail for remote avatars.
        headRequest = Glide.with(activity).load(R.drawable.headimage_default);

        headClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfo(v, fragmentManager);
            }
        };
        voiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceClick(v);
            }
        };
        redThunderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id is the row position written by bindRedThunder, so this reads the
                // message shown in the tapped row.
                ChatProto.ChatMessage message =  messages.get(v.getId());
                // Thunders sent by the signed-in user open the info screen directly. Anyone else's
                // are first checked with the server through loadRedThunderInfo.
                if (message.getFromUser().getUserId()==MainApplication.getInstance().getUserInfo().getUserId()){
                    Intent intent = new Intent(activity,RedThunderInfoActivity.class);
                    intent.putExtra("packageId",message.getRedThunder().getPackageId());
                    activity.startActivity(intent);
                }else {
                    loadRedThunderInfo(message.getRedThunder().getPackageId());
                }
            }
        };

        redPackageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedPackage(v);
            }
        };

        playCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the index and rebinding every row puts the still icon back on whichever
                // row was playing.
                playingPosition = -1;
                notifyDataSetChanged();
            }
        };
        nameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatProto.ChatMessage message =  messages.get(v.getId());
                // Taps on the user's own name or on sender 10001 do nothing. Any other name posts
                // two BusEvent2 events in this order: 40 with 0, then 34 carrying the sender's
                // UserInfo.
                if (message.getFromUser().getUserId() != MainApplication.getInstance().getUserInfo().getUserId() && message.getFromUser().getUserId() != 10001) {
                    EventBus.getInstance().post(new BusEvent2(40, 0));
                    EventBus.getInstance().post(new BusEvent2(34, message.getFromUser()));
                }
            }
        };

    }

    private void openRedPackage(View v) {
        // The position is captured before the request, so the reply updates the tapped row even if
        // the recycled view's id is rewritten by a later bind.
        final int position = v.getId();
        ChatProto.ChatMessage chatMessage = messages.get(v.getId());
        ApiClient.getInstance().openRedPackage(chatMessage.getRedPackage().getPackageId(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                updateRedPackage(message,position);
            }
        });
    }

    private void updateRedPackage(Message message, int position) {
        // A reply that arrives while the activity is finishing or destroyed is dropped entirely,
        // including the dialog dismissal below.
        if(!activity.isDestroyed()&&!activity.isFinishing()) {
            SystemUtils.dismissLoadingDialog();
            ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, message);
            // When parseResult gives null, nothing more is done here.
            if (response != null) {
                try {
                    ChatProto.RedPackageProto redPackage = response.getData().getRedPackageResult().getRedPackage();

                    // The row's message is rebuilt with the package returned by the server and put
                    // back at the same index. On rebind, its new state decides between the full
                    // and faded background.
                    ChatProto.ChatMessage chatMessage = messages.get(position).toBuilder().setRedPackage(redPackage).build();
                    messages.remove(position);
                    messages.add(position,chatMessage);
                    notifyItemChanged(position);

                    Intent packageIntent = new Intent(activity, RedPackageInfoActivity.class);
                    // The package is passed to RedPackageInfoActivity as protobuf bytes under the
                    // key "package".
                    packageIntent.putExtra("package",redPackage.toByteArray());
                    activity.startActivity(packageIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(activity,activity.getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    /**
     * Tapping the playing row stops it; tapping another row makes that row current. Example: row 2
     * is playing and row 5 is tapped. Row 2 is rebound with the still icon, playback stops, row 5
     * is rebound animated, and its clip starts. Tapping row 5 again sets playingPosition to -1,
     * stops playback, and rebinds only row 5.
     */
    private void onVoiceClick(View v) {
        int oldPosition = playingPosition;
        if (playingPosition == v.getId()) {
            playingPosition = -1;
            AudioPlayer2.getInstance().stopPlayback();
        } else {
            playingPosition = v.getId();
        }
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        if (playingPosition != -1) {
            // Whatever is playing is stopped before the newly chosen clip starts.
            AudioPlayer2.getInstance().stopPlayback();
            notifyItemChanged(playingPosition);

            // Copied into a final local so the download callback can check whether this row is
            // still the chosen one.
            final int position = playingPosition;
            String url = messages.get(playingPosition).getMediaContent().getUrl();
            // The file name keeps the leading slash of the URL's last segment; for example, a URL
            // ending in /v/abc.amr gives /abc.amr.
            String fileName = url.substring(url.lastIndexOf("/"));

            // Clips are cached under that name in the app's external Downloads directory, so a
            // later tap on the same URL skips the download.
            File cacheFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (cacheFile.exists()) {
                AudioPlayer2.getInstance().play(cacheFile.getAbsolutePath(), playCompletionListener);
            } else {
                // On a cache miss the clip is fetched into cacheFile and played from there once
                // the callback runs, if it is still the chosen clip and the file arrived.
                ApiClient.getInstance().downloadFile(url, cacheFile, new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        // If another row was tapped, or this one was stopped, while downloading,
                        // the fetched file stays cached but is not played.
                        if (playingPosition != position) {
                            return;
                        }
                        if (cacheFile.exists()) {
                            AudioPlayer2.getInstance().play(cacheFile.getAbsolutePath(), playCompletionListener);
                        } else {
                            // The download left no file, so the state is cleared and the row is
                            // rebound with the still icon.
                            playingPosition = -1;
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    // 显示个人信息
    private void showUserInfo(View v, FragmentManager fragmentManager) {
        // The avatar view's id holds the row position set in bindCommonFields.
        ChatProto.UserInfo userInfo = messages.get(v.getId()).getFromUser();
        // Sender 10001 gets no dialog. Any other sender opens MainUserInfoFragment, tagged with
        // its class name.
        if (userInfo.getUserId() != 10001) {
            MainUserInfoFragment.newInstance(userInfo).show(fragmentManager, MainUserInfoFragment.class.getName());
        }
    }

    /**
     * Reports zero for a null list, since setMessages stores whatever list it is given.
     */
    private int getMessageCount() {
        if (messages != null) {
            return messages.size();
        } else {
            return 0;
        }
    }

    @NonNull
    public ListViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        View messageView = LayoutInflater.from(activity).inflate(R.layout.item_mall_message, parent, false);
        ListViewHolder holder = new ListViewHolder(messageView);
        return holder;
    }

    /**
     * Binds the sender fields first, then one content section by content type: 1 or 6 is text, 3
     * is voice, 5 is red thunder, 4 is red package. Any other type leaves those sections as the
     * recycled holder last had them.
     */
    public void bindViewHolder(@NonNull final ListViewHolder holder, final int position) {
        // 设置公共部分ListViewHolder
        final ChatProto.ChatMessage message = bindCommonFields(holder, position);
        if (message.getContentType() == 1 || message.getContentType() == 6) {
            bindTextContent(holder, message);
        } else if (message.getContentType() == 3) {
            bindVoice(holder, position, message);
        } else if (message.getContentType() == 5) {
            bindRedThunder(holder, position, message);
        } else if (message.getContentType() == 4) {
            bindRedPackage(holder,position,message);
        }

        // Category 2 rows show a fixed broadcast label in gold in the time slot instead of the
        // formatted send time.
        if (message.getCategory() == 2){
            holder.timeTv.setText(R.string.str_top_broadcast);
            holder.timeTv.setTextColor(ContextCompat.getColor(activity,R.color.app_gold_color));
        }else {
            holder.timeTv.setText(DateUtils.formatChatTime(message.getTimestamp()));
            holder.timeTv.setTextColor(ContextCompat.getColor(activity,R.color.app_attention_hint));
        }
    }

    @NonNull
    private ChatProto.ChatMessage bindCommonFields(@NonNull final ListViewHolder holder, final int position) {
        // The position stored as the view id is what headClickListener and nameClickListener use
        // to find the message.
        holder.headImage.setId(position);
        holder.headImage.setOnClickListener(headClickListener);

        holder.nameTv.setId(position);
        holder.nameTv.setOnClickListener(nameClickListener);
        ChatProto.ChatMessage message = messages.get(position);
        holder.nameTv.setText(SystemUtils.getRemarkOrDefault(message.getFromUser().getUserId(), message.getFromUser().getNickname()));
        // Senders 10000 and 10001 get the official mark. Other senders get a mark by sex: 0
        // selects the female mark and any other value the male one.
        if (message.getFromUser().getUserId() == 10001 || message.getFromUser().getUserId() == 10000) {
            Drawable symbolDrawable = SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_official);
            holder.nameTv.setCompoundDrawables(null, null, symbolDrawable, null);
        } else if (message.getFromUser().getSex() == 0) {
            Drawable symbolDrawable = SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_female);
            holder.nameTv.setCompoundDrawables(null, null, symbolDrawable, null);
        } else {
            Drawable symbolDrawable = SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_male);
            holder.nameTv.setCompoundDrawables(null, null, symbolDrawable, null);
        }
        // Sender 10000 takes the female sex color and hides the VIP badge whatever its VIP level.
        // Otherwise, a VIP level above 0 gives the VIP color and badge.
        if (message.getFromUser().getUserId() == 10000) {
            holder.nameTv.setTextColor(ContextCompat.getColor(activity, R.color.app_sex_color_female));
            holder.vipImage.setVisibility(View.GONE);
        } else if (message.getFromUser().getVipLevel() > 0) {
            holder.nameTv.setTextColor(ContextCompat.getColor(activity, R.color.god_vip_color));
            holder.vipImage.setVisibility(View.VISIBLE);  //VIP
        } else {
            holder.nameTv.setTextColor(ContextCompat.getColor(activity, R.color.app_message_content_color));
            holder.vipImage.setVisibility(View.GONE);  //非VIP
        }

        if (message.getFromUser().getUserId() == 10001 || message.getFromUser().getUserId() == 10000) {
            holder.levelImage.setVisibility(View.GONE);  //等级隐藏
        } else {
            holder.levelImage.setVisibility(View.VISIBLE);  //等级显示
        }
        // The level image is 15dp tall, and its width keeps the grade image's aspect ratio. For
        // example, at 3x density with a 90x30 grade: 45 * 90 / 30 = 135px. A grade height of 0
        // leaves the width to wrap the image.
        int iconHeight = message.getFromUser().getLevelInfo().getIconHeight();
        int width = iconHeight != 0 ? DisplayUtils.dpToPx(activity, 15) * message.getFromUser().getLevelInfo().getIconWidth() / iconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(activity, 15));
        layoutParams.setMarginStart(DisplayUtils.dpToPx(activity, 5));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        holder.levelImage.setLayoutParams(layoutParams);
        // Without a grade icon URL, the bundled male grade image is shown whatever the sender's
        // sex.
        if (!TextUtils.isEmpty(message.getFromUser().getLevelInfo().getIconUrl())) {
            Glide.with(MainApplication.getInstance())
                    .load(message.getFromUser().getLevelInfo().getIconUrl())
                    .apply(imageOptions)
                    .into(holder.levelImage);
        } else {
            holder.levelImage.setImageResource(R.drawable.grade_male);
        }
        // Sender 10001 always shows the bundled system icon. A remote avatar is requested with a
        // fixed size query appended to its URL, and the default avatar shows as the thumbnail
        // until it loads.
        if (message.getFromUser().getUserId() == 10001) {
            holder.headImage.setImageResource(R.drawable.system_icon);
        } else if (!TextUtils.isEmpty(message.getFromUser().getAvatarUrl())) {
            Glide.with(MainApplication.getInstance())
                    .load(message.getFromUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .thumbnail(headRequest)
                    .apply(headOptions)
                    .into(holder.headImage);
        } else {
            holder.headImage.setImageResource(R.drawable.headimage_default);
        }
        if (!TextUtils.isEmpty(message.getFromUser().getPendant().getImageUrl())) {
            Glide.with(MainApplication.getInstance())
                    .load(message.getFromUser().getPendant().getImageUrl())
                    .apply(imageOptions)
                    .into(holder.pendantImage);
        } else {
            // An empty BitmapDrawable clears any pendant left on a recycled holder.
            holder.pendantImage.setImageDrawable(new BitmapDrawable());
        }
        return message;
    }

    /**
     * Shows the red section with the generic click-to-open text, the package greeting and the
     * package label. A state of 0 or below draws the status background fully opaque; above 0, it
     * is drawn at alpha 100 of 255.
     */
    private void bindRedPackage(@NonNull final ListViewHolder holder, int position, ChatProto.ChatMessage message) {
        holder.contentTv.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.redNum.setText(R.string.str_red_click_get);
        holder.redContent.setText(message.getRedPackage().getGreeting());
        holder.redHint.setText(R.string.str_red_package);
        // The position in the id lets openRedPackage find the message when the row is tapped.
        holder.redLayout.setId(position);
        holder.redLayout.setOnClickListener(redPackageClickListener);
        if (message.getRedPackage().getState() <= 0){
            holder.redStatusLayout.getBackground().setAlpha(255);
        }else {
            holder.redStatusLayout.getBackground().setAlpha(100);
        }
    }

    /**
     * Formats the thunder's end number and coin amount into string resources. Status 1 or below is
     * drawn fully opaque and anything above 1 is faded to alpha 100.
     */
    private void bindRedThunder(@NonNull final ListViewHolder holder, final int position, ChatProto.ChatMessage message) {
        holder.contentTv.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.redNum.setText(String.format(activity.getString(R.string.str_red_end_num_set),message.getRedThunder().getEndNum()));
        holder.redContent.setText(String.format(activity.getString(R.string.str_red_coins_set),message.getRedThunder().getCoins()));
        holder.redLayout.setId(position);
        holder.redLayout.setOnClickListener(redThunderClickListener);
        if (message.getRedThunder().getStatus() <= 1){
            holder.redStatusLayout.getBackground().setAlpha(255);
        }else {
            holder.redStatusLayout.getBackground().setAlpha(100);
        }
    }

    private void bindVoice(@NonNull final ListViewHolder holder, final int position, ChatProto.ChatMessage message) {
        holder.contentTv.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.VISIBLE);
        holder.redLayout.setVisibility(View.GONE);
        // The duration is followed by a double-quote mark, so 7 shows as 7".
        holder.voiceTime.setText(message.getMediaContent().getDuration() + "\"");
        holder.voiceLayout.setId(position);
        holder.voiceLayout.setOnClickListener(voiceClickListener);
        // Only the row matching playingPosition shows the animated drawable and starts it; every
        // other row shows the still frame.
        if (playingPosition == position) {
            holder.voiceImage.setImageResource(R.drawable.message_voice_guest);
            ((AnimationDrawable) holder.voiceImage.getDrawable()).start();
        } else {
            holder.voiceImage.setImageResource(R.drawable.message_voice_guest03);
        }
    }

    private void bindTextContent(@NonNull final ListViewHolder holder, ChatProto.ChatMessage message) {
        holder.contentTv.setVisibility(View.VISIBLE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        List<ChatProto.TextSegment> semgents = message.getSegmentsList();
        List<ChatProto.TextSegment> links = message.getSpanSegmentsList();
        // Text color priority: VIP senders get the VIP color, then a nonzero color parsed from the
        // message, then the default title black. A parsed value of 0 therefore falls through to
        // the default.
        int color = SpannableTextBuilder.parseColor(message.getTextColor());
        if(message.getFromUser().getVipLevel() > 0) {
            holder.contentTv.setTextColor(ContextCompat.getColor(activity, R.color.god_vip_color));
        } else if (color != 0) {
            holder.contentTv.setTextColor(color);
        } else {
            holder.contentTv.setTextColor(ContextCompat.getColor(activity, R.color.app_title_black));
        }
        // The plain, span and link segment lists go to SpannableTextBuilder along with the
        // content. The movement method set next lets the resulting spans receive taps.
        holder.contentTv.setText(SpannableTextBuilder.buildMessageWithMentionsBasic(activity,
                message.getContent(), 0, semgents, links, message.getLinkSegmentsList()));
        holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setMessages(List<ChatProto.ChatMessage> messages) {
        // Stores the caller's list itself, so later adds and replacements made here also change
        // that list.
        this.messages = messages;
        notifyDataSetChanged();
    }

    // 按消息ID去除重复
    public boolean addMessage(ChatProto.ChatMessage message) {
        // Every message is scanned for a matching id; a match means nothing is added and false is
        // returned. New messages are appended at the end and all rows are rebound. Example: ids
        // [5, 9]; adding 9 returns false, while adding 12 gives [5, 9, 12] and returns true.
        if (messages.size() == 0) {
            messages.add(message);
            notifyDataSetChanged();
            return true;
        } else {
            long messageId = -1;
            for (ChatProto.ChatMessage item : messages) {
                if (item.getMessageId() == message.getMessageId()) {
                    messageId = message.getMessageId();
                }
            }
            if (messageId == -1) {  // 添加成功
                messages.add(message);
                notifyDataSetChanged();
                return true;
            }
            return false;
        }
    }

    /**
     * ButterKnife fills the fields from the item_mall_message layout at construction. Binds change
     * only their contents, listeners and visibility.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_mall_message_time)
        TextView timeTv;  // 消息发送时间
        @BindView(R.id.item_mall_message_head)
        ImageView headImage;  // 发送人头像
        @BindView(R.id.item_mall_message_pendant)
        ImageView pendantImage;
        @BindView(R.id.item_mall_message_vip)
        ImageView vipImage;
        @BindView(R.id.item_mall_message_name)
        TextView nameTv;  // 发送人姓名
        @BindView(R.id.item_mall_message_level)
        ImageView levelImage; // 用户等级
        @BindView(R.id.item_mall_message_content)
        TextView contentTv;   // 消息文本内容

        @BindView(R.id.item_mall_message_voice_layout)
        LinearLayout voiceLayout;
        @BindView(R.id.item_mall_message_voice_image)
        ImageView voiceImage;
        @BindView(R.id.item_mall_message_voice_time)
        TextView voiceTime;

        @BindView(R.id.item_mall_message_red_layout)
        LinearLayout redLayout;
        @BindView(R.id.item_mall_message_red_num)
        TextView redNum;
        @BindView(R.id.item_mall_message_red_content)
        TextView redContent;
        @BindView(R.id.item_mall_message_red_hint)
        TextView redHint;
        @BindView(R.id.item_mall_message_red_status_layout)
        LinearLayout redStatusLayout;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void loadRedThunderInfo(long packageId) {
        // Asks the server whether the thunder can be opened; the reply goes to
        // handleRedThunderInfo.
        ApiClient.getInstance().checkOpenRedThunder(packageId, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleRedThunderInfo(message);
            }
        });
    }

    private void handleRedThunderInfo(Message message) {
        // Replies that arrive after the activity is finishing or destroyed are ignored.
        if(!activity.isDestroyed()&&!activity.isFinishing()) {
            ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, message);
            if (response != null) {
                try {
                    ChatProto.RedThunderResponse redThunderResponse = response.getData().getRedThunderResponse();
                    // Code 200 moves on to the grab. Codes 20041, 20043, 20028 and 20029 show the
                    // server's message as a toast. Any other code opens the thunder's info screen.
                    if (redThunderResponse.getCode() == 200) {
                        grabRedThunder(redThunderResponse.getPackageId());
                    } else if (redThunderResponse.getCode() == 20041
                            || redThunderResponse.getCode() == 20043
                            || redThunderResponse.getCode() == 20028
                            || redThunderResponse.getCode() == 20029) {
                        SystemUtils.showToast(activity, redThunderResponse.getMessage());
                    } else {
                        Intent packageIntent = new Intent(activity, RedThunderInfoActivity.class);
                        packageIntent.putExtra("packageId", redThunderResponse.getPackageId());
                        activity.startActivity(packageIntent);
                        SystemUtils.dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
                }
            }
        }
    }
    private void grabRedThunder(long packageId) {
        // Opens the thunder on the server; the result is handled in handleGrabResult.
        ApiClient.getInstance().openRedThunder(packageId, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleGrabResult(message);
            }
        });
    }

    private void handleGrabResult(Message message) {
        if(!activity.isDestroyed()&&!activity.isFinishing()) {
            ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, message);
            if (response != null) {
                try {
                    ChatProto.GrabResult grabResult = response.getData().getGrabResult();
                    // Status 2 starts sending a room message before the toast. The toast shows the
                    // coin label and amount, with the poll label and amount appended only when the
                    // poll amount is nonzero. For example, coins 50 and poll 0 give just the coin
                    // label followed by 50.
                    if (grabResult.getStatus() == 2) {
                        sendRedThunderMessage(grabResult);
                    }
                    String str = activity.getString(R.string.str_red_get_coin) + grabResult.getCoinAmount();
                    if (grabResult.getPollAmount() != 0) {
                        str += activity.getString(R.string.str_red_get_poll) + grabResult.getPollAmount();
                    }
                    SystemUtils.showToast(activity, str);
                    // After the toast, the info screen for the grabbed package opens whatever the
                    // grab status was.
                    Intent packageIntent = new Intent(activity, RedThunderInfoActivity.class);
                    packageIntent.putExtra("packageId", grabResult.getPackageId());
                    activity.startActivity(packageIntent);
                    SystemUtils.dismissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    private void sendRedThunderMessage(ChatProto.GrabResult grabResult) {
        // Sends a new thunder built from the grab result's type, number and coins, with true as
        // the fourth argument. The reply goes to sendRongMessage.
        ApiClient.getInstance().sendRedThunder(grabResult.getRedType(), grabResult.getRedNum(), grabResult.getRedCoins(), true, new Action1<Message>() {
            @Override
            public void call(Message message) {
                sendRongMessage(message);
            }
        });
    }

    private void sendRongMessage(Message msg) {
        if(!activity.isDestroyed()&&!activity.isFinishing()) {
            ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, msg);
            if (response != null) {
                try {
                    // Builds a chat-room message from the thunder in the reply and sends it
                    // through RongIMClient. Errors are only logged, so the loading dialog stays up
                    // in that case.
                    final io.rong.imlib.model.Message roomMessage = ChatMessageSender.buildChatRoomMessage(response.getData().getRedThunder());
                    RongIMClient.getInstance().sendMessage(roomMessage, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {
                        }
                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            SystemUtils.dismissLoadingDialog();
                            // After a successful send, the locally built message gets object name
                            // MessageExt and the current time, then is posted as ChatMessageEvent
                            // 36 for other listeners.
                            roomMessage.setObjectName("MessageExt");
                            roomMessage.setSentTime(System.currentTimeMillis());
                            EventBus.getInstance().post(new ChatMessageEvent(36, roomMessage));
                        }
                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.logLong("error=" + errorCode);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    public void updateRedStatus(int status, long packageId) {
        // Only the first message whose thunder package id matches gets a copy with the new status;
        // later matches are left alone. By protobuf defaults, a message without a thunder reports
        // package id 0.
        for (int i = 0; i < messages.size(); i++) {
            ChatProto.ChatMessage message = messages.get(i);
            if (message.getRedThunder().getPackageId() == packageId) {
                ChatProto.ChatMessage messageNew = message.toBuilder().setRedThunder(message.getRedThunder().toBuilder().setStatus(status).build()).build();
                messages.remove(i);
                messages.add(i, messageNew);
                // Only the changed row is rebound, which redraws its faded or full background for
                // the new status.
                notifyItemChanged(i);
                break;
            }
        }
    }
}
