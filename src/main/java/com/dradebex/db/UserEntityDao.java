/*
 * Maps UserEntity objects to a five-column SQLite table, with a unique index on PEER_ID, for
 * greenDAO's AbstractDao. bindValues writes an entity into statement slots 1 to 5 in column order,
 * and readKey and readEntity read the same columns back from a cursor starting at an offset.
 * updateKeyAfterInsert puts the new row id back into the entity. Properties, createTable,
 * bindValues and readEntity must keep one column order.
 */
package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_ENTITY". PEER_ID is unique: one row per user.
*/
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * peerId is a primitive int, so a user whose peerId was never set has 0; two such users
         * collide on the unique index, and a plain insert of the second one fails.
         */
        public final static Property PeerId = new Property(1, int.class, "peerId", false, "PEER_ID");
        public final static Property MainName = new Property(2, String.class, "mainName", false, "MAIN_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property RealName = new Property(4, String.class, "realName", false, "REAL_NAME");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The IF NOT EXISTS prefix is also used for the index, so createTable(db, true) on an
        // existing database leaves both in place.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PEER_ID\" INTEGER NOT NULL ," + // 1: peerId
                "\"MAIN_NAME\" TEXT ," + // 2: mainName
                "\"AVATAR\" TEXT ," + // 3: avatar
                "\"REAL_NAME\" TEXT);"); // 4: realName
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_ENTITY_PEER_ID ON \"USER_ENTITY\"" +
                " (\"PEER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Clearing keeps a previous user's name, avatar or real name from staying bound in a slot
        // this entity leaves empty.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound every time, with no null check: the field is a primitive and the column is NOT
        // NULL.
        stmt.bindLong(2, entity.getPeerId());

        String mainName = entity.getMainName();
        if (mainName != null) {
            stmt.bindString(3, mainName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(5, realName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeerId());

        String mainName = entity.getMainName();
        if (mainName != null) {
            stmt.bindString(3, mainName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(5, realName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Only the nullable columns go through isNull; peerId is read straight from offset + 1
        // because its column cannot be NULL.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // peerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mainName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // realName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Every field is overwritten, the id included, so a refreshed user matches its row
        // exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeerId(cursor.getInt(offset + 1));
        entity.setMainName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRealName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Writes the new row id into the entity; a user inserted with null id as row 7 gets id 7,
        // so hasKey turns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // Unlike getKey, this throws NullPointerException on a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
