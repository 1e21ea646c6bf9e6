package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.MemoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MEMO_ENTITY". BUDDY_ID is unique: one remark per buddy.
*/
public class MemoEntityDao extends AbstractDao<MemoEntity, Long> {

    public static final String TABLENAME = "MEMO_ENTITY";

    /**
     * Properties of entity MemoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * buddyId is an ordinary column, not the key; getKey and hasKey use only Id.
         */
        public final static Property BuddyId = new Property(1, int.class, "buddyId", false, "BUDDY_ID");
        public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
    }


    public MemoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MemoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is reused for the index. With ifNotExists true an existing
        // index is kept; with false, both statements fail if their object is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BUDDY_ID\" INTEGER NOT NULL ," + // 1: buddyId
                "\"COMMENT\" TEXT);"); // 2: comment
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEMO_ENTITY_BUDDY_ID ON \"MEMO_ENTITY\"" +
                " (\"BUDDY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its index, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // buddyId is always bound. A value already held by another row makes a plain insert fail,
        // while an insert-or-replace deletes that row and writes this one.
        stmt.bindLong(2, entity.getBuddyId());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Kept in step with the DatabaseStatement overload: id, buddyId, then comment.
        stmt.bindLong(2, entity.getBuddyId());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MemoEntity readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0, 1 and 2 give id, buddyId and comment; only id and comment can
        // be null.
        MemoEntity entity = new MemoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // buddyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // comment
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MemoEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBuddyId(cursor.getInt(offset + 1));
        entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MemoEntity entity, long rowId) {
        // Copies the AUTOINCREMENT rowid onto the entity, so later updates of it match its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MemoEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemoEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
