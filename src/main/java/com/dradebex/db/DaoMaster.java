/*
 * Gathers the table DAOs into one schema at version 1. Static methods create or drop every table
 * in a fixed order. The constructor registers each DAO class with the library so sessions can
 * build DAOs from the shared config map, and newSession hands out sessions over the same database.
 * OpenHelper ties SCHEMA_VERSION to Android's open helper so the tables are built when the file is
 * first created.
 */
package com.dradebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and OpenHelper; raising it makes an existing file go
     * through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call creates one table; with ifNotExists false, the first table that already exists
        // throws, and the tables after it are not created.
        ComeonofficialMessageInfoDao.createTable(db, ifNotExists);
        ComeonofficialMessageTimeInfoDao.createTable(db, ifNotExists);
        EmoBriefEntityDao.createTable(db, ifNotExists);
        EmojiEntityDao.createTable(db, ifNotExists);
        EventEntityDao.createTable(db, ifNotExists);
        MemoEntityDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
        MsgDetailRsponsePoDao.createTable(db, ifNotExists);
        SessionEntityDao.createTable(db, ifNotExists);
        UserEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ComeonofficialMessageInfoDao.dropTable(db, ifExists);
        ComeonofficialMessageTimeInfoDao.dropTable(db, ifExists);
        EmoBriefEntityDao.dropTable(db, ifExists);
        EmojiEntityDao.dropTable(db, ifExists);
        EventEntityDao.dropTable(db, ifExists);
        MemoEntityDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
        MsgDetailRsponsePoDao.dropTable(db, ifExists);
        SessionEntityDao.dropTable(db, ifExists);
        UserEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so that both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO class that DaoSession reads from the config map is registered here.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ComeonofficialMessageInfoDao.class);
        registerDaoClass(ComeonofficialMessageTimeInfoDao.class);
        registerDaoClass(EmoBriefEntityDao.class);
        registerDaoClass(EmojiEntityDao.class);
        registerDaoClass(EventEntityDao.class);
        registerDaoClass(MemoEntityDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(MsgDetailRsponsePoDao.class);
        registerDaoClass(SessionEntityDao.class);
        registerDaoClass(UserEntityDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same key again returns the
        // cached object rather than a new one.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new. Upgrades are left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is used because onCreate runs only for a new file, where no table exists yet.
            createAllTables(db, false);
        }
    }
}
