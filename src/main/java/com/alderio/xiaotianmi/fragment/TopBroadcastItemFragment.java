/*
 * Renders one broadcast chat message as a page: sender avatar, level and VIP badges, name, time,
 * and either text content or a playable voice clip. The message travels as serialized protobuf
 * bytes in the fragment arguments. newInstance stores them, onCreate parses them, and
 * setMessageBytes replaces both the parsed copy and the stored bytes. onCreateView binds the views
 * and fills them from the parsed message. Taps on the voice area, avatar and name start playback
 * through AudioPlayer2, open a user info dialog or post bus events.
 */
package com.alderio.xiaotianmi.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto.ChatMessage;
import com.chat.proto.model.ChatProto.TextSegment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.AudioPlayer2;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * Also serves as the completion listener for the voice clip it starts.
 */
public class TopBroadcastItemFragment extends Fragment implements MediaPlayer.OnCompletionListener{

    @BindView(R.id.item_mall_message_head)
    ImageView headImage;
    @BindView(R.id.item_mall_message_name)
    EmojiconTextView nameTv;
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
    @BindView(R.id.item_mall_message_level)
    ImageView levelImage;
    @BindView(R.id.item_mall_message_vip)
    ImageView vipImage;
    /**
     * Parsed form of messageBytes. When parsing fails the earlier value is kept, which is null if
     * there was none.
     */
    ChatMessage message;
    private byte[] messageBytes;
    /**
     * True after a tap starts this page's clip. Cleared by onCompletion or by the next tap.
     */
    private boolean voicePlaying;
    RequestOptions headOptions;
    RequestOptions levelOptions;
    /**
     * Local default-avatar request, used as the thumbnail while the remote avatar loads.
     */
    private RequestBuilder<Drawable>headRequest;

    /**
     * Arguments survive fragment re-creation, so the message is stored there as bytes rather than
     * only in a field.
     */
    public static TopBroadcastItemFragment newInstance(byte[] message) {

        TopBroadcastItemFragment fragment = new TopBroadcastItemFragment();
        Bundle args = new Bundle();
        args.putByteArray("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A parse failure is only logged.
            messageBytes = args.getByteArray("message");
            try {
                message = ChatMessage.parseFrom(messageBytes);
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
        }
    }
    public void setMessageBytes(byte[] message) {
        this.messageBytes = message;
        try {
            this.message = ChatMessage.parseFrom(message);
        } catch (InvalidProtocolBufferException ex) {
            ex.printStackTrace();
        }
        // The bytes are also written back into existing arguments so that a re-created fragment
        // shows the new message. Without arguments only the fields change.
        Bundle args = getArguments();
        if (args != null) {
            args.putByteArray("message", messageBytes);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_mall_message, container, false);
        ButterKnife.bind(this, view);
        // Options and the thumbnail request are prepared here because bindMessage uses them.
        headOptions = ImageOptions.getAvatarOptions();
        levelOptions = ImageOptions.getDefaultPicOptions();
        headRequest = Glide.with(this).load(Integer.valueOf(R.drawable.headimage_default));
        bindMessage();
        return view;
    }

    private void bindMessage() {
        nameTv.setText(SystemUtils.getRemarkOrDefault(message.getFromUser().getUserId(), message.getFromUser().getNickname()));
        if (message.getFromUser().getSex() == 0) {//0 女 1 男
            nameTv.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(getActivity(),R.drawable.message_symbol_female), null);
        } else {
            nameTv.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(getActivity(),R.drawable.message_symbol_male), null);
        }
        // Sender 10000 gets the female-sex colour and no VIP badge whatever its VIP level. For
        // anyone else, a VIP level above zero selects the VIP colour and badge.
        if (message.getFromUser().getUserId() == 10000) {
            nameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_sex_color_female));
            vipImage.setVisibility(View.GONE);
        } else if (message.getFromUser().getVipLevel() > 0) {
            nameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.god_vip_color));
            vipImage.setVisibility(View.VISIBLE);
        } else {
            nameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_message_content_color));
            vipImage.setVisibility(View.GONE);
        }
        // The avatar URL has the suffix with w/200 and h/200 appended, and the local default
        // avatar shows until it loads.
        Glide.with(MainApplication.getInstance())
                .load(message.getFromUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                .apply(headOptions)
                .thumbnail(headRequest)
                .into(headImage);
        Glide.with(MainApplication.getInstance())
                .load(message.getFromUser().getLevelInfo().getIconUrl())
                .apply(levelOptions)
                .into(levelImage);
        // Types 1 and 6 show text, and type 3 shows the voice row with its duration followed by a
        // double quote. Any other type leaves both views as the layout set them.
        if (message.getContentType() == 1 || message.getContentType() == 6) {
            bindContent();
        }  else if (message.getContentType() == 3) {
            contentTv.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceTime.setText(message.getMediaContent().getDuration() + "\"");
        }
        timeTv.setText(DateUtils.formatDateTime(message.getTimestamp()));
    }

    private void bindContent() {
        contentTv.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.GONE);
        // Both segment lists and the link segments go to SpannableTextBuilder, which builds the
        // styled text.
        List<TextSegment> numTowSegments = message.getSegmentsList();
        List<TextSegment> numThreeSegments = message.getSpanSegmentsList();
        // Colour priority: VIP senders always get the VIP colour. Otherwise the parsed textColor
        // is used unless it is 0, in which case the default title black applies.
        int textColor = SpannableTextBuilder.parseColor(message.getTextColor());
        if (message.getFromUser().getVipLevel() > 0) {
            contentTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.god_vip_color));
        } else {
            if (textColor != 0) {
                contentTv.setTextColor(textColor);
            } else {
                contentTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_title_black));
            }
        }
        contentTv.setText(SpannableTextBuilder.buildMessageWithMentionsBasic(getActivity(),
                message.getContent(), 0, numTowSegments, numThreeSegments, message.getLinkSegmentsList()));
        // Needed so that clickable spans in the built text respond to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @OnClick(R.id.item_mall_message_voice_layout)
        // voice message view click
    void clickVoice() {
        // Whatever the shared player is playing is stopped first. A second tap on this clip
        // therefore just stops it and clears voicePlaying.
        AudioPlayer2.getInstance().stopPlayback();
        if (!voicePlaying) {
            voicePlaying = true;
            AudioPlayer2.getInstance().play(message.getMediaContent().getUrl(), this);
            voiceImage.setImageResource(R.drawable.message_voice_guest);
            ((AnimationDrawable) voiceImage.getDrawable()).start();
        } else {
            voicePlaying = false;
        }
    }

    // this callback will be invoked when the media file is done playing.
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Replacing the drawable with the static image drops the animation started in clickVoice.
        voicePlaying = false;
        voiceImage.setImageResource(R.drawable.message_voice_guest03);
    }
    @OnClick(R.id.item_mall_message_head)
    void clickHead() {
        // Sender 10001 does not open the user info dialog.
        if (message.getFromUser().getUserId()!=10001){
            MainUserInfoFragment fragment = MainUserInfoFragment.newInstance(message.getFromUser());
            fragment.show(getChildFragmentManager(), MainUserInfoFragment.class.getName());
        }
    }

    @OnClick({R.id.item_mall_message_name})
    void clickName() {
        // Nothing is posted for the user's own messages or for sender 10001. Otherwise BusEvent2
        // 40 and then BusEvent2 34 with the sender are posted, in that order.
        if (message.getFromUser().getUserId() != MainApplication.getInstance().getUserInfo().getUserId()
                && message.getFromUser().getUserId()!=10001) {
            EventBus.getInstance().post(new BusEvent2(40, 0));
            EventBus.getInstance().post(new BusEvent2(34,message.getFromUser()));
        }
    }

}
