/*
 * Maps ChatMessageBean objects to rows of the CHAT_MESSAGE_BEAN table for greenDAO's AbstractDao,
 * which does the actual inserts, updates, queries and caching. Each Property ordinal fixes three
 * related positions: the column order in createTable, the statement bind index minus one, and the
 * cursor column after the row's offset. The write path goes through bindValues, and the inserted
 * rowid comes back through updateKeyAfterInsert. The read path goes through readKey and
 * readEntity. If a column is added or moved, all of these places must change together.
 */
package com.alderio.xiaotianmi.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_MESSAGE_BEAN".
*/
public class ChatMessageBeanDao extends AbstractDao<ChatMessageBean, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE_BEAN";

    /**
     * Properties of entity ChatMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal used for cursor offsets and bind indexes, and "true"
         * marks _id as the primary key that readKey, getKey and hasKey work on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property MessageContent = new Property(2, String.class, "messageContent", false, "MESSAGECONTENT");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public ChatMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running the statement again on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"MESSAGECONTENT\" TEXT NOT NULL ," + // 2: messageContent
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessageBean entity) {
        // Clearing the bindings first stops a value from the previous entity from staying in slot
        // 1 when this entity has no id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, slot 1 stays NULL, so SQLite picks the INTEGER PRIMARY KEY itself on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        // MESSAGECONTENT is NOT NULL, so messageContent has to be set before the entity is
        // written.
        stmt.bindString(3, entity.getMessageContent());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessageBean entity) {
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
        // The key is the column at offset + 0. A NULL there becomes a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMessageBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so with offset 3 the uid comes from cursor column
        // 4 and time from column 7.
        ChatMessageBean entity = new ChatMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getString(offset + 2), // messageContent
            cursor.getInt(offset + 3), // status
            cursor.getLong(offset + 4) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessageBean entity, int offset) {
        // This overload fills an existing object in place instead of building a new one, with the
        // same offset rules as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setMessageContent(cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatMessageBean entity, long rowId) {
        // The rowid that SQLite assigned is written back into the entity, so later update or
        // delete calls can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessageBean entity) {
        // Unlike getKey, this dereferences the entity without a null check, so a null entity is
        // not a valid argument here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be changed with update() as well as
        // inserted.
        return true;
    }
    
}
