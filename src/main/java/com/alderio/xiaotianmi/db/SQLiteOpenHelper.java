/*
 * Upgrades the database to SCHEMA_VERSION with MigrationHelper instead of dropping everything as
 * DevOpenHelper does. The listener lets the helper drop and recreate the tables through
 * DaoMaster's static methods. The listed DAO classes name the tables whose rows are carried over
 * to the new layout.
 */
package com.alderio.xiaotianmi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class SQLiteOpenHelper extends DaoMaster.OpenHelper {

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The helper needs the listener to rebuild the tables, because it has no other way to run
        // DaoMaster's DDL.
        MigrationHelper.migrate(db,
            new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean isExists) {
                    DaoMaster.createAllTables(db, isExists);
                }
                
                @Override
                public void onDropAllTables(Database db, boolean isExists) {
                    DaoMaster.dropAllTables(db, isExists);
                }
            },
            ChatGroupMessageBeanDao.class, ChatMessageBeanDao.class,
                    ChatUserBeanDao.class, UserRemarkBeanDao.class);
    }
}
