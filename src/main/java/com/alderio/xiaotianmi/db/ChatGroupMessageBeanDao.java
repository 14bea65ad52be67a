package com.alderio.xiaotianmi.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.a_2;
import org.a.a.b.c;
import org.a.a.g;

/** DAO for table "CHAT_GROUP_MESSAGE_BEAN". */
public class ChatGroupMessageBeanDao extends a_2<ChatGroupMessageBean, Long> {

    public static final String TABLENAME = "CHAT_GROUP_MESSAGE_BEAN";

    /**
     * Properties of entity ChatGroupMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key and maps to "_id"; the ordinals match the cursor offsets used
         * in readEntity.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Uid = new g(1, int.class, "uid", false, "UID");
        public final static g MessageContent = new g(2, String.class, "messageContent", false, "MESSAGECONTENT");
        public final static g Status = new g(3, int.class, "status", false, "STATUS");
        public final static g Time = new g(4, long.class, "time", false, "TIME");
    }


    public ChatGroupMessageBeanDao(org.a.a.d.a_2 config) {
        super(config);
    }
    
    public ChatGroupMessageBeanDao(org.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.b.a_2 db, boolean ifNotExists) {
        // With ifNotExists the create runs safely on an existing database and leaves its rows in
        // place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"CHAT_GROUP_MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"MESSAGECONTENT\" TEXT NOT NULL ," + // 2: messageContent
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_GROUP_MESSAGE_BEAN\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c stmt, ChatGroupMessageBean entity) {
        // Bindings are cleared first because the statement is reused; an unbound id stays NULL so
        // SQLite assigns the row id.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        // Positions 2 to 5 follow the column order of createTable; changing one side alone
        // misplaces values.
        stmt.a(2, entity.getUid());
        stmt.a(3, entity.getMessageContent());
        stmt.a(4, entity.getStatus());
        stmt.a(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatGroupMessageBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindString(3, entity.getMessageContent());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key is read as null, not 0, so hasKey reports the entity as unsaved.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatGroupMessageBean readEntity(Cursor cursor, int offset) {
        ChatGroupMessageBean entity = new ChatGroupMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getString(offset + 2), // messageContent
            cursor.getInt(offset + 3), // status
            cursor.getLong(offset + 4) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatGroupMessageBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setMessageContent(cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatGroupMessageBean entity, long rowId) {
        // Writes the new row id back into the entity, which is why callers also get it from
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatGroupMessageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(ChatGroupMessageBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
