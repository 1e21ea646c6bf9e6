/*
 * Maps ComeonofficialMessageInfo objects to rows of one SQLite table through greenDAO. The static
 * createTable and dropTable build and remove the table. bindValues turns an entity into statement
 * parameters for insert and update, and readEntity and readKey turn a cursor row back into an
 * entity or its key. All of these use the same column order, 0 to 8, that Properties declares, so
 * a column that is added or moved must change in every one of them together. After an insert the
 * library hands the new row id to updateKeyAfterInsert, which stores it on the entity.
 */
package com.dradebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.ComeonofficialMessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMEONOFFICIAL_MESSAGE_INFO".
*/
public class ComeonofficialMessageInfoDao extends AbstractDao<ComeonofficialMessageInfo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "COMEONOFFICIAL_MESSAGE_INFO";

    /**
     * Properties of entity ComeonofficialMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor column position after offset and one less than the bind index.
         * Id is the only primary key and maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nick_name = new Property(1, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Url_photo = new Property(3, String.class, "url_photo", false, "URL_PHOTO");
        /**
         * Primitive int fields such as time map to NOT NULL columns, while the String fields map
         * to plain TEXT columns that may hold NULL.
         */
        public final static Property Time = new Property(4, int.class, "time", false, "TIME");
        public final static Property Introduce = new Property(5, String.class, "introduce", false, "INTRODUCE");
        public final static Property Uel_headportrait = new Property(6, String.class, "uel_headportrait", false, "UEL_HEADPORTRAIT");
        public final static Property Manager_id = new Property(7, int.class, "manager_id", false, "MANAGER_ID");
        public final static Property UndMessage = new Property(8, int.class, "undMessage", false, "UND_MESSAGE");
    }


    public ComeonofficialMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ComeonofficialMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table throws, so
        // the false form suits only a new file.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT, so a row inserted with the id left unbound gets a new rowid that
        // SQLite does not reuse, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"COMEONOFFICIAL_MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NICK_NAME\" TEXT ," + // 1: nick_name
                "\"TEXT\" TEXT ," + // 2: text
                "\"URL_PHOTO\" TEXT ," + // 3: url_photo
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"INTRODUCE\" TEXT ," + // 5: introduce
                "\"UEL_HEADPORTRAIT\" TEXT ," + // 6: uel_headportrait
                "\"MANAGER_ID\" INTEGER NOT NULL ," + // 7: manager_id
                "\"UND_MESSAGE\" INTEGER NOT NULL);"); // 8: undMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMEONOFFICIAL_MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComeonofficialMessageInfo entity) {
        // Clearing first matters because the statement is reused: a null field is simply not
        // bound, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so SQLite stores a fresh rowid in _id; a set id is
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String url_photo = entity.getUrl_photo();
        if (url_photo != null) {
            stmt.bindString(4, url_photo);
        }
        // time, manager_id and undMessage are primitives, so they are always bound and never
        // stored as NULL.
        stmt.bindLong(5, entity.getTime());

        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(6, introduce);
        }

        String uel_headportrait = entity.getUel_headportrait();
        if (uel_headportrait != null) {
            stmt.bindString(7, uel_headportrait);
        }
        stmt.bindLong(8, entity.getManager_id());
        stmt.bindLong(9, entity.getUndMessage());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComeonofficialMessageInfo entity) {
        // Same binding as the DatabaseStatement overload, for the path that works on the Android
        // statement directly; the two must stay identical in order and null handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String url_photo = entity.getUrl_photo();
        if (url_photo != null) {
            stmt.bindString(4, url_photo);
        }
        stmt.bindLong(5, entity.getTime());

        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(6, introduce);
        }

        String uel_headportrait = entity.getUel_headportrait();
        if (uel_headportrait != null) {
            stmt.bindString(7, uel_headportrait);
        }
        stmt.bindLong(8, entity.getManager_id());
        stmt.bindLong(9, entity.getUndMessage());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ComeonofficialMessageInfo readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway through a row; with offset 3, time is
        // read from column 7 and undMessage from column 11. The text columns are checked with
        // isNull so that a NULL column yields null.
        ComeonofficialMessageInfo entity = new ComeonofficialMessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url_photo
            cursor.getInt(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // introduce
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uel_headportrait
            cursor.getInt(offset + 7), // manager_id
            cursor.getInt(offset + 8) // undMessage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ComeonofficialMessageInfo entity, int offset) {
        // Fills an existing object in place and must read the same columns, in the same order, as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl_photo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getInt(offset + 4));
        entity.setIntroduce(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUel_headportrait(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setManager_id(cursor.getInt(offset + 7));
        entity.setUndMessage(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ComeonofficialMessageInfo entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so a later update or delete
        // of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ComeonofficialMessageInfo entity) {
        // A null entity yields null rather than throwing; an entity whose id is null also yields
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComeonofficialMessageInfo entity) {
        // Unlike getKey, this does not guard against a null entity. A null id means the entity has
        // no row yet, which the library's save uses to choose insert over update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on these entities, matched by their _id.
        return true;
    }
    
}
