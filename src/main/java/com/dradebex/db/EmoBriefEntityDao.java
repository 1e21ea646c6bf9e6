/*
 * Persists EmoBriefEntity objects, whose key is a plain int rather than a nullable Long, in one
 * SQLite table through greenDAO. Because the id has no unset state, it is always bound on insert,
 * readKey never checks for NULL and hasKey always answers true. As in the other DAOs, bindValues
 * and both readEntity methods share the Properties column order, and updateKeyAfterInsert narrows
 * the new row id to fit the int field.
 */
package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.EmoBriefEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMO_BRIEF_ENTITY". The key is the package id the server gives.
*/
public class EmoBriefEntityDao extends AbstractDao<EmoBriefEntity, Long> {

    public static final String TABLENAME = "EMO_BRIEF_ENTITY";

    /**
     * Properties of entity EmoBriefEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as int.class while the DAO's key type is Long, so getKey and
         * updateKeyAfterInsert convert between the two.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Brief = new Property(1, String.class, "brief", false, "BRIEF");
        public final static Property Cover_url = new Property(2, String.class, "cover_url", false, "COVER_URL");
        public final static Property Icon_url = new Property(3, String.class, "icon_url", false, "ICON_URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Update_time = new Property(5, int.class, "update_time", false, "UPDATE_TIME");
    }


    public EmoBriefEntityDao(DaoConfig config) {
        super(config);
    }
    
    public EmoBriefEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT and is NOT NULL, so the key comes from the entity; inserting an
        // id that already has a row fails with a constraint error unless a replacing insert is
        // used.
        db.execSQL("CREATE TABLE " + constraint + "\"EMO_BRIEF_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"BRIEF\" TEXT ," + // 1: brief
                "\"COVER_URL\" TEXT ," + // 2: cover_url
                "\"ICON_URL\" TEXT ," + // 3: icon_url
                "\"NAME\" TEXT ," + // 4: name
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 5: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMO_BRIEF_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmoBriefEntity entity) {
        stmt.clearBindings();
        // The id is bound even when it is 0, so an entity whose id is 0 is stored under key 0
        // rather than getting a generated one.
        stmt.bindLong(1, entity.getId());

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(2, brief);
        }

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(3, cover_url);
        }

        String icon_url = entity.getIcon_url();
        if (icon_url != null) {
            stmt.bindString(4, icon_url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // update_time is always bound; its column is NOT NULL.
        stmt.bindLong(6, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmoBriefEntity entity) {
        stmt.clearBindings();
        // Same order as the other overload: id first and always bound.
        stmt.bindLong(1, entity.getId());

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(2, brief);
        }

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(3, cover_url);
        }

        String icon_url = entity.getIcon_url();
        if (icon_url != null) {
            stmt.bindString(4, icon_url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getUpdate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed, because the column is NOT NULL and a stored row always has a
        // key.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public EmoBriefEntity readEntity(Cursor cursor, int offset) {
        // The id is read as an int with getInt, while brief, cover_url, icon_url and name may be
        // null; with offset 2, update_time comes from column 7.
        EmoBriefEntity entity = new EmoBriefEntity( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // brief
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmoBriefEntity entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setBrief(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdate_time(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EmoBriefEntity entity, long rowId) {
        // For this table the rowid is the _id that bindValues wrote, so this stores back the same
        // value. The cast keeps only the low 32 bits of rowId, while the returned key stays the
        // full long.
        entity.setId((int) rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmoBriefEntity entity) {
        if(entity != null) {
            // Widens the int id to Long; the result is null only for a null entity.
            return (long) entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmoBriefEntity entity) {
        // The id is a primitive set from the server, so every entity has one.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
