/*
 * Maps ChatUserBean objects to rows of CHAT_USER_BEAN for greenDAO's AbstractDao, using the same
 * ordinal-based layout as the message table. The difference is that UID is declared UNIQUE, so the
 * table holds at most one row per uid, with a NUM count and a TIME value. Property ordinals tie
 * together the column order in createTable, the bind index minus one in bindValues, and the cursor
 * position after the offset in readEntity. Any change to the columns has to be made in all three
 * places.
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
 * DAO for table "CHAT_USER_BEAN".
*/
public class ChatUserBeanDao extends AbstractDao<ChatUserBean, Long> {

    public static final String TABLENAME = "CHAT_USER_BEAN";

    /**
     * Properties of entity ChatUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Uid is the column to query on when looking up one user's row, because the table schema
         * makes it unique.
         */
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property MessageContent = new Property(2, String.class, "messageContent", false, "MESSAGECONTENT");
        public final static Property Num = new Property(3, int.class, "num", false, "NUM");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public ChatUserBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ChatUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting a second row with a uid that already exists breaks the UNIQUE constraint and
        // fails, so existing users have to go through update().
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_USER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL UNIQUE ," + // 1: uid
                "\"MESSAGECONTENT\" TEXT NOT NULL ," + // 2: messageContent
                "\"NUM\" INTEGER NOT NULL ," + // 3: num
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatUserBean entity) {
        // Bindings are cleared so that a missing id leaves slot 1 NULL instead of keeping the
        // previous statement's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindString(3, entity.getMessageContent());
        // The bind index is the ordinal plus one, so Num, with ordinal 3, goes to slot 4.
        stmt.bindLong(4, entity.getNum());
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatUserBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindString(3, entity.getMessageContent());
        stmt.bindLong(4, entity.getNum());
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column comes back as a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatUserBean readEntity(Cursor cursor, int offset) {
        // Each value is read at offset + ordinal, so with offset 0 the num is cursor column 3 and
        // time is column 4.
        ChatUserBean entity = new ChatUserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getString(offset + 2), // messageContent
            cursor.getInt(offset + 3), // num
            cursor.getLong(offset + 4) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatUserBean entity, int offset) {
        // Refreshes an entity that already exists, using the same column positions that the
        // constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setMessageContent(cursor.getString(offset + 2));
        entity.setNum(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatUserBean entity, long rowId) {
        // Stores the rowid that SQLite returned, so that hasKey becomes true for this entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatUserBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatUserBean entity) {
        // A null entity is not checked for here, although getKey accepts one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True, so update() can overwrite num, content and time on the row for this uid.
        return true;
    }
    
}
