/*
 * Stores and edits chat messages through the greenDAO session held by MainApplication, keeping
 * every ChatMessage as a Base64 string of its protobuf bytes. Private chats use two tables: one
 * ChatUserBean row per uid, holding the latest content, an unread counter in num and a local time,
 * plus one ChatMessageBean row per message; listnerGetNewMessage and insertMessage write both.
 * Group messages go only to ChatGroupMessageBean rows, which have no counter. The id-based helpers
 * load a row, change its protobuf or status, re-encode it and save it, and they return that row or
 * null when the id is unknown.
 */
package com.alderio.xiaotianmi.db;

import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.chat.proto.model.ChatProto.ChatMessage;

import java.util.List;

public class ChatDbHelper {

    /**
     * Used for received private messages. The summary row is keyed by the sender's uid; it is
     * created with num 1 or bumped by one (num 2 becomes 3), and its time is the local clock. The
     * message row instead keeps the sender's timestamp, with status 0.
     */
    public static ChatMessageBean listnerGetNewMessage(ChatMessage chatMessage) {
        byte[] data = chatMessage.toByteArray();
        String content = new String(Base64.encode(data, Base64.DEFAULT));

        // unique() expects at most one summary row per uid.
        ChatUserBean userBean = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().where(ChatUserBeanDao.Properties.Uid.eq(chatMessage.getFromUser().getUserId()))
                .build().unique();
        if (userBean == null) {
            userBean = new ChatUserBean(null, chatMessage.getFromUser().getUserId(), content, 1, System.currentTimeMillis());
            MainApplication.getInstance().daoSession.getChatUserBeanDao().insert(userBean);
        } else {
            userBean.setMessageContent(content);
            userBean.setNum(userBean.getNum() + 1);
            userBean.setTime(System.currentTimeMillis());
            MainApplication.getInstance().daoSession.getChatUserBeanDao().update(userBean);
        }

        ChatMessageBean messageBean = new ChatMessageBean(null, chatMessage.getFromUser().getUserId(), content, 0, chatMessage.getTimestamp());
        // The row id from insert is set back on the bean so callers can pass it to the id-based
        // helpers below.
        long rowid = MainApplication.getInstance().daoSession.getChatMessageBeanDao().insert(messageBean);
        messageBean.setId(rowid);

        return messageBean;
    }

    /**
     * Sums num over every summary row, uids 10000 and 10001 included; rows with num 2, 1 and 4
     * give 7.
     */
    public static int getUnReadNum() {
        int i = 0;
        List<ChatUserBean> userBeanList = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().build().list();
        for (ChatUserBean ChatUserBean : userBeanList) {
            i += ChatUserBean.getNum();
        }
        return i;
    }

    /**
     * Same sum, but skipping uids 10000 and 10001. With uid 5 at 2, 10000 at 1 and 10001 at 4,
     * this returns 2 and systemUnReadNum returns 5; together they equal getUnReadNum when each uid
     * has one row.
     */
    public static int privateUnReadNum() {
        int i = 0;
        List<ChatUserBean> userBeanList = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().build().list();
        for (ChatUserBean ChatUserBean : userBeanList) {
            if (ChatUserBean.getUid() != 10000 && ChatUserBean.getUid() != 10001) {
                i += ChatUserBean.getNum();
            }
        }
        return i;
    }

    /**
     * Adds num from the rows for exactly uids 10001 and 10000, counting a missing row as 0.
     */
    public static int systemUnReadNum() {
        int i = 0;
        ChatUserBean nonormalBean = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().where(ChatUserBeanDao.Properties.Uid.eq(10001))
                .orderDesc(ChatUserBeanDao.Properties.Time).build().unique();
        ChatUserBean systemBean = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().where(ChatUserBeanDao.Properties.Uid.eq(10000))
                .orderDesc(ChatUserBeanDao.Properties.Time).build().unique();
        if (nonormalBean != null) {
            i += nonormalBean.getNum();
        }
        if (systemBean != null) {
            i += systemBean.getNum();
        }
        return i;
    }

    /**
     * Only the counter is reset; the stored content and time stay, and an unknown uid changes
     * nothing.
     */
    public static void clearUnReadMessage(int uid) {
        ChatUserBean userBean = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().where(ChatUserBeanDao.Properties.Uid.eq(uid))
                .build().unique();
        if (userBean != null) {
            userBean.setNum(0);
            MainApplication.getInstance().daoSession.getChatUserBeanDao().update(userBean);
        }
    }

    /**
     * Pages of 20 in descending id order, so an offset of 40 returns the 41st to 60th newest rows.
     */
    public static List<ChatMessageBean> getHistoryMessage(int uid, int offset) {
        return MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uid.eq(uid)).offset(offset).limit(20)
                .orderDesc(ChatMessageBeanDao.Properties.Id).build().list();
    }

    /**
     * Takes an explicit uid rather than the sender. It resets that uid's counter to 0 instead of
     * raising it, creates the summary row with num 0 if it is absent, and writes the message row
     * with status 1 where listnerGetNewMessage uses 0.
     */
    public static ChatMessageBean insertMessage(int uid, ChatMessage chatMessage) {
        byte[] data = chatMessage.toByteArray();
        String content = new String(Base64.encode(data, Base64.DEFAULT));
        ChatUserBean userBean = MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder().where(ChatUserBeanDao.Properties.Uid.eq(uid))
                .build().unique();
        if (userBean == null) {
            userBean = new ChatUserBean(null, uid, content, 0, System.currentTimeMillis());
            MainApplication.getInstance().daoSession.getChatUserBeanDao().insert(userBean);
        } else {
            userBean.setMessageContent(content);
            userBean.setNum(0);
            userBean.setTime(System.currentTimeMillis());
            MainApplication.getInstance().daoSession.getChatUserBeanDao().update(userBean);
        }

        ChatMessageBean messageBean = new ChatMessageBean(null, uid, content, 1, chatMessage.getTimestamp());
        long rowid = MainApplication.getInstance().daoSession.getChatMessageBeanDao().insert(messageBean);
        messageBean.setId(rowid);

        return messageBean;
    }

    /**
     * Updates both the row status and the state and answer of the stored truth-or-dare content; if the
     * stored content fails to parse, nothing is saved and the unchanged bean is returned.
     */
    public static ChatMessageBean setMessageBeanById(long id, int id2, int status, int status2) {
        ChatMessageBean chatMessageBean = MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder().where(ChatMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatMessageBean != null) {
            byte[] data = Base64.decode(chatMessageBean.getMessageContent().getBytes(), Base64.DEFAULT);
            try {
                ChatMessage chatMessage = ChatMessage.parseFrom(data);
                // id2 becomes the state and status2 the answer of the true content, while status
                // goes to the row itself; a message without true content gets one built from
                // protobuf defaults carrying just these two fields.
                data = chatMessage.toBuilder().setTrueContent(chatMessage.getTrueContent().toBuilder().setState(id2).setAnswer(status2).build())
                        .build().toByteArray();

                chatMessageBean.setMessageContent(new String(Base64.encode(data, Base64.DEFAULT)));
                chatMessageBean.setStatus(status);
                MainApplication.getInstance().daoSession.getChatMessageBeanDao().update(chatMessageBean);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return chatMessageBean;
    }

    /**
     * Changes only the row status and leaves the stored content as it is; an unknown id returns
     * null.
     */
    public static ChatMessageBean uploadMessageStatus(long id, int status) {
        ChatMessageBean chatMessageBean = MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder().where(ChatMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatMessageBean != null) {
            chatMessageBean.setStatus(status);
            MainApplication.getInstance().daoSession.getChatMessageBeanDao().update(chatMessageBean);
        }
        return chatMessageBean;

    }

    public static int queryStatusById(long id) {
        ChatMessageBean chatMessageBean = MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder().where(ChatMessageBeanDao.Properties.Id.eq(id)).build().unique();
        // A missing row reads as 0, the same as a stored status of 0.
        return chatMessageBean != null ? chatMessageBean.getStatus() : 0;

    }


    /**
     * Replaces the whole stored content with the given message; the row status stays.
     */
    public static ChatMessageBean updateMessageContent(long id, ChatMessage chatMessage) {
        ChatMessageBean chatMessageBean = MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder().where(ChatMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatMessageBean != null) {
            byte[] data = chatMessage.toByteArray();
            chatMessageBean.setMessageContent(new String(Base64.encode(data, Base64.DEFAULT)));
            MainApplication.getInstance().daoSession.getChatMessageBeanDao().update(chatMessageBean);
        }
        return chatMessageBean;
    }

    /**
     * Changes only the red package state and leaves the row status untouched; a parse failure
     * skips the save and returns the unchanged row.
     */
    public static ChatMessageBean setRedStateById(long id, int isReceived) {
        ChatMessageBean chatMessageBean = MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder().where(ChatMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatMessageBean != null) {
            byte[] data = Base64.decode(chatMessageBean.getMessageContent().getBytes(), Base64.DEFAULT);
            try {
                ChatMessage chatMessage = ChatMessage.parseFrom(data);
                data = chatMessage.toBuilder().setRedPackage(chatMessage.getRedPackage().toBuilder().setState(isReceived).build())
                        .build().toByteArray();

                chatMessageBean.setMessageContent(new String(Base64.encode(data, Base64.DEFAULT)));
                MainApplication.getInstance().daoSession.getChatMessageBeanDao().update(chatMessageBean);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return chatMessageBean;
    }


    /**
     * Same steps as setRedStateById, applied to the group table.
     */
    public static ChatGroupMessageBean setRedGroupStateById(long id, int isReceived) {
        ChatGroupMessageBean chatMessageBean = MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().queryBuilder().where(ChatGroupMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatMessageBean != null) {
            byte[] data = Base64.decode(chatMessageBean.getMessageContent().getBytes(), Base64.DEFAULT);
            try {
                ChatMessage chatMessage = ChatMessage.parseFrom(data);
                data = chatMessage.toBuilder().setRedPackage(chatMessage.getRedPackage().toBuilder().setState(isReceived).build())
                        .build().toByteArray();

                chatMessageBean.setMessageContent(new String(Base64.encode(data, Base64.DEFAULT)));
                MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().update(chatMessageBean);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return chatMessageBean;
    }


    /**
     * The id argument is stored in the uid column, so the family id passed by the listener ends up
     * there; no summary row or unread counter is touched, and status starts at 0.
     */
    public static ChatGroupMessageBean insertGroupMessage(int id, ChatMessage chatMessage) {
        ChatGroupMessageBean chatGroupMessageBean;
        byte[] data = chatMessage.toByteArray();
        String content = new String(Base64.encode(data, Base64.DEFAULT));
        chatGroupMessageBean = new ChatGroupMessageBean(null, id, content, 0, chatMessage.getTimestamp());
        long rowid = MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().insert(chatGroupMessageBean);
        chatGroupMessageBean.setId(rowid);
        return chatGroupMessageBean;
    }

    /**
     * Group counterpart of updateMessageContent: the whole content is replaced and the status
     * kept.
     */
    public static ChatGroupMessageBean uploadGroupMessageContent(long id, ChatMessage chatMessage) {
        ChatGroupMessageBean chatGroupMessageBean = MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().queryBuilder().where(ChatGroupMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatGroupMessageBean != null) {
            byte[] data = chatMessage.toByteArray();
            chatGroupMessageBean.setMessageContent(new String(Base64.encode(data, Base64.DEFAULT)));
            MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().update(chatGroupMessageBean);
        }
        return chatGroupMessageBean;
    }

    public static ChatGroupMessageBean uploadGroupMessageStatus(long id, int status) {
        ChatGroupMessageBean chatGroupMessageBean = MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().queryBuilder().where(ChatGroupMessageBeanDao.Properties.Id.eq(id)).build().unique();
        if (chatGroupMessageBean != null) {
            chatGroupMessageBean.setStatus(status);
            MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().update(chatGroupMessageBean);
        }
        return chatGroupMessageBean;
    }


    /**
     * Unlike getHistoryMessage there is no uid filter, so rows of every family id come back, 20
     * per page, newest id first.
     */
    public static List<ChatGroupMessageBean> getGroupHistoryMessage(int offset) {
        return MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().queryBuilder().offset(offset).limit(20)
                .orderDesc(ChatGroupMessageBeanDao.Properties.Id).build().list();
    }


    /**
     * Deletes every group row whatever its uid; the private tables are not touched.
     */
    public static void cleanFamily() {
        MainApplication.getInstance().daoSession.getChatGroupMessageBeanDao().deleteAll();

    }

}
