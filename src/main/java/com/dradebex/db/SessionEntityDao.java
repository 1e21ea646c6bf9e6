/*
 * Maps SessionEntity objects to a ten-column SQLite table, with a unique index on SESSION_KEY, for
 * greenDAO's AbstractDao, which calls these hooks on every insert, update, load and delete.
 * bindValues writes an entity into statement slots 1 to 10 in column order, and both readEntity
 * methods read the same columns back from a cursor starting at an offset. So Properties ordinals,
 * createTable, bindValues and readEntity must list the columns in one order. The key and four text
 * columns may be NULL; the five int fields map to NOT NULL columns.
 */
package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.SessionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SESSION_ENTITY". SESSION_KEY is unique, so insertOrReplace of a session without
 * id replaces the stored row of the same key.
*/
public class SessionEntityDao extends AbstractDao<SessionEntity, Long> {

    public static final String TABLENAME = "SESSION_ENTITY";

    /**
     * Properties of entity SessionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the column order in createTable and the number readEntity adds to its
         * offset; for example LatestMsgType, at 9, is read from offset + 9 and bound to slot 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        /**
         * int.class and NOT NULL go with a primitive int field, which cannot hold null and reads
         * as 0 when never set.
         */
        public final static Property Top = new Property(2, int.class, "top", false, "TOP");
        public final static Property Updated = new Property(3, int.class, "updated", false, "UPDATED");
        public final static Property LatestMsgId = new Property(4, int.class, "latestMsgId", false, "LATEST_MSG_ID");
        public final static Property MessageCount = new Property(5, int.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property LatestMsgAvatar = new Property(6, String.class, "latestMsgAvatar", false, "LATEST_MSG_AVATAR");
        public final static Property LatestMsgNick = new Property(7, String.class, "latestMsgNick", false, "LATEST_MSG_NICK");
        public final static Property LatestMsgData = new Property(8, String.class, "latestMsgData", false, "LATEST_MSG_DATA");
        public final static Property LatestMsgType = new Property(9, int.class, "latestMsgType", false, "LATEST_MSG_TYPE");
    }


    public SessionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SessionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The same IF NOT EXISTS prefix is used for the index, so createTable(db, true) on an
        // existing database skips both the table and the index instead of failing. SQLite lets a
        // unique index hold several NULL values, so sessions with a null sessionKey are not held
        // to one row.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_KEY\" TEXT ," + // 1: sessionKey
                "\"TOP\" INTEGER NOT NULL ," + // 2: top
                "\"UPDATED\" INTEGER NOT NULL ," + // 3: updated
                "\"LATEST_MSG_ID\" INTEGER NOT NULL ," + // 4: latestMsgId
                "\"MESSAGE_COUNT\" INTEGER NOT NULL ," + // 5: messageCount
                "\"LATEST_MSG_AVATAR\" TEXT ," + // 6: latestMsgAvatar
                "\"LATEST_MSG_NICK\" TEXT ," + // 7: latestMsgNick
                "\"LATEST_MSG_DATA\" TEXT ," + // 8: latestMsgData
                "\"LATEST_MSG_TYPE\" INTEGER NOT NULL);"); // 9: latestMsgType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SESSION_ENTITY_SESSION_KEY ON \"SESSION_ENTITY\"" +
                " (\"SESSION_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionEntity entity) {
        // Without clearing, a reused statement would keep old values in skipped slots: binding a
        // session whose avatar is "a", then one whose avatar is null, would write "a" again in
        // slot 7.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(2, sessionKey);
        }
        // The int fields are bound every time, with no null check, since primitives cannot be
        // null; bindLong widens each int to long.
        stmt.bindLong(3, entity.getTop());
        stmt.bindLong(4, entity.getUpdated());
        stmt.bindLong(5, entity.getLatestMsgId());
        stmt.bindLong(6, entity.getMessageCount());

        String latestMsgAvatar = entity.getLatestMsgAvatar();
        if (latestMsgAvatar != null) {
            stmt.bindString(7, latestMsgAvatar);
        }

        String latestMsgNick = entity.getLatestMsgNick();
        if (latestMsgNick != null) {
            stmt.bindString(8, latestMsgNick);
        }

        String latestMsgData = entity.getLatestMsgData();
        if (latestMsgData != null) {
            stmt.bindString(9, latestMsgData);
        }
        stmt.bindLong(10, entity.getLatestMsgType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        // Must bind the same values to the same slots as the DatabaseStatement overload, since
        // both serve the same table.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(2, sessionKey);
        }
        stmt.bindLong(3, entity.getTop());
        stmt.bindLong(4, entity.getUpdated());
        stmt.bindLong(5, entity.getLatestMsgId());
        stmt.bindLong(6, entity.getMessageCount());

        String latestMsgAvatar = entity.getLatestMsgAvatar();
        if (latestMsgAvatar != null) {
            stmt.bindString(7, latestMsgAvatar);
        }

        String latestMsgNick = entity.getLatestMsgNick();
        if (latestMsgNick != null) {
            stmt.bindString(8, latestMsgNick);
        }

        String latestMsgData = entity.getLatestMsgData();
        if (latestMsgData != null) {
            stmt.bindString(9, latestMsgData);
        }
        stmt.bindLong(10, entity.getLatestMsgType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SessionEntity readEntity(Cursor cursor, int offset) {
        // The NOT NULL int columns are read with getInt directly; the nullable ones are checked
        // with isNull first, so a NULL comes back as null and not as whatever getLong or getString
        // return for it.
        SessionEntity entity = new SessionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionKey
            cursor.getInt(offset + 2), // top
            cursor.getInt(offset + 3), // updated
            cursor.getInt(offset + 4), // latestMsgId
            cursor.getInt(offset + 5), // messageCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latestMsgAvatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // latestMsgNick
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // latestMsgData
            cursor.getInt(offset + 9) // latestMsgType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        // Every field is overwritten, the id included, so a refreshed instance matches the row at
        // this offset exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTop(cursor.getInt(offset + 2));
        entity.setUpdated(cursor.getInt(offset + 3));
        entity.setLatestMsgId(cursor.getInt(offset + 4));
        entity.setMessageCount(cursor.getInt(offset + 5));
        entity.setLatestMsgAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatestMsgNick(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatestMsgData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestMsgType(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SessionEntity entity, long rowId) {
        // After insertOrReplace has replaced a row with the same SESSION_KEY, rowId is the id of
        // the newly inserted row, not the old one, and that new id is stored here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SessionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SessionEntity entity) {
        // Unlike getKey, this throws NullPointerException on a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class refresh an existing instance in place through the
        // three-argument readEntity.
        return true;
    }
    
}
