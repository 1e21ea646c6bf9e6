/*
 * Maps MsgDetailRsponsePo objects to a two-column SQLite table for greenDAO's AbstractDao, which
 * calls these hooks on every insert, update, load and delete. bindValues writes an entity into
 * statement slots in column order, and readKey and readEntity read the same columns back from a
 * cursor starting at an offset. Columns are matched by position, not name, so Properties,
 * createTable, bindValues and readEntity must keep one column order.
 */
package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.MsgDetailRsponsePo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MSG_DETAIL_RSPONSE_PO".
*/
public class MsgDetailRsponsePoDao extends AbstractDao<MsgDetailRsponsePo, Long> {

    public static final String TABLENAME = "MSG_DETAIL_RSPONSE_PO";

    /**
     * Properties of entity MsgDetailRsponsePo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, the same number readEntity adds to its
         * offset; _id is the key column name Android's CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }


    public MsgDetailRsponsePoDao(DaoConfig config) {
        super(config);
    }
    
    public MsgDetailRsponsePoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so an id kept elsewhere
        // cannot later match a different message.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_DETAIL_RSPONSE_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_DETAIL_RSPONSE_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgDetailRsponsePo entity) {
        // Statements are reused, so without clearing, a null content would leave the previous
        // entity's text in slot 2; after clearing, an unbound slot is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so on insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgDetailRsponsePo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column of this entity's first field: with offset 0 the key is
        // column 0, and with offset 3 (three other columns before it) it is column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MsgDetailRsponsePo readEntity(Cursor cursor, int offset) {
        MsgDetailRsponsePo entity = new MsgDetailRsponsePo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgDetailRsponsePo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * Called after an insert so the entity carries its new key; an entity with null id stored as
     * row 42 gets id 42, after which hasKey is true and update or delete can find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(MsgDetailRsponsePo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MsgDetailRsponsePo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this throws NullPointerException on a null entity.
     */
    @Override
    public boolean hasKey(MsgDetailRsponsePo entity) {
        return entity.getId() != null;
    }

    /**
     * True lets the base class refresh an existing instance in place through the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
