/*
 * Builds the database schema from the four DAOs and hands out DaoSession instances that share one
 * database. createAllTables and dropAllTables apply each DAO's static DDL in a fixed order. The
 * constructor registers every DAO class, which fills the daoConfigMap that each new session copies
 * from. The OpenHelper subclasses decide what happens when the stored schema version is older than
 * SCHEMA_VERSION. DevOpenHelper handles that by deleting every table and its data.
 */
package com.alderio.xiaotianmi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this number to the platform, which compares it with the stored version
     * to decide whether an upgrade runs.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates only its own table, so a new DAO has to be added to this list, to
        // dropAllTables and to the constructor.
        ChatGroupMessageBeanDao.createTable(db, ifNotExists);
        ChatMessageBeanDao.createTable(db, ifNotExists);
        ChatUserBeanDao.createTable(db, ifNotExists);
        UserRemarkBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChatGroupMessageBeanDao.dropTable(db, ifExists);
        ChatMessageBeanDao.dropTable(db, ifExists);
        ChatUserBeanDao.dropTable(db, ifExists);
        UserRemarkBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A database that is being created has no tables yet, so creating them without IF NOT
            // EXISTS cannot hit a table that is already there.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS lets the upgrade work even if some of the tables were never
            // created. All stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens or creates the named database through DevOpenHelper, so a version bump deletes its
     * data, and returns a session with the default identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db =
                new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface so that both
        // constructors end in the same setup.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, and DaoSession later looks these up
        // by DAO class.
        registerDaoClass(ChatGroupMessageBeanDao.class);
        registerDaoClass(ChatMessageBeanDao.class);
        registerDaoClass(ChatUserBeanDao.class);
        registerDaoClass(UserRemarkBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // IdentityScopeType.Session makes loaded entities be cached per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
