/*
 * Maps EmojiEntity objects to rows of the EMOJI_ENTITY table, keyed by the URL string rather than
 * a numeric row id. Properties fixes each field's ordinal. That ordinal is also its column
 * position in the CREATE TABLE statement, its bind index minus one and its cursor offset, so
 * createTable, bindValues and readEntity must keep one shared order. greenDAO's AbstractDao calls
 * these hooks: it binds values for writes, reads keys and entities back from cursors, and uses
 * getKey for the identity scope.
 */
package com.dradebex.db;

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

    /**
     * createTable and dropTable spell the table name out in their SQL instead of using this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "EMOJI_ENTITY";

    /**
     * Properties of entity EmojiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, matching column order; the last is the SQL column
         * name used in queries.
         */
        public final static Property EmoId = new Property(0, int.class, "emoId", false, "EMO_ID");
        /**
         * The true flag marks url as the primary key, which is why the DAO's key type is String.
         */
        public final static Property Url = new Property(1, String.class, "url", true, "URL");
        public final static Property Updated = new Property(2, int.class, "updated", false, "UPDATED");
        public final static Property PkgId = new Property(3, int.class, "pkgId", false, "PKG_ID");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
    }


    public EmojiEntityDao(DaoConfig config) {
        super(config);
    }
    
    public EmojiEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the same prefix guards both the table and the index, so running this
        // on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is both the PRIMARY KEY and covered by the unique index below. The int-typed fields
        // map to NOT NULL INTEGER columns, and only PATH may hold NULL.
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
        // Drops only the table by name; SQLite removes its index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiEntity entity) {
        // Clearing first makes any skipped slot NULL rather than keeping a value from a previous
        // entity when the statement is reused. The bind index is the ordinal plus one: url, at
        // ordinal 1, binds to slot 2.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getEmoId());
 
        String url = entity.getUrl();
        // A null url leaves slot 2 NULL, which the NOT NULL primary key column rejects on insert.
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getUpdated());
        stmt.bindLong(4, entity.getPkgId());
 
        String path = entity.getPath();
        // path is the only nullable column, so a null path is stored as NULL.
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiEntity entity) {
        // Same binding as the DatabaseStatement overload above, but for a raw Android
        // SQLiteStatement; the two must change together.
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
        // The key sits at offset + 1 because url has ordinal 1. With offset 3, as when three other
        // columns come first, this reads cursor column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public EmojiEntity readEntity(Cursor cursor, int offset) {
        // Reads columns in ordinal order starting at offset. The int columns use getInt directly
        // since they are NOT NULL, while url and path check isNull first.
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
        // Refills an existing object in place, using the same offsets as the constructor form
        // above, so a cached entity can be refreshed from a row.
        entity.setEmoId(cursor.getInt(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdated(cursor.getInt(offset + 2));
        entity.setPkgId(cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(EmojiEntity entity, long rowId) {
        // The rowId is ignored because the key is the url the caller already set, not SQLite's row
        // id.
        return entity.getUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EmojiEntity entity) {
        // Returns null for a null entity; otherwise returns the url, which may itself be null.
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmojiEntity entity) {
        // An entity counts as keyed only once its url is set.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
