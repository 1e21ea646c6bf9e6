package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.ComeonofficialMessageTimeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMEONOFFICIAL_MESSAGE_TIME_INFO".
*/
public class ComeonofficialMessageTimeInfoDao extends AbstractDao<ComeonofficialMessageTimeInfo, Long> {

    public static final String TABLENAME = "COMEONOFFICIAL_MESSAGE_TIME_INFO";

    /**
     * Properties of entity ComeonofficialMessageTimeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give the cursor column after offset; bind indexes are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, int.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, int.class, "endTime", false, "END_TIME");
    }


    public ComeonofficialMessageTimeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ComeonofficialMessageTimeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both time columns are NOT NULL, matching the int fields that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"COMEONOFFICIAL_MESSAGE_TIME_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
                "\"END_TIME\" INTEGER NOT NULL);"); // 2: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMEONOFFICIAL_MESSAGE_TIME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComeonofficialMessageTimeInfo entity) {
        // Clearing removes the previous entity's id; otherwise an entity with a null id could be
        // inserted under the id of the one bound before it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both times are bound as given; each int widens to long with its value unchanged.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComeonofficialMessageTimeInfo entity) {
        // Same steps as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ComeonofficialMessageTimeInfo readEntity(Cursor cursor, int offset) {
        // With offset 0 the row is (id, startTime, endTime) in columns 0, 1 and 2; a NULL id stays
        // null rather than becoming 0.
        ComeonofficialMessageTimeInfo entity = new ComeonofficialMessageTimeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // startTime
            cursor.getInt(offset + 2) // endTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ComeonofficialMessageTimeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getInt(offset + 1));
        entity.setEndTime(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ComeonofficialMessageTimeInfo entity, long rowId) {
        // Stores the new rowid on the entity and returns it as the key the library records for
        // this object.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ComeonofficialMessageTimeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComeonofficialMessageTimeInfo entity) {
        // A null id marks an entity without a row; a null entity throws here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
