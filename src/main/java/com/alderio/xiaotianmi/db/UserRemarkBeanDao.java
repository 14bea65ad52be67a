/*
 * Maps UserRemarkBean objects, each a uid with a remark string, to rows of USER_REMARK_BEAN for
 * greenDAO's AbstractDao. UID is declared UNIQUE, so the table holds at most one remark per uid,
 * and DbOperateHelper relies on that when it chooses between insert and update. Property ordinals
 * fix the column order in createTable, the bind index minus one in bindValues, and the cursor
 * position after the offset in readEntity. Inserts send the generated rowid back through
 * updateKeyAfterInsert, and reads build or refill entities from a cursor.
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
 * DAO for table "USER_REMARK_BEAN".
 */
public class UserRemarkBeanDao extends AbstractDao<UserRemarkBean, Long> {

    public static final String TABLENAME = "USER_REMARK_BEAN";

    /**
     * Properties of entity UserRemarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        /**
         * Remark is ordinal 2, so it binds to slot 3 and is read from offset + 2.
         */
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
    }


    public UserRemarkBeanDao(DaoConfig config) {
        super(config);
    }

    public UserRemarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both the UID and REMARK columns are NOT NULL, and UID is also UNIQUE, so a second insert
        // for the same uid fails.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_REMARK_BEAN\" (" + //
            "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
            "\"UID\" INTEGER NOT NULL UNIQUE ," + // 1: uid
            "\"REMARK\" TEXT NOT NULL );"); // 2: remark
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_REMARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRemarkBean entity) {
        // Bindings are cleared so that a missing id leaves slot 1 NULL instead of keeping the
        // previous value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite generates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        // REMARK is NOT NULL, so the remark has to be set before the entity is written.
        stmt.bindString(3, entity.getRemark());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRemarkBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindString(3, entity.getRemark());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, and a NULL there becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserRemarkBean readEntity(Cursor cursor, int offset) {
        // Reads id, uid and remark at offset + 0, +1 and +2, so with offset 2 the remark comes
        // from cursor column 4.
        UserRemarkBean entity = new UserRemarkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getString(offset + 2) // remark
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserRemarkBean entity, int offset) {
        // Overwrites all three fields of an existing object from the cursor, with the same offsets
        // as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setRemark(cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(UserRemarkBean entity, long rowId) {
        // Stores the rowid that SQLite generated, so that a later update() can find this row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserRemarkBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserRemarkBean entity) {
        // This dereferences the entity directly, so a null entity is not valid here.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // True, because DbOperateHelper changes an existing remark with update() rather than
        // inserting again.
        return true;
    }

}
