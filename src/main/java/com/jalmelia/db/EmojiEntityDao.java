/*
 * Maps EmojiEntity objects to rows of the EMOJI_ENTITY table for greenDAO, keyed by the url
 * string. createTable and dropTable create or remove the schema. bindValues writes an entity's
 * five fields into statement slots 1 to 5 in column order, and the readEntity and readKey methods
 * read them back from a cursor starting at a given column offset. Since the key is a text column
 * supplied by the entity, the row id from an insert is ignored and the url stays the key.
 */
package com.jalmelia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradebex.db.entity.EmojiEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMOJI_ENTITY".
*/
public class EmojiEntityDao extends AbstractDao<EmojiEntity, String> {

    public static final String TABLENAME = "EMOJI_ENTITY";

    /**
     * Properties of entity EmojiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the column order in createTable and the cursor offsets below; only
         * Url has the primary-key flag set to true.
         */
        public final static Property EmoId = new Property(0, int.class, "emoId", false, "EMO_ID");
        public final static Property Url = new Property(1, String.class, "url", true, "URL");
        public final static Property Updated = new Property(2, int.class, "updated", false, "UPDATED");
        public final static Property PkgId = new Property(3, int.class, "pkgId", false, "PKG_ID");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
    }


    /**
     * Session-less constructor; the other one ties the DAO to a DaoSession and its identity scope.
     */
    public EmojiEntityDao(DaoConfig config) {
        super(config);
    }
    
    public EmojiEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists both statements do nothing
        // on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_ENTITY\" (" + //
                "\"EMO_ID\" INTEGER NOT NULL ," + // 0: emoId
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 1: url
                "\"UPDATED\" INTEGER NOT NULL ," + // 2: updated
                "\"PKG_ID\" INTEGER NOT NULL ," + // 3: pkgId
                "\"PATH\" TEXT);"); // 4: path
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_EMOJI_ENTITY_URL ON \"EMOJI_ENTITY\"" +
                " (\"URL\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiEntity entity) {
        // Bindings are cleared first because statements are reused: a null url or path skips its
        // bind, so that slot must already be NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        // Statement slots are 1-based, so the column with ordinal n is bound at n + 1; emoId
        // (ordinal 0) goes to slot 1.
        stmt.bindLong(1, entity.getEmoId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // The int fields are primitives, so they are always bound and never NULL, matching the NOT
        // NULL columns.
        stmt.bindLong(3, entity.getUpdated());
        stmt.bindLong(4, entity.getPkgId());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiEntity entity) {
        // Same binding as above, for the platform SQLiteStatement; both methods must change
        // together when columns change.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getEmoId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getUpdated());
        stmt.bindLong(4, entity.getPkgId());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1; with offset 3 it reads cursor
        // column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public EmojiEntity readEntity(Cursor cursor, int offset) {
        // The int columns are read directly because the schema makes them NOT NULL; only the text
        // columns check isNull.
        EmojiEntity entity = new EmojiEntity( //
            cursor.getInt(offset + 0), // emoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // updated
            cursor.getInt(offset + 3), // pkgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmojiEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // read above.
        entity.setEmoId(cursor.getInt(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated(cursor.getInt(offset + 2));
        entity.setPkgId(cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(EmojiEntity entity, long rowId) {
        // The rowId is ignored because the key is the url that the entity already carries.
        return entity.getUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EmojiEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EmojiEntity entity) {
        // True once url is set, which is how an entity is seen as already having its key.
        return entity.getUrl() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls run on this table, with the url as the key.
        return true;
    }
    
}
