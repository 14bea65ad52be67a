/*
 * Renders a chat conversation in a RecyclerView from ChatMessageBean rows whose content is a
 * Base64-encoded ChatProto.ChatMessage, decoded again each time a row is typed, bound or clicked.
 * A row is type 0 when its sender is the logged-in user and type 1 otherwise; the type picks the
 * right or left layout, the avatar source and several click behaviors. bindHolder picks one bind
 * method by the message content type, which shows one content section and hides the rest, then
 * binds send status and the time header. Clickable views get their adapter position as their view
 * id, and the click handlers read it back to find the message, then resend it, play voice or open
 * images, user pages or red-packet screens, often after an ApiClient callback. playingPosition is
 * shared by voice clicks, voice binding and the player's completion listener.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ImageDetailActivity;
import com.alderio.xiaotianmi.activity.RedPackageInfoActivity;
import com.alderio.xiaotianmi.activity.RedRealAnswerDialogActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.util.AudioPlayer2;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ChatMessageListAdapter extends RecyclerView.Adapter{
    /**
     * Backing list indexed by adapter position. setMessages replaces it with the caller's own list
     * object, so after that call the adapter and the caller change the same list.
     */
    private List<ChatMessageBean> messages = new ArrayList<>();
    /**
     * Position of the voice row now playing, or -1 when none; bindVoice animates only this row,
     * and toggleVoice and the completion listener move or clear it.
     */
    private int playingPosition = -1;
    private Activity activity;
    private RequestOptions imageOptions;

    //头像默认组件
    private RequestBuilder<Drawable> defaultHeadRequest;
    /**
     * Both avatar requests are built once in the constructor and reused as thumbnail placeholders
     * in bindHolder; this one goes with sender id 10000, the default one with all other avatars.
     */
    private RequestBuilder<Drawable> systemHeadRequest;
    RequestOptions headOptions;

    /**
     * Avatar URL for every received row whose sender is neither 10001 nor 10000, so all such rows
     * show this one image whatever the sender.
     */
    private String baseImageUrl;

    /**
     * The activity given here is also used for inflating rows, reading strings and colors,
     * starting activities and the lifecycle checks done in API callbacks.
     */
    public ChatMessageListAdapter(Activity context, String baseImageUrl){
        this.activity = context;
        headOptions = ImageOptions.getAvatarOptions();
        imageOptions = ImageOptions.getDefaultPicOptions();
        defaultHeadRequest = Glide.with(activity)
                .load(R.drawable.headimage_default);
        systemHeadRequest = Glide.with(activity)
                .load(R.drawable.xiaotian_icon);
        this.baseImageUrl = baseImageUrl;
    }

    @Override
    public int getItemCount() {
        return messageCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder builds a LeftListViewHolder for both view
        // types.
        bindHolder((LeftListViewHolder) holder,position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * One holder class serves both the left and the right layout; ButterKnife binds every id below
     * from whichever layout was inflated, so each layout carries all these sections and the bind
     * methods toggle their visibility.
     */
    class LeftListViewHolder extends RecyclerView.ViewHolder {
        //系统提示层
        @BindView(R.id.item_chat_message_hint)
        TextView textHint;

        //消息时间
        @BindView(R.id.item_chat_message_time)
        TextView timeTv;

        //头像
        @BindView(R.id.item_chat_message_head)
        ImageView headImage;

        //内容区域（状态位与内容一致显示）
        @BindView(R.id.item_chat_message_layout)
        LinearLayout contentLayout;

        //消息状态
        @BindView(R.id.item_chat_message_status)
        ImageView statusImage;

        //文字内容区域
        @BindView(R.id.item_chat_message_content_layout)
        LinearLayout contentTvLayout;

        //文字内容
        @BindView(R.id.item_chat_message_content)
        EmojiconTextView contentTv;

        //语音内容区域
        @BindView(R.id.item_chat_message_voice_layout)
        LinearLayout voiceLayout;

        //语音时间
        @BindView(R.id.item_chat_message_voice_time)
        TextView voiceTime;

        //语音图片
        @BindView(R.id.item_chat_message_voice_image)
        ImageView voiceImage;

        //红包内容区域
        @BindView(R.id.item_chat_message_red_layout)
        LinearLayout redLayout;

        //红包标题（红包祝福语或发红包）
        @BindView(R.id.item_chat_message_red_hint)
        TextView redHint;

        //红包内容
        @BindView(R.id.item_chat_message_red_content)
        TextView redContent;

        //领取标题（领取红包、查看红包、回答等）
        @BindView(R.id.item_chat_message_red_num)
        TextView redNum;

        //领取标题区域（领取红包等）
        @BindView(R.id.item_chat_message_red_status_layout)
        LinearLayout redStatusLayout;

        //图片区域
        @BindView(R.id.item_chat_message_photo)
        ImageView photoImage;

        //礼物内容区域
        @BindView(R.id.item_chat_message_gift_layout)
        RelativeLayout giftLayout;

        //礼物图片
        @BindView(R.id.item_chat_message_gift_image)
        ImageView giftImage;

        //礼物个数
        @BindView(R.id.item_chat_message_gift_num)
        TextView giftNum;

        //获得的英勇值
        @BindView(R.id.item_chat_message_gift_hero)
        TextView heroText;

        LeftListViewHolder(View view) {
            super(view);
            // Binding happens once per holder; after that the same fields are reused for whatever
            // row the holder is recycled to.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * These listeners are shared by all rows; each reads the tapped view's id, which the bind
     * methods set to the row position, to find the message in the list.
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openUserPage(view);
        }
    };

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleVoice(view);
        }
    };

    private View.OnClickListener redGetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            grabRedPackage(view);
        }
    };

    /**
     * Runs when playback ends: clears the playing row and rebinds every row, so the animated voice
     * icon goes back to its still frame.
     */
    private MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playingPosition = -1;
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openImage(view);
        }
    };

    private View.OnClickListener redOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRedClick(view);
        }
    };

    private View.OnClickListener statusRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resendMessage(view);
        }
    };

    private void resendMessage(View view){
        // The status view id was set to the row position in bindStatus, and only failed own rows
        // get this listener.
        int position = view.getId();
        ChatMessageBean bean = messages.get(position);
        long messageId = bean.getId();

        // Content is decoded from Base64 and parsed as a ChatMessage; a parse failure only prints
        // the stack trace and nothing is resent.
        byte[] mData = Base64.decode(bean.getMessageContent().getBytes(),Base64.DEFAULT);
        try {
            ChatProto.ChatMessage viewBean = ChatProto.ChatMessage.parseFrom(mData);

            // Status 1 is written to both the bean and the database before any send, so the row
            // rebinds as sending; content types not listed below keep status 1 without being sent.
            bean.setStatus(1);
            ChatDbHelper.uploadMessageStatus(messageId,1);
            notifyDataSetChanged();

            // Content types 1, 4, 6 and 7 are resent at once with the recipient id as a string and
            // the same database id; types 2 and 3 are resent this way only when the media already
            // has a URL.
            switch (viewBean.getContentType()){
                case 1://文字信息
                case 4://领取红包
                case 6://礼物
                case 7://问答红包
                    ChatMessageSender.sendPrivateMessage(messageId,viewBean.getToUser().getUserId() +"",viewBean,true);
                    break;
                case 2://图片
                case 3://语音
                    // An empty URL means the media has no uploaded copy, so the bean goes to
                    // EventBus subscribers as a MessageEvent instead of being sent from here.
                    if(TextUtils.isEmpty(viewBean.getMediaContent().getUrl())){
                        //本地为录音
                        EventBus.getInstance().post(new MessageEvent(69,bean));
                    } else{
                        ChatMessageSender.sendPrivateMessage(messageId,viewBean.getToUser().getUserId() +"",viewBean,true);
                    }

                    break;
                default: break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound only by bindRed, so it handles content type 7. Received rows open the answer dialog
     * with the encoded TrueContent and database id. Own rows open it with isSelf set once the
     * state is known: state 0 first asks the server, whose reply goes to answerRedPackage; any
     * other state opens at once.
     */
    private void onRedClick(View view) {
        //注意：这里是当前消息布局id，非view的id
        final int position = view.getId();
        ChatMessageBean bean = messages.get(position);
        final Long messageId = bean.getId();

        byte[] mData = Base64.decode(bean.getMessageContent().getBytes(),Base64.DEFAULT);
        ChatProto.ChatMessage viewBean = null;
        try {
            viewBean = ChatProto.ChatMessage.parseFrom(mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        //注意：这里是当前消息布局类型，非view的id
        if(getItemViewType(position) == 1){
            Intent intent = new Intent(activity,RedRealAnswerDialogActivity.class);
            intent.putExtra("wordInfos",viewBean.getTrueContent().toByteArray());
            intent.putExtra("dbid",messageId);
            activity.startActivity(intent);
        } else {
            if(viewBean.getTrueContent().getState() == 0){
                // The position is captured now and reused in the callback to replace the row.
                ApiClient.getInstance().getRedTrueWordsDetail(viewBean.getTrueContent().getId(), new Action1<Message>() {
                    @Override
                    public void call(Message result) {
                        answerRedPackage(result,messageId,position);
                    }
                });
            } else {
                Intent intent = new Intent(activity,RedRealAnswerDialogActivity.class);
                intent.putExtra("wordInfos",viewBean.getTrueContent().toByteArray());
                intent.putExtra("dbid",messageId);
                intent.putExtra("isSelf",true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Runs in the callback of getRedTrueWordsDetail; the activity may be gone by then, so nothing is
     * touched once it is destroyed or finishing.
     */
    private void answerRedPackage(Message result,long messageId,int position){
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, result);//这是返回信息的总对象
        try {
            if (response != null) {

                ChatProto.TrueContent imService = response.getData().getTrueWordsResult().getTrueContent();
                // A nonzero state from the server means the packet was answered: the database row
                // gets that state and answer, and the bean it returns replaces the row at the
                // position captured at tap time before the row is rebound.
                if(imService.getState() != 0) {//已被回答
                    ChatMessageBean newBean = ChatDbHelper.setMessageBeanById(messageId,imService.getState(),0,imService.getAnswer());

                    messages.remove(position);
                    messages.add(position,newBean);
                    notifyItemChanged(position);
                }

                // Decoding from the list, not from the earlier bean, gives the dialog the updated
                // content when the row was just replaced and the stored content otherwise.
                byte[] mData = Base64.decode(messages.get(position).getMessageContent().getBytes(),Base64.DEFAULT);
                ChatProto.ChatMessage viewBean = null;
                try {
                    viewBean = ChatProto.ChatMessage.parseFrom(mData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity,RedRealAnswerDialogActivity.class);
                intent.putExtra("wordInfos",viewBean.getTrueContent().toByteArray());
                intent.putExtra("dbid",messageId);
                intent.putExtra("isSelf",true);
                activity.startActivity(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
            SystemUtils.showToast(activity,activity.getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * Opens the image viewer with a one-item list holding the message's remote URL and a start
     * index of 0; the local file path is not passed, even for own images.
     */
    private void openImage(View view){
        int position = view.getId();
        byte[] temp =  messages.get(position).getMessageContent().getBytes();
        byte[] mData = Base64.decode(temp,Base64.DEFAULT);
        ChatProto.ChatMessage viewBean = null;
        try {
            viewBean = ChatProto.ChatMessage.parseFrom(mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        List<AlbumInfoBean> albumInfoList = new ArrayList<>();
        AlbumInfoBean albumInfoBean = new AlbumInfoBean();
        albumInfoBean.setUrl(viewBean.getMediaContent().getUrl());
        albumInfoList.add(albumInfoBean);
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        int nowPositon = 0;
        intent.putExtra("position", nowPositon);
        intent.putExtra("extra_image", (ArrayList<AlbumInfoBean>) albumInfoList);
        activity.startActivity(intent);
    }

    /**
     * Bound only by bindRedGet, so it handles content type 4. A loading dialog is shown, then
     * received packets (type 1) go to openRedPackage and own ones to lookRedPackage; both
     * callbacks dismiss the dialog, store the returned packet state and open
     * RedPackageInfoActivity.
     */
    private void grabRedPackage(View view){
        //注意：这里是当前消息布局id，非view的id
        final int position = view.getId();
        ChatMessageBean bean = messages.get(view.getId());
        final long messageId = bean.getId();

        byte[] mData = Base64.decode(bean.getMessageContent().getBytes(),Base64.DEFAULT);
        ChatProto.ChatMessage viewBean = null;
        try {
            viewBean = ChatProto.ChatMessage.parseFrom(mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        SystemUtils.showLoadingDialog(activity,true);

        //注意：这里是当前消息布局类型，非view的id
        if(getItemViewType(view.getId()) == 1){
            ApiClient.getInstance().openRedPackage(viewBean.getRedPackage().getPackageId(), new Action1<Message>() {
                @Override
                public void call(Message result) {
                    openRedPackageDetail(result,messageId,position);
                }
            });
        } else {
            ApiClient.getInstance().lookRedPackage(viewBean.getRedPackage().getPackageId(), new Action1<Message>() {
                @Override
                public void call(Message result) {
                    openRedPackageInfo(result,messageId,position);
                }
            });
        }
    }

    //打开红包详情
    private void openRedPackageInfo(Message result,long messageId,int position){
        // Callback from lookRedPackage; returns before touching views once the activity is
        // destroyed or finishing.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        SystemUtils.dismissLoadingDialog();
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, result);//这是返回信息的总对象
        // When parseResult returns null, only the dialog dismissal above has taken effect.
        if (response != null) {
            try {
                ChatProto.RedPackageProto redPackage = response.getData().getRedPackageResult().getRedPackage();

                // The packet state from the server is written to the database and the returned
                // bean replaces the row, which is bound again with the alpha of that state.
                ChatMessageBean newBean = ChatDbHelper.setRedStateById(messageId,redPackage.getState());
                messages.remove(position);
                messages.add(position,newBean);
                notifyItemChanged(position);

                Intent intent = new Intent(activity,RedPackageInfoActivity.class);
                intent.putExtra("package",redPackage.toByteArray());
                intent.putExtra("hintcoin",true);
                activity.startActivity(intent);
            } catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(activity,activity.getString(R.string.str_msg_decode_error));
            }
        }
    }
    //打开钱包时详情
    private void openRedPackageDetail(Message result,long messageId,int position){
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        SystemUtils.dismissLoadingDialog();
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, result);//这是返回信息的总对象
        if (response != null) {
            try {
                ChatProto.RedPackageProto redPackage = response.getData().getRedPackageResult().getRedPackage();

                ChatMessageBean newBean = ChatDbHelper.setRedStateById(messageId,redPackage.getState());
                messages.remove(position);
                messages.add(position,newBean);
                notifyItemChanged(position);

                Intent intent = new Intent(activity,RedPackageInfoActivity.class);
                intent.putExtra("hintcoin",true);
                intent.putExtra("package",redPackage.toByteArray());
                activity.startActivity(intent);
            } catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(activity,activity.getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void toggleVoice(View view){
        // Saved so the row that was playing before this tap is rebound and loses its animation.
        int lastPosition = playingPosition;

        // Tapping the playing row stops it; tapping another row makes it the playing one. Example:
        // row 3 playing, tap row 5 gives playingPosition 5, row 3 rebound still, current playback
        // stopped, row 5 rebound animated and its audio fetched.
        if(playingPosition == view.getId()){
            //点击当前语音，停止播放
            playingPosition = -1;

            AudioPlayer2.getInstance().stopPlayback();
        } else {
            playingPosition = view.getId();
        }

        if(lastPosition != -1){
            notifyItemChanged(lastPosition);
        }

        if(playingPosition != -1){
            //开启播放
            AudioPlayer2.getInstance().stopPlayback();
            notifyItemChanged(playingPosition);

            byte[] temp =  messages.get(view.getId()).getMessageContent().getBytes();
            byte[] mData = Base64.decode(temp,Base64.DEFAULT);
            ChatProto.ChatMessage viewBean = null;
            try {
                viewBean = ChatProto.ChatMessage.parseFrom(mData);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Received voice always goes through downloadAndPlayVoice, which reuses an earlier
            // download; own voice first tries the recorded local path.
            if(getItemViewType(view.getId()) == 1){
                //对方播放,需要先下载，在播放
                downloadAndPlayVoice(viewBean);
            } else{
                String localFilePath = viewBean.getMediaContent().getLocalPath();
                File localFile = new File(localFilePath);
                if (localFile.exists()){
                    //本地已有，直接播放
                    AudioPlayer2.getInstance().play(localFilePath,playCompletionListener);
                } else{
                    downloadAndPlayVoice(viewBean);
                }
            }
        }
    }

    private void downloadAndPlayVoice(ChatProto.ChatMessage viewBean){
        String urlPath = viewBean.getMediaContent().getUrl();
        //文件固定名字：activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+url后缀名
        String fileName = urlPath.substring(urlPath.lastIndexOf("/"));
        final File localFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if(localFile.exists()){
            //本地已有，直接播放
            AudioPlayer2.getInstance().play(localFile.getAbsolutePath(),playCompletionListener);
        } else{
            // Playback starts in the download callback once the download worked.
            ApiClient.getInstance().downloadFile(urlPath, localFile, new Action1<Message>() {
                @Override
                public void call(Message result) {
                    // A what of 0 counts as a finished download here; any other code leaves the
                    // audio unplayed.
                    if (result.what == 0) {
                        AudioPlayer2.getInstance().play(localFile.getAbsolutePath(),playCompletionListener);
                    }
                }
            });
        }
    }

    private void openUserPage(View view){
        byte[] temp =  messages.get(view.getId()).getMessageContent().getBytes();
        byte[] mData = Base64.decode(temp,Base64.DEFAULT);
        ChatProto.ChatMessage viewBean = null;
        try {
            viewBean = ChatProto.ChatMessage.parseFrom(mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // The sender is read from the message, so on own rows this opens the logged-in user's
        // page.
        ChatProto.UserInfo userInfo = viewBean.getFromUser();
        //系统消息不打开用户主页
        if(userInfo.getUserId() == 10001) {
            return;
        } else{
            Intent mIntent = new Intent(activity, UserMainPageActivity.class);
            mIntent.putExtra("uid", userInfo.getUserId());
            activity.startActivity(mIntent);
        }
    }

    private int messageCount(){
        // Guards against a null list, which setMessages accepts.
        return messages != null?messages.size():0;
    }

    /**
     * ViewHolder功能实现
     */
    @Override
    public int getItemViewType(int position) {
        // Decodes the message on every call, and the bind methods call this several times per row.
        // Returns 0 when the sender id equals the logged-in user's id and 1 otherwise, with no
        // other values.
        byte[] temp =  messages.get(position).getMessageContent().getBytes();
        byte[] mData = Base64.decode(temp,Base64.DEFAULT);
        ChatProto.ChatMessage viewBean = null;
        try {
            viewBean = ChatProto.ChatMessage.parseFrom(mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // This starting 1 is always overwritten by the comparison below.
        int userTypeFinal = 1;
        int id = viewBean.getFromUser().getUserId() == MainApplication.getInstance().getUserInfo().getUserId()?0:1;
        userTypeFinal = id;
        return userTypeFinal;
    }

    /**
     * Type 1 inflates the left layout and any other value the right one; both feed the same holder
     * class.
     */
    @NonNull
    public LeftListViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LeftListViewHolder myViewHolder=null;
        if (viewType == 1){//对方
            View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_left_message, parent, false);
            myViewHolder = new LeftListViewHolder(view);
        }else {//我方
            View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_right_message, parent, false);
            myViewHolder = new LeftListViewHolder(view);
        }
        return myViewHolder;
    }

    /**
     * 本质是指给TextView或者ImageView添加内容。关键在于position的使用，它就是当前RecyclerView滚动到的位置
     */
    public void bindHolder(@NonNull LeftListViewHolder holder, int position) {
        // The head image id holds the position so headClickListener finds this row's message even
        // after the view is recycled.
        holder.headImage.setId(position);
        holder.headImage.setOnClickListener(headClickListener);

        ChatMessageBean messageBean = messages.get(position);
        byte[] temp =  messageBean.getMessageContent().getBytes();
        byte[] mData = Base64.decode(temp,Base64.DEFAULT);
        ChatProto.ChatMessage viewBean = null;
        try {
            viewBean = ChatProto.ChatMessage.parseFrom(mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Own rows load the logged-in user's avatar with a 200 by 200 resize query added to the
        // URL and the default head as thumbnail.
        if(getItemViewType(position) == 0){
            Glide.with(MainApplication.getInstance())
                    .load(MainApplication.getInstance().getUserInfo().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .thumbnail(defaultHeadRequest)
                    .apply(headOptions)
                    .into(holder.headImage);
        } else {
            // Sender 10001 gets a fixed drawable with no network load; 10000 loads the sender's
            // own avatar URL with the other placeholder; every other sender shows baseImageUrl.
            if(viewBean.getFromUser().getUserId() == 10001) {//系统消息
                holder.headImage.setImageResource(R.drawable.message_systemmsg);
            } else if (viewBean.getFromUser().getUserId() == 10000) {//小天头像
                Glide.with(MainApplication.getInstance())
                        .load(viewBean.getFromUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                        .thumbnail(systemHeadRequest)
                        .apply(headOptions)
                        .into(holder.headImage);
            } else {
                Glide.with(MainApplication.getInstance())
                        .load(baseImageUrl + "?imageView2/1/w/200/h/200")
                        .thumbnail(defaultHeadRequest)
                        .apply(headOptions)
                        .into(holder.headImage);
            }
        }

        // Types 1 and 9 both render as text, 8 renders in the hint line instead of the bubble, and
        // any type not listed shows a fixed notice string.
        if(viewBean.getContentType() == 1){
            bindText(holder,viewBean,position,messageBean.getId());
        } else if(viewBean.getContentType() == 3){
            bindVoice(holder,position,viewBean);
        } else if(viewBean.getContentType() == 4){
            bindRedGet(holder,position,viewBean);
        } else if(viewBean.getContentType() == 2){
            bindPhoto(holder,position,viewBean);
        } else if(viewBean.getContentType() == 6){
            bindGift(holder,position,viewBean);
        } else if(viewBean.getContentType() == 7){
            bindRed(holder,position,viewBean);
        } else if(viewBean.getContentType() == 8){
            bindTextHint(holder,position,viewBean);
        } else if(viewBean.getContentType() == 9){
            bindText(holder,viewBean,position,messageBean.getId());
        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.textHint.setVisibility(View.VISIBLE);
            holder.textHint.setText(R.string.str_beyond_message);
        }

        // Status and time are bound for every row, including hint rows and unknown types.
        bindStatus(holder, position, messageBean, viewBean);
        bindTime(holder, position, viewBean);
    }

    /**
     * Hides the bubble and renders the message into the hint line, with link spans made tappable
     * by LinkMovementMethod. A parsed text color of 0 falls back to the hint color resource;
     * unlike bindText, the TrueContent and RedPackage are also passed, with a final true.
     */
    private void bindTextHint(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        holder.contentLayout.setVisibility(View.GONE);
        holder.textHint.setVisibility(View.VISIBLE);
        List<ChatProto.TextSegment> bracketColors = viewBean.getSegmentsList();
        List<ChatProto.TextSegment> digitColors = viewBean.getSpanSegmentsList();
        int mentionColor = SpannableTextBuilder.parseColor(viewBean.getTextColor());
        if (mentionColor != 0) {
            holder.textHint.setTextColor(mentionColor);
        } else {
            holder.textHint.setTextColor(ContextCompat.getColor(activity, R.color.mall_input_hint));
        }
        holder.textHint.setText(SpannableTextBuilder.buildMessageSpans(activity,
                viewBean.getContent(),
                0,
                bracketColors,
                digitColors,
                viewBean.getLinkSegmentsList(),
                viewBean.getTrueContent(),
                viewBean.getRedPackage(),
                viewBean.getFamilyInfo(),
                messages.get(position).getId(),
                true));
        holder.textHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindStatus(@NonNull LeftListViewHolder holder, int position, ChatMessageBean messageBean, ChatProto.ChatMessage viewBean) {
        // Status icons appear only on own rows. Each branch sets both visibility and listener
        // because a recycled holder may still carry a retry listener or icon from another row.
        holder.statusImage.setId(position);
        //发送状态
        if(getItemViewType(position) == 0){
            if(messageBean.getStatus() == 0){
                holder.statusImage.setVisibility(View.GONE);
                holder.statusImage.setOnClickListener(null);
            } else{
                holder.statusImage.setVisibility(View.VISIBLE);
                if(messageBean.getStatus() == 1){
                    //信息未超时
                    if (System.currentTimeMillis() - viewBean.getTimestamp() < 30000L){
                        holder.statusImage.setImageResource(R.drawable.status_sending);
                        Animation loadingAnimation = AnimationUtils.loadAnimation(activity,R.anim.anim_loading);
                        //动画匀速转
                        loadingAnimation.setInterpolator(new LinearInterpolator());
                        holder.statusImage.startAnimation(loadingAnimation);
                        holder.statusImage.setOnClickListener(null);
                    } else{//信息超时
                        holder.statusImage.setImageResource(R.drawable.status_failed);
                        holder.statusImage.setOnClickListener(statusRetryListener);
                    }
                } else if(messageBean.getStatus() == 2){
                    holder.statusImage.setImageResource(R.drawable.status_failed);
                    holder.statusImage.setOnClickListener(statusRetryListener);
                } else{
                    holder.statusImage.setVisibility(View.GONE);
                    holder.statusImage.setOnClickListener(null);
                }
            }
        } else{
            holder.statusImage.setVisibility(View.GONE);
            holder.statusImage.setOnClickListener(null);
        }
    }

    /**
     * Each content bind method sets all seven sections, since the holder may last have shown
     * another content type.
     */
    private void bindRed(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);

        // Received rows get the answer label and own rows the look label; both open onRedClick.
        if(getItemViewType(position) == 1){
            holder.redNum.setText(R.string.str_red_click_answer);
        } else {
            holder.redNum.setText(R.string.str_red_click_look);
        }

        holder.redLayout.setId(position);
        holder.redLayout.setOnClickListener(redOpenClickListener);
        // The gold amount of the TrueContent is formatted into the str_gold_num string.
        holder.redContent.setText(String.format(activity.getString(R.string.str_gold_num), viewBean.getTrueContent().getGold()));
        holder.redHint.setText(R.string.str_red_package);

        // State 0 keeps the status strip fully opaque; any other state dims it to alpha 100 of
        // 255.
        if(viewBean.getTrueContent().getState() == 0){
            holder.redStatusLayout.getBackground().setAlpha(255);
        } else{
            holder.redStatusLayout.getBackground().setAlpha(100);
        }
    }

    /**
     * Shows the gift image, the count and a total that differs by side.
     */
    private void bindGift(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.VISIBLE);

        Glide.with(MainApplication.getInstance())
                .load(viewBean.getGift().getGiftInfo().getImageUrl())
                .apply(imageOptions)
                .into(holder.giftImage);
        // Worked example: 3 gifts with gold value 20 show 60 on a received row; with hero value 5
        // an own row shows 15.
        holder.giftNum.setText(String.format(activity.getString(R.string.str_num_more), viewBean.getGift().getGiftCount()));
        // Both branches multiply the gift count by one of the gift's values: love (gold value) for
        // a received gift, hero value for a sent one.
        if(getItemViewType(position) == 1){
            holder.heroText.setText(String.format(activity.getString(R.string.str_love_num),
                    viewBean.getGift().getGiftCount()*viewBean.getGift().getGiftInfo().getGoldValue()));
        } else {
            holder.heroText.setText(String.format(activity.getString(R.string.str_hero_num),
                    viewBean.getGift().getGiftCount()*viewBean.getGift().getGiftInfo().getHeroValue()));
        }
    }

    /**
     * Own rows prefer the local file while it still exists; otherwise, and always for received
     * rows, the remote URL with a 100 by 150 resize query is loaded.
     */
    private void bindPhoto(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.VISIBLE);
        holder.giftLayout.setVisibility(View.GONE);

        holder.photoImage.setId(position);
        holder.photoImage.setOnClickListener(photoClickListener);
        if(getItemViewType(position) == 0){
            //自己发出的消息
            if(new File(viewBean.getMediaContent().getLocalPath()).exists()){
                Glide.with(MainApplication.getInstance())
                        .load(viewBean.getMediaContent().getLocalPath())
                        .apply(imageOptions)
                        .into(holder.photoImage);
            } else{
                Glide.with(MainApplication.getInstance())
                        .load(viewBean.getMediaContent().getUrl() + "?imageView2/1/w/100/h/150")
                        .apply(imageOptions)
                        .into(holder.photoImage);
            }

        } else {
            //对方发的消息
            Glide.with(MainApplication.getInstance())
                    .load(viewBean.getMediaContent().getUrl() + "?imageView2/1/w/100/h/150")
                    .apply(imageOptions)
                    .into(holder.photoImage);
        }
    }

    private void bindTime(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        //时间
        if(position > 0){
            byte[] temp =  messages.get(position-1).getMessageContent().getBytes();
            byte[] mData = Base64.decode(temp,Base64.DEFAULT);
            ChatProto.ChatMessage viewLastBean = null;
            try {
                viewLastBean = ChatProto.ChatMessage.parseFrom(mData);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            //如果此条信息与前条信息的时间大于五分钟，展示时间
            if(viewBean.getTimestamp() - viewLastBean.getTimestamp() > 5*60*1000){
                holder.timeTv.setVisibility(View.VISIBLE);
            } else{
                holder.timeTv.setVisibility(View.GONE);
            }
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
        }
        holder.timeTv.setText(DateUtils.formatChatTime(viewBean.getTimestamp()));
    }

    /**
     * Label and click are the same on both sides; the click goes to grabRedPackage, which picks
     * open or look by row type.
     */
    private void bindRedGet(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);

        holder.redNum.setText(R.string.str_red_click_get);

        holder.redLayout.setId(position);
        holder.redLayout.setOnClickListener(redGetClickListener);
        holder.redContent.setText(viewBean.getRedPackage().getGreeting());
        holder.redHint.setText(R.string.str_red_package);

        // A state of 0 or below keeps the strip opaque at 255; a state above 0, such as 1, dims it
        // to 100.
        if(viewBean.getRedPackage().getState() <= 0){
            holder.redStatusLayout.getBackground().setAlpha(255);
        } else{
            holder.redStatusLayout.getBackground().setAlpha(100);
        }
    }

    private void bindVoice(@NonNull LeftListViewHolder holder, int position, ChatProto.ChatMessage viewBean) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.VISIBLE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);

        // Duration followed by a double-quote mark, e.g. 7 shows as 7".
        holder.voiceTime.setText(viewBean.getMediaContent().getDuration()+"\"");

        holder.voiceLayout.setId(position);
        holder.voiceLayout.setOnClickListener(voiceClickListener);
        // The playing row gets the animated drawable started, others the still frame; the cast
        // needs both playing drawables to be AnimationDrawables.
        if(playingPosition == position){
            if(getItemViewType(position) == 1){
                holder.voiceImage.setImageResource(R.drawable.message_voice_guest);
            } else {
                holder.voiceImage.setImageResource(R.drawable.message_voice_master);
            }
            ((AnimationDrawable) holder.voiceImage.getDrawable()).start();
        } else{
            if(getItemViewType(position) == 1){
                holder.voiceImage.setImageResource(R.drawable.message_voice_guest03);
            } else {
                holder.voiceImage.setImageResource(R.drawable.message_voice_master03);
            }
        }
    }

    /**
     * A parsed text color other than 0 wins; otherwise received rows use the dark title color and
     * own rows white.
     */
    private void bindText(@NonNull LeftListViewHolder holder, ChatProto.ChatMessage viewBean, int position,long messageId) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.textHint.setVisibility(View.GONE);
        holder.contentTvLayout.setVisibility(View.VISIBLE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.redLayout.setVisibility(View.GONE);
        holder.photoImage.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        List<ChatProto.TextSegment> bracketColors = viewBean.getSegmentsList();
        List<ChatProto.TextSegment> digitColors = viewBean.getSpanSegmentsList();
        int mentionColor = SpannableTextBuilder.parseColor(viewBean.getTextColor());

        if (mentionColor != 0) {
            holder.contentTv.setTextColor(mentionColor);
        } else {
            if(getItemViewType(position) == 1){
                holder.contentTv.setTextColor(ContextCompat.getColor(activity, R.color.app_title_black));
            } else {
                holder.contentTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }
        }

        // Builds spans from bracket, digit and link segments plus family info, tied to the
        // message's database id.
        holder.contentTv.setText(SpannableTextBuilder.buildMessageWithMentions(
                activity,
                viewBean.getContent(),
                0,
                bracketColors,
                digitColors,
                viewBean.getLinkSegmentsList(),
                viewBean.getFamilyInfo(),
                messageId
        ));
        holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentTv.setEmojiconSize(45);
    }

    /**
     * Keeps the given list object, not a copy, and rebinds every row.
     */
    public void setMessages(List<ChatMessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * 更新表述有没有更新，有的话返回true
     */
    public boolean addMessage(ChatMessageBean message) {
        // Example: list has ids 4 and 7; adding id 7 returns false and changes nothing, adding id
        // 9 appends it, rebinds all rows and returns true.
        boolean updateView;

        if(messages.size() == 0) {
            //直接添加
            messages.add(message);
            notifyDataSetChanged();
            updateView = true;
        } else{
            long finalCount = -1;
            for(ChatMessageBean existBean:messages){
                // Scans the whole list; finalCount ends at the incoming id when any row has the
                // same non-null id. Rows with null ids never match, and an incoming bean with a
                // null id is always added.
                finalCount = (existBean.getId() != null && existBean.getId().equals(message.getId()))?message.getId():finalCount;
            }
            if(finalCount == -1){
                messages.add(message);
                notifyDataSetChanged();
                updateView = true;
            } else{
                updateView = false;
            }
        }

        return updateView;
    }

    //更新消息状态
    public void updateStatus(ChatMessageBean message) {
        // Copies the status onto the first row with the same id; these rows are expected to have
        // non-null ids. Every row is rebound even when nothing matched.
        for(ChatMessageBean existBean:messages){
            if(existBean.getId().equals(message.getId())){
                existBean.setStatus(message.getStatus());
                break;
            }
        }
        notifyDataSetChanged();
    }

    //更新图片内容
    public void updateContent(ChatMessageBean message) {
        // Replacing the encoded content changes what every later decode of this row returns; the
        // first row with the same id is updated, then all rows are rebound.
        for(ChatMessageBean existBean:messages){
            if(existBean.getId().equals(message.getId())){
                existBean.setMessageContent(message.getMessageContent());
                break;
            }
        }
        notifyDataSetChanged();
    }
}
