/*
 * Static helpers that write and read official message rows and their time records through DAOs
 * reached from DBInterface's writable database, which every method opens on each call. Inserts use
 * insertOrReplace, so an entity whose key already exists overwrites the stored row instead of
 * adding a duplicate.
 */
package com.dradebex.db;

import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.db.entity.ComeonofficialMessageTimeInfo;

import java.util.List;

public class ComeonOfficialMsgUtils {

    public static void insertShop(ComeonofficialMessageInfo info) {
        DBInterface.instance().openWritableDb()
                .getComeonofficialMessageInfoDao().insertOrReplace(info);
    }

    public static void insertMsgTimeInfo(ComeonofficialMessageTimeInfo info) {
        DBInterface.instance().openWritableDb()
                .getComeonofficialMessageTimeInfoDao().insertOrReplace(info);
    }


    public static void deleteInfo(ComeonofficialMessageInfo info) {
        DBInterface.instance().openWritableDb()
                .getComeonofficialMessageInfoDao().delete(info);
    }


    /**
     * Clears only the message table; rows in the time-record table are left in place.
     */
    public static void deleteALL() {
        DBInterface.instance().openWritableDb()
                .getComeonofficialMessageInfoDao().deleteAll();
    }

    public static void updateShop(ComeonofficialMessageInfo shop) {
        DBInterface.instance().openWritableDb()
                .getComeonofficialMessageInfoDao().update(shop);
    }

    public static void updateMsgTimeInfo(ComeonofficialMessageTimeInfo shop) {
        DBInterface.instance().openWritableDb()
                .getComeonofficialMessageTimeInfoDao().update(shop);
    }

    /**
     * Filters on the Manager_id column, returning every message whose manager id equals the given
     * value.
     */
    public static List<ComeonofficialMessageInfo> queryMsgId(int id) {
        return DBInterface.instance().openWritableDb().getComeonofficialMessageInfoDao().queryBuilder()
                .where(ComeonofficialMessageInfoDao.Properties.Manager_id.eq(id)).list();
    }

    /**
     * Reads also go through the writable database handle, not a separate read-only one.
     */
    public static List<ComeonofficialMessageInfo> queryAll() {
        return DBInterface.instance().openWritableDb().getComeonofficialMessageInfoDao().loadAll();
    }

    public static List<ComeonofficialMessageTimeInfo> queryMessageTimeInfoAll() {
        return DBInterface.instance().openWritableDb().getComeonofficialMessageTimeInfoDao().loadAll();
    }

    /**
     * Looks up one message by its primary key value.
     */
    public static ComeonofficialMessageInfo queryInfo(Long value) {
        return DBInterface.instance().openWritableDb().getComeonofficialMessageInfoDao().load(value);
    }
}
