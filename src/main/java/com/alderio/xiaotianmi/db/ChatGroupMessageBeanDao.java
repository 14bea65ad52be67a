/*
 * Maps ChatGroupMessageBean objects to the CHAT_GROUP_MESSAGE_BEAN table for greenDAO, which calls
 * these overrides when it inserts, updates and loads rows. Column positions are fixed by
 * Properties: ordinal 0 to 4 is the cursor offset read by readEntity and readKey, and the ordinal
 * plus one is the statement index used by bindValues. The id is the SQLite row id, so an entity
 * with a null id is inserted without that binding and gets its key back through
 * updateKeyAfterInsert.
 */
package com.alderio.xiaotianmi.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CHAT_GROUP_MESSAGE_BEAN". */
public class ChatGroupMessageBeanDao extends AbstractDao<ChatGroupMessageBean, Long> {

    public static final String TABLENAME = "CHAT_GROUP_MESSAGE_BEAN";

    /**
     * Properties of entity ChatGroupMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals must match the column order in createTable and the positions in bindValues
         * and readEntity; Id is the only primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property MessageContent = new Property(2, String.class, "messageContent", false, "MESSAGECONTENT");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public ChatGroupMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ChatGroupMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left in place; otherwise creating it a second
        // time fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_GROUP_MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"MESSAGECONTENT\" TEXT NOT NULL ," + // 2: messageContent
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_GROUP_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatGroupMessageBean entity) {
        // Bindings are cleared first because a null id leaves index 1 unbound, and a reused
        // statement would otherwise keep the previous entity's id.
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

    /**
     * Same bindings for the platform statement type; the two overloads must stay in step.
     */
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
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatGroupMessageBean readEntity(Cursor cursor, int offset) {
        // offset shifts all five columns, so the entity can be read from a cursor whose columns
        // start later. A null _id becomes a null id, while the other getters read NOT NULL
        // columns.
        ChatGroupMessageBean entity = new ChatGroupMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getString(offset + 2), // messageContent
            cursor.getInt(offset + 3), // status
            cursor.getLong(offset + 4) // time
        );
        return entity;
    }
     
    /**
     * Refills an existing entity from the same positions instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, ChatGroupMessageBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setMessageContent(cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
     }
    
    /**
     * Writes the SQLite row id onto the entity after insert, so the caller's object carries its
     * new key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatGroupMessageBean entity, long rowId) {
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
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
