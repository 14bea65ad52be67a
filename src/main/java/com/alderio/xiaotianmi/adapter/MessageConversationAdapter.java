/*
 * Shows a RecyclerView list of chat conversations, one row per ChatUserBean, and opens a private
 * chat screen when a row is tapped. Each bean holds its last message as Base64 text that decodes
 * to a ChatProto.ChatMessage. Binding decodes that message, fills the name, gender icon, avatar
 * and level icon from either its recipient (when the bean's uid differs from the sender id) or its
 * sender, then sets a content summary by content type, the time and an unread badge. The click
 * listener repeats the same decode and user choice to hand that user's serialized proto to
 * ChatPrivateActivity. Data enters only through setData, which replaces the list and redraws every
 * row.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.db.ChatUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts each holder to ListViewHolder.
 * That cast holds because onCreateViewHolder only returns that type.
 */
public class MessageConversationAdapter extends RecyclerView.Adapter {

    /**
     * One listener is shared by all rows. It finds the row from the clicked view's id, so it
     * relies on bindListViewHolder having set that id before any click.
     */
    private View.OnClickListener itemClickListener;
    private Activity context;
    /**
     * Built once in the constructor and reused for every avatar load; levelOptions is used the
     * same way for every level icon.
     */
    RequestOptions headOptions;
    RequestOptions levelOptions;

    /**
     * Starts empty and is replaced, not copied, by setData, so the caller's list becomes the
     * adapter's backing list.
     */
    private List<ChatUserBean> items = new ArrayList<>();
    /**
     * A request for the bundled default head image. It is passed as the thumbnail of each avatar
     * load, so it shows until the real avatar arrives.
     */
    private RequestBuilder<Drawable> headRequestBuilder;

    /**
     * Reassigned on each binding that takes the sender branch of bindUserInfo; only the most
     * recent object is kept here.
     */
    private LinearLayout.LayoutParams levelLayoutParams;

    public MessageConversationAdapter(Activity context) {
        this.context = context;
        headOptions = ImageOptions.getAvatarOptions();
        levelOptions = ImageOptions.getDefaultPicOptions();
        headRequestBuilder = Glide.with(this.context).load(R.drawable.headimage_default);

        itemClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // The item view's id holds its adapter position
                int position = view.getId();
                // Indexes the current list, so the id must still be a valid position in it.
                ChatUserBean bean = items.get(position);
                // Same decoding as in bindListViewHolder: the stored content string is Base64 of a
                // serialized ChatMessage.
                byte[] bytes = Base64.decode(bean.getMessageContent().getBytes(), Base64.DEFAULT);
                ChatProto.ChatMessage message = null;
                try {
                    // A malformed payload is only logged. message stays null, so the tap does
                    // nothing.
                    message = ChatProto.ChatMessage.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (message != null) {
                    Intent intent = new Intent(context, ChatPrivateActivity.class);
                    // Chooses the same user that bindUserInfo displays: the recipient when the
                    // bean's uid is not the sender's id, otherwise the sender. That user proto is
                    // passed as bytes under "userinfo".
                    if (bean.getUid() != message.getFromUser().getUserId()) {
                        intent.putExtra("userinfo", message.getToUser().toByteArray());
                    } else {
                        intent.putExtra("userinfo", message.getFromUser().toByteArray());
                    }
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Treats a null list, which setData accepts, as empty, so getItemCount returns 0 instead of
     * throwing.
     */
    public int getDataSize() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_conversation_listinfo, parent, false);
        return new ListViewHolder(itemView);
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position) {
        // Stores the position in the view id for the shared click listener. The id is rewritten on
        // every bind, so a recycled row points at its current position.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);
        ChatUserBean bean = items.get(position);
        // The message is decoded again on every bind; nothing is cached between binds.
        byte[] bytes = Base64.decode(bean.getMessageContent().getBytes(), Base64.DEFAULT);
        ChatProto.ChatMessage message = null;
        try {
            message = ChatProto.ChatMessage.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // If parsing failed, the name, avatar, content and time keep whatever the recycled row
        // showed before; only the unread badge below is updated.
        if (message != null) {
            bindUserInfo(holder, bean.getUid(), message);
            bindContent(holder, bean.getUid(), message);
            holder.timeTv.setText(DateUtils.formatChatTime(message.getTimestamp()));
        }
        // For example, a count of 3 shows the badge with "3", while 0 hides it with GONE so it
        // takes no space.
        if (bean.getNum() != 0) {
            holder.unRead.setVisibility(View.VISIBLE);
            holder.unRead.setText("" + bean.getNum());
        } else {
            holder.unRead.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the displayed user by comparing userId with the sender id. It sets the
     * remark-or-nickname label, a female icon for sex 0 and a male icon for any other value, then
     * loads the avatar and level icon through Glide with the application context.
     */
    private void bindUserInfo(@NonNull final ListViewHolder holder, int userId, ChatProto.ChatMessage message) {
        if (userId != message.getFromUser().getUserId()) {
            holder.nameTv.setText(SystemUtils.getRemarkOrDefault(message.getToUser().getUserId(), message.getToUser().getNickname()));
            if (message.getToUser().getSex() == 0) {
                holder.typeId.setImageResource(R.drawable.message_symbol_female);
            } else {
                holder.typeId.setImageResource(R.drawable.message_symbol_male);
            }

            // Appends a fixed resize query to the avatar URL and shows the default head as the
            // thumbnail while loading.
            Glide.with(MainApplication.getAppContext())
                    .load(message.getToUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .apply(headOptions)
                    .thumbnail(headRequestBuilder)
                    .into(holder.headIv);

            // No size is computed in this branch; the level view keeps whatever layout params it
            // already has.
            Glide.with(MainApplication.getAppContext())
                    .load(message.getToUser().getLevelInfo().getIconUrl())
                    .apply(levelOptions)
                    .into(holder.levelImage);
        } else {
            holder.nameTv.setText(SystemUtils.getRemarkOrDefault(message.getFromUser().getUserId(), message.getFromUser().getNickname()));
            if (message.getFromUser().getSex() == 0) {
                holder.typeId.setImageResource(R.drawable.message_symbol_female);
            } else {
                holder.typeId.setImageResource(R.drawable.message_symbol_male);
            }

            Glide.with(MainApplication.getAppContext())
                    .load(message.getFromUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .apply(headOptions)
                    .thumbnail(headRequestBuilder)
                    .into(holder.headIv);

            // The icon is scaled to a 15dp height while keeping its aspect ratio; for example, a
            // 60x20 icon at 3 px per dp gives 45*60/20 = 135 px wide. An icon height of 0 lets the
            // width wrap the image.
            int iconHeight = message.getFromUser().getLevelInfo().getIconHeight();
            int imgWidth = iconHeight != 0 ? DisplayUtils.dpToPx(context, 15) * message.getFromUser().getLevelInfo().getIconWidth() / iconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
            // The height is fixed at 15dp, with a 5dp start margin and vertical centering inside
            // the LinearLayout row.
            levelLayoutParams = new LinearLayout.LayoutParams(imgWidth, DisplayUtils.dpToPx(context, 15));
            levelLayoutParams.setMarginStart(DisplayUtils.dpToPx(context, 5));
            levelLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            holder.levelImage.setLayoutParams(levelLayoutParams);

            Glide.with(MainApplication.getAppContext())
                    .load(message.getFromUser().getLevelInfo().getIconUrl())
                    .apply(levelOptions)
                    .into(holder.levelImage);
        }
    }

    /**
     * Sets contentTv to a one-line summary chosen by the message's contentType. Most types show
     * the message text when it is non-empty and fall back to a type-specific string otherwise.
     */
    private void bindContent(@NonNull final ListViewHolder holder, int userId, ChatProto.ChatMessage message) {
        switch (message.getContentType()) {
            case 1:
                // Builds a spannable with mentions, but only its plain string is set, so any spans
                // it produced are not shown in the list.
                SpannableStringBuilder spSendMessage = SpannableTextBuilder.buildMessageWithMentionsBasic(context,
                        message.getContent(), 0,
                        message.getSegmentsList(), message.getSpanSegmentsList(),
                        message.getLinkSegmentsList());
                holder.contentTv.setText(spSendMessage.toString());
                break;
            case 2:
                if (!TextUtils.isEmpty(message.getContent())) {
                    holder.contentTv.setText(message.getContent());
                } else {
                    holder.contentTv.setText(R.string.str_message_type_image);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(message.getContent())) {
                    holder.contentTv.setText(message.getContent());
                } else {
                    holder.contentTv.setText(R.string.str_message_type_voice);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(message.getContent())) {
                    holder.contentTv.setText(message.getContent());
                } else {
                    holder.contentTv.setText(R.string.str_message_type_red);
                }
                break;
            case 6:
                // When the bean's uid is not the sender, a fixed send-gift string is shown
                // whatever the content. Otherwise the content is shown, or the gift fallback when
                // it is empty.
                if (userId != message.getFromUser().getUserId()) {
                    holder.contentTv.setText(R.string.str_message_type_send_gift);
                } else {
                    if (!TextUtils.isEmpty(message.getContent())) {
                        holder.contentTv.setText(message.getContent());
                    } else {
                        holder.contentTv.setText(R.string.str_message_type_gift);
                    }
                }
                break;
            case 7:
                if (!TextUtils.isEmpty(message.getContent())) {
                    holder.contentTv.setText(message.getContent());
                } else {
                    holder.contentTv.setText(R.string.str_message_type_true);
                }
                break;
            case 8:
                List<ChatProto.TextSegment> firstList = message.getSegmentsList();
                List<ChatProto.TextSegment> secondList = message.getSpanSegmentsList();
                // This is the only case that sets a text color. A parseColor result of 0 counts as
                // no color, and the app's default content color is used instead.
                int stringColor = SpannableTextBuilder.parseColor(message.getTextColor());
                if (stringColor != 0) {
                    holder.contentTv.setTextColor(stringColor);
                } else {
                    holder.contentTv.setTextColor(ContextCompat.getColor(context, R.color.app_message_content_color));
                }
                // Passes null for the three extra span inputs, along with -1L and false. The full
                // spannable, not its string, is set, so its spans survive here.
                SpannableStringBuilder spMixMessage = SpannableTextBuilder.buildMessageSpans(context,
                        message.getContent(), 0,
                        firstList, secondList,
                        message.getLinkSegmentsList(),
                        null,
                        null,
                        null,
                        -1L,
                        false);
                holder.contentTv.setText(spMixMessage);
                break;
            default:
                // Any contentType not matched above shows str_beyond_message.
                holder.contentTv.setText(R.string.str_beyond_message);
        }
    }

    /**
     * A non-static inner holder. ButterKnife.bind fills its annotated fields from the item view
     * through the matching _ViewBinding class.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_rc_name)
        TextView nameTv;
        @BindView(R.id.rc_left)
        ImageView headIv;
        @BindView(R.id.item_rc_time)
        TextView timeTv;
        @BindView(R.id.item_rc_content_tv)
        TextView contentTv;
        @BindView(R.id.rc_unread_message)
        TextView unRead;
        @BindView(R.id.item_rc_type_iv)
        ImageView typeId;
        @BindView(R.id.item_rc_type_level)
        ImageView levelImage;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    /**
     * Replaces the backing list by reference and rebinds every row. Passing null is allowed and
     * shows an empty list.
     */
    public void setData(List<ChatUserBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

}
