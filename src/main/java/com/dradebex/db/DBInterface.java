/*
 * Wraps a per-user greenDAO database behind a lazily created singleton, with read and write
 * helpers for users, memos, emoji packages, chat sessions, chat messages and MsgDetailRsponsePo
 * rows. initDbHelp must be called with a context and a positive login id before any query; it
 * stores the open helper that every later call uses to build a fresh DaoMaster and DaoSession.
 * Message reads pass query results through formatMessage, which turns each stored row into the
 * typed message class for its display type. Some reads also promote rows with status 1 to status 2
 * and write them back, so reading can change the database.
 */
package com.dradebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.beans.message.GiftMessage;
import com.dradebex.beans.message.HongbaoMessage;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.beans.message.MixMessage;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.beans.message.TransferMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.beans.message.VisitingMessage;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.db.entity.MemoEntity;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.MsgDetailRsponsePo;
import com.dradebex.db.entity.SessionEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;

/**
 * Holds at most one open helper at a time, bound to one login id; switching users closes the
 * previous helper before the new one is created.
 */
public class DBInterface {

    private static Logger logger =Logger.getLogger(DBInterface.class);

    /**
     * context and loginUserId record which user the open helper belongs to; initDbHelp compares
     * against them to decide whether to reopen, and close resets them.
     */
    private Context context = null;
    private int  loginUserId = 0;
    /**
     * Null until initDbHelp runs and again after close; isInitOk checks it before each session is
     * built.
     */
    private DevOpenHelper openHelper;

    /**
     * Created on the first call to instance and never replaced; close drops only the helper, not
     * this instance.
     */
    private static DBInterface dbInterface = null;

    private DBInterface(){

    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static DBInterface instance(){
        if (dbInterface == null){
            synchronized(DBInterface.class){
                if(dbInterface == null){
                    dbInterface = new DBInterface();
                }
            }
        }
        return dbInterface;
    }

    /**
     * Does nothing when no helper is open. Otherwise it closes the helper and clears the user
     * binding, so the next initDbHelp, even with the same context and id, builds a new helper.
     */
    public void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            context = null;
            loginUserId =0;
        }
    }

    /**
     * @param loginId  登陆用户id
     */
    public void initDbHelp(Context ct,int loginId) {

        // A null context or a login id of zero or below is rejected with an unchecked exception
        // before any existing helper is touched.
        if(ct==null ||loginId<=0){
            throw new RuntimeException("#DBInterface# init DB exception!");
        }
        // The context is compared by reference. When both the context and the id match the current
        // binding, the existing helper is kept.
        if (context != ct || loginUserId != loginId) {
            close();
            context=ct;
            loginUserId = loginId;
            logger.i("DB init,loginId:%d",loginId);
            // Each login gets its own database file; login id 1234, for example, opens 1234.db.
            String DBName = loginId + ".db";
            //获得当前要操作的数据库的帮助类
            DevOpenHelper helper = new DevOpenHelper(ct, DBName, null);
            openHelper = helper;
        }
    }

    /**
     * @return 可读数据库
     */
    private DaoSession openReadableDb() {
        isInitOk();
        // No DaoSession is cached: every call builds a new DaoMaster and session over the helper's
        // database, so entities loaded in one call are not tracked by the session of another.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * @return 可写数据库
     */
    public DaoSession openWritableDb() {
        DaoSession daoSession=null;
        try{
        // Any failure here, including the uninitialized-helper exception from isInitOk, is caught
        // and printed, and null is returned in place of a session.
        isInitOk();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
          }catch (Exception e){
            e.printStackTrace();
        }
        return daoSession;
    }

    /**
     * Acts as a guard: it logs and throws when initDbHelp has not run or close has cleared the
     * helper. openReadableDb lets the exception propagate.
     */
    private void isInitOk() {
        if (openHelper == null) {
            logger.e("DBInterface#isInit not success or start,cause by openHelper is null");
            throw new RuntimeException("DBInterface#isInit not success or start,cause by openHelper is null");
        }
    }

    /**********
     * 用户
     ***********/
    public List<UserEntity> loadAllUsers() {

        UserEntityDao dao = openReadableDb().getUserEntityDao();
        List<UserEntity> result = dao.loadAll();
        return result;
    }
    public  UserEntity getByLoginId(int loginId){
        UserEntityDao dao = openReadableDb().getUserEntityDao();
        // Matched on PeerId; unique returns null when no row matches and throws if more than one
        // does.
        UserEntity entity =
                (UserEntity) dao.queryBuilder().where(UserEntityDao.Properties.PeerId.eq(loginId)).unique();
        return entity;
    }

    public void insertOrUpdateUser(UserEntity entity) {
        UserEntityDao UserEntityDao1 = openWritableDb().getUserEntityDao();
        // insertOrReplace overwrites any row with the same primary key, so the same call both
        // inserts new users and updates known ones.
        UserEntityDao1.insertOrReplace(entity);
    }

    /**
     * @param entityList 支持批量更新
     */
    public void batchInsertOrUpdateUser(List<UserEntity> entityList) {
        // An empty list returns without opening a session; otherwise the whole list is inserted or
        // replaced in one transaction.
        if (entityList.size() <= 0) {
            return;
        }
        UserEntityDao userEntityDao = openWritableDb().getUserEntityDao();
        userEntityDao.insertOrReplaceInTx(entityList);
    }




    /*
     朋友圈消息
     */
    public void friendCircleMsgUnInsert(List<MsgDetailRsponsePo> entityList){
        // Same pattern as the user batch: empty input is a no-op, otherwise all rows are inserted
        // or replaced in one transaction.
        if (entityList.size() <= 0) {
            return;
        }
        MsgDetailRsponsePoDao msgDetailRsponsePoDao = openWritableDb().getMsgDetailRsponsePoDao();
        msgDetailRsponsePoDao.insertOrReplaceInTx(entityList);
    }

    public List<MsgDetailRsponsePo> loadAllfriendCircleMsgUn(){
        MsgDetailRsponsePoDao msgDetailRsponsePoDao = openWritableDb().getMsgDetailRsponsePoDao();

        return msgDetailRsponsePoDao.loadAll();
    }
    public void deleteAllfriendCircleMsgUn(){
        MsgDetailRsponsePoDao msgDetailRsponsePoDao = openWritableDb().getMsgDetailRsponsePoDao();
        // Removes every row of this table from the current login's database file.
        msgDetailRsponsePoDao.deleteAll();
    }

    /*
        备注
     */
    public long insertOrUpdateUserComment(MemoEntity memoEntity) {
        MemoEntityDao memoEntityDao = openWritableDb().getMemoEntityDao();
        // Returns the row id that insertOrReplace assigns or keeps.
        return memoEntityDao.insertOrReplace(memoEntity);
    }
    public List<MemoEntity> loadAllUserComment(){
        MemoEntityDao memoEntityDao = openWritableDb().getMemoEntityDao();
        return memoEntityDao.loadAll();
    }
    public MemoEntity queryUserComment(int buddyId){
        MemoEntityDao memoEntityDao = openWritableDb().getMemoEntityDao();
        // unique expects at most one memo row per buddy; it returns null when there is none and
        // throws if there are several.
        MemoEntity memoEntity=(MemoEntity)memoEntityDao.queryBuilder().where(MemoEntityDao.Properties.BuddyId.eq(buddyId)).unique();
        return memoEntity;
    }
    public String queryUserCommentName(int buddyId){
        // Defaults to the empty string when the buddy has no memo row; otherwise the stored
        // comment is returned unchanged.
        String name="";
        MemoEntityDao memoEntityDao = openWritableDb().getMemoEntityDao();
        MemoEntity memoEntity=(MemoEntity)memoEntityDao.queryBuilder().where(MemoEntityDao.Properties.BuddyId.eq(buddyId)).unique();
        if(memoEntity!=null){
            name=memoEntity.getComment();
        }

        return name;
    }

    /*
    表情
     */
    public List<EmojiEntity> loadAllEmoji(int pkgId) {
        EmojiEntityDao dao = openReadableDb().getEmojiEntityDao();
        // Only emoji of the given package, most recently updated first.
        List<EmojiEntity> result = dao
                .queryBuilder()
                .where(EmojiEntityDao.Properties.PkgId.eq(pkgId))
                .orderDesc(EmojiEntityDao.Properties.Updated)
                .list();
        return result;
    }
    public List<EmoBriefEntity> loadAllEmoBrief(){
        EmoBriefEntityDao dao = openReadableDb().getEmoBriefEntityDao();
        // All briefs, newest Update_time first, with no filter.
        List<EmoBriefEntity> result = dao
                .queryBuilder()
                .orderDesc(EmoBriefEntityDao.Properties.Update_time)
                .list();
        return result;
    }
    public EmoBriefEntity queryEmoBrief(int id){
        EmoBriefEntityDao dao = openWritableDb().getEmoBriefEntityDao();
        EmoBriefEntity emojiEntity =
                (EmoBriefEntity) dao.queryBuilder().where(EmoBriefEntityDao.Properties.Id.eq(id)).unique();
        return emojiEntity;
    }
    public EmojiEntity queryEmoji(String url){
        EmojiEntityDao dao = openWritableDb().getEmojiEntityDao();
        EmojiEntity emojiEntity =
                (EmojiEntity) dao.queryBuilder().where(EmojiEntityDao.Properties.Url.eq(url)).unique();
        return emojiEntity;
    }

    public EmojiEntity queryEmojiPath(String path){
        // A null or empty path returns null without touching the database.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        EmojiEntityDao dao = openWritableDb().getEmojiEntityDao();
        EmojiEntity emojiEntity =
                (EmojiEntity) dao.queryBuilder().where(EmojiEntityDao.Properties.Path.eq(path)).unique();
        return emojiEntity;
    }
    /**
     * @return 返回主键id
     */
    public long insertOrUpdateEmoBrief(EmoBriefEntity emoBriefEntity) {
        EmoBriefEntityDao dao = openWritableDb().getEmoBriefEntityDao();
        return dao.insertOrReplace(emoBriefEntity);
    }

    /**
     * @return 返回主键id
     */
    public long insertOrUpdateEmoji(EmojiEntity emojiEntity) {
        EmojiEntityDao dao = openWritableDb().getEmojiEntityDao();
        return dao.insertOrReplace(emojiEntity);
    }

    public void deleteEmoBrief(long id){
        EmoBriefEntityDao dao = openWritableDb().getEmoBriefEntityDao();
        // Briefs are deleted by their Id column but emoji by EmoId, so the two delete methods take
        // different kinds of id. The delete runs as SQL and leaves entity objects that are already
        // loaded untouched.
        DeleteQuery<EmoBriefEntity> bd = dao.queryBuilder().where(EmoBriefEntityDao.Properties.Id.eq(id)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }
    public void deleteEmoji(long id){
        EmojiEntityDao dao = openWritableDb().getEmojiEntityDao();
        DeleteQuery<EmojiEntity> bd = dao.queryBuilder().where(EmojiEntityDao.Properties.EmoId.eq(id)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**********
     * message_session
     ***********/

    public List<SessionEntity> loadAllSession() {
        SessionEntityDao dao = openReadableDb().getSessionEntityDao();
        // Sessions with a higher Top value come first; within the same Top value, the most
        // recently updated session leads.
        List<SessionEntity> result = dao
                .queryBuilder()
                .orderDesc(SessionEntityDao.Properties.Top)  //置顶排序
                .orderDesc(SessionEntityDao.Properties.Updated)
                .list();
        return result;
    }

    /**
     * @return 返回session的id
     */
    public long insertOrUpdateSession(SessionEntity sessionEntity) {
        SessionEntityDao dao = openWritableDb().getSessionEntityDao();
        return dao.insertOrReplace(sessionEntity);
    }
    public void clearSessionMsg(SessionEntity sessionEntity){
        SessionEntityDao dao = openWritableDb().getSessionEntityDao();
        // The session's latest msgId is copied into its message count before the latest-message
        // fields are blanked and the row is written back; the caller's entity object is changed in
        // place.
        sessionEntity.setMessageCount(sessionEntity.getLatestMsgId());
        sessionEntity.setLatestMsgId(0);
        sessionEntity.setLatestMsgAvatar("");
        sessionEntity.setLatestMsgNick("");
        sessionEntity.setLatestMsgData("");
        sessionEntity.setLatestMsgType(0);
        dao.insertOrReplace(sessionEntity);
    }

    /**
     * @param entityList 支持批量更新
     */
    public void batchInsertOrUpdateSession(List<SessionEntity> entityList) {
        if (entityList.size() <= 0) {
            return;
        }
        SessionEntityDao dao = openWritableDb().getSessionEntityDao();
        dao.insertOrReplaceInTx(entityList);
    }

    /**
     * 1.db 删除一个session
     * 2.db 删除一个session下面的所有消息
     *
     * @param sessionKey 单个sessionKey删除
     */
    public void deleteSession(String sessionKey) {
        // Messages are deleted first, then the session row. The two deletes use separate sessions
        // and no shared transaction, so a failure between them leaves the session row without its
        // messages.
        deleteMessage(sessionKey); //删除session下面的所有与之相关的消息
        SessionEntityDao sessionEntityDao = openWritableDb().getSessionEntityDao();
        DeleteQuery<SessionEntity> bd = sessionEntityDao.queryBuilder().where(SessionEntityDao.Properties.SessionKey.eq(sessionKey)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除session下的所有消息
     * @param sessionKey 单个sessionKey删除
     */
    public void deleteMessage(String sessionKey) {
        MessageEntityDao messageEntityDao = openWritableDb().getMessageEntityDao();
        // Matches on session key alone, so rows of every status, including status 6, are removed.
        DeleteQuery<MessageEntity> bd = messageEntityDao.queryBuilder().where(MessageEntityDao.Properties.SessionKey.eq(sessionKey)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }
    /**
     * 获取状态为3的最新一条消息的创建时间
     * @return 没有时返回0
     */

    public int getSessionLastTime(){
        int timeLine= 0;
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();
        // Status is compared as the string "3"; the result is the Created value of the newest such
        // row, read as an int.
        String successType = String.valueOf(3);
        List<MessageEntity> messageEntityList = messageEntityDao.queryBuilder().where(MessageEntityDao.Properties.Status.eq(successType)).orderDesc(MessageEntityDao.Properties.Created).limit(1).list();
        if(!messageEntityList.isEmpty()){
            timeLine = messageEntityList.get(0).getCreated();
        }
        return timeLine;
    }

    /**********
     * message
     ***********/
    /**
     * DB读取消息历史，包括本地消息
     */
    public List<MessageEntity> getHistoryMsg(String chatKey, int lastMsgId,int lastCreateTime, int count) {
        // preMsgId is lastMsgId + 1; with 100, for example, rows with msgId 101 are left out.
        int preMsgId = lastMsgId+1;
        String s = "SELECT DISTINCT "+ MessageEntityDao.Properties.MsgId.columnName+" FROM MESSAGE_ENTITY";
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();
        messageEntityDao.queryBuilder();
        // These static flags turn on greenDAO logging of SQL and bound values for every query
        // builder in the process, not only this query.
        QueryBuilder.LOG_SQL = true;
        messageEntityDao.queryBuilder();
        QueryBuilder.LOG_VALUES = true;
        // greenDAO ANDs the where conditions with the whereOr group. With lastMsgId 100 and
        // lastCreateTime T, a row qualifies when it belongs to chatKey, was created at or before
        // T, is not msgId 101, and has either msgId 100 or below or msgId above 90000000. Results
        // are newest first, ties go to the higher msgId, and at most count rows are read.
        List<MessageEntity> listMsg = messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.Created.le(lastCreateTime),
                        MessageEntityDao.Properties.SessionKey.eq(chatKey),
                        MessageEntityDao.Properties.MsgId.notEq(preMsgId),
                        MessageEntityDao.Properties.Status.notEq(6)) //排除被删除的消息
                .whereOr(MessageEntityDao.Properties.MsgId.le(lastMsgId),MessageEntityDao.Properties.MsgId.gt(90000000))  //通过MsgId查询
                .orderDesc(MessageEntityDao.Properties.Created)
                .orderDesc(MessageEntityDao.Properties.MsgId)
                .limit(count)
                .list();
        // Each promoted row is written through insertOrUpdateMessage, which opens its own write
        // session per row; the entities in listMsg change as well, so formatMessage sees status 2.
        for (MessageEntity messageEntity : listMsg) {
            //状态为1的消息（类型9、10除外）改为状态2并写回数据库
            if(messageEntity.getStatus() == 1) {
                if(messageEntity.getDisplayType() != 10
                        && messageEntity.getDisplayType() != 9) {
                    messageEntity.setStatus(2);
                    insertOrUpdateMessage(messageEntity);
                }
            }
        }

        // Rows whose display type formatMessage does not handle are dropped, so the returned list
        // can be shorter than count.
        return formatMessage(listMsg);
    }

    /**
     * DB读取消息历史，包括本地消息
     */
    public List<MessageEntity>  getHistoryMsgMsgId(String chatKey,int beginMsgId,int lastMsgId) {
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();
        // Both bounds are inclusive: 10 and 12 cover msgIds 10, 11 and 12. No limit is applied.
        List<MessageEntity> messageEntityList = messageEntityDao
                .queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(chatKey),
                        MessageEntityDao.Properties.MsgId.ge(beginMsgId),
                        MessageEntityDao.Properties.MsgId.le(lastMsgId),
                        MessageEntityDao.Properties.Status.notEq(6))//排除被删除的消息
                .orderDesc(MessageEntityDao.Properties.Created)
                .orderDesc(MessageEntityDao.Properties.MsgId)
                .list();
        return formatMessage(messageEntityList);
    }

    public List<Integer>  refreshHistoryMsgId(String chatKey,int beginMsgId,int lastMsgId) {
        List<Integer> msgIdList = new ArrayList<>();
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();
        // Unlike getHistoryMsgMsgId, this keeps status 6 rows and returns bare msgIds in ascending
        // order without formatting, so a msgId can appear twice when a status 6 row and another
        // row share it.
        List<MessageEntity> messageEntityList = messageEntityDao
                .queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(chatKey),
                        MessageEntityDao.Properties.MsgId.ge(beginMsgId),
                        MessageEntityDao.Properties.MsgId.le(lastMsgId))
                .orderAsc(MessageEntityDao.Properties.MsgId)
                .list();
        if(!messageEntityList.isEmpty()){
            for (MessageEntity messageEntity : messageEntityList) {
                msgIdList.add(messageEntity.getMsgId());
            }
        }
        return msgIdList;
    }
    public long insertOrUpdateMix(MessageEntity message) {
        MessageEntityDao dao = openWritableDb().getMessageEntityDao();

        // The parent row is looked up by the child's msgId and session key; unique throws if more
        // than one row matches.
        MessageEntity parent = dao.queryBuilder()
                .where(MessageEntityDao.Properties.MsgId.eq(message.getMsgId()),
                        MessageEntityDao.Properties.SessionKey.eq(message.getSessionKey()))
                .unique();
        long resId = parent.getId();
        // If that row is not display type 4, nothing is written and the row's own id is returned.
        if(parent.getDisplayType() != 4) {
            return resId;
        }

        boolean needUpdate = false;
        // The parent is parsed into a MixMessage so that its list of child messages can be edited.
        MixMessage mixParent = (MixMessage)formatMessage(parent);
        List<MessageEntity> msgList = mixParent.getMsgList();
        for (int index = 0; index < msgList.size(); index++) {
            // Children are matched by local id with Objects.equals, so two null ids count as
            // equal; only the first match is replaced.
            if(Objects.equals(msgList.get(index).getId(), message.getId())) {
                msgList.set(index, message);
                needUpdate = true;
                break;
            }
        }
        if(needUpdate) {
            mixParent.setMsgList(msgList);
            // The whole parent, with the replaced child inside, is written back and its row id is
            // returned; when no child matched, the parent is left unchanged.
            return dao.insertOrReplace(mixParent);
        }else {
            return resId;
        }
    }

    /**
     * 删除单条消息
     * @param msg
     * @param chatKey
     */
    public void deleteMessage(int msg,String chatKey){
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();
        // Marks rows rather than removing them: every non-deleted row with this msgId in the
        // session is set to status 6.
        List<MessageEntity> messageEntityList = messageEntityDao
                .queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(chatKey),
                        MessageEntityDao.Properties.MsgId.eq(msg),
                        MessageEntityDao.Properties.Status.notEq(6))//排除被删除的消息
                .orderAsc(MessageEntityDao.Properties.MsgId)
                .list();
        for(MessageEntity message:messageEntityList){
            message.setStatus(6);
        }
        // batchInsertOrUpdateMessage first deletes these rows, which still hold their old status
        // in the database, and then reinserts them with status 6 under the same keys.
        batchInsertOrUpdateMessage(messageEntityList);
    }

    /**
     * @return 返回 message id
     * 插入或者更新消息记录
     */
    public long insertOrUpdateMessage(MessageEntity message) {
        MessageEntityDao dao = openWritableDb().getMessageEntityDao();

        // A non-null negative local id sends the write to insertOrUpdateMix, which updates the
        // matching child inside its mix parent row.
        if (message.getId()!=null && message.getId() < 0) {
            return insertOrUpdateMix(message);
        }else {
            // Before a plain write, every row with the same session key and msgId whose status is
            // not 6 is removed, so at most one live row per message remains. Rows already marked 6
            // are kept.
            dao.deleteInTx(dao.queryBuilder().where(MessageEntityDao.Properties.SessionKey.eq(message.getSessionKey()),
                    MessageEntityDao.Properties.MsgId.eq(message.getMsgId()),MessageEntityDao.Properties.Status.notEq(6)).orderAsc(MessageEntityDao.Properties.MsgId).list());
            // A message with a null id gets a new row id; one with an id replaces that row. The
            // row id is returned either way.
            return dao.insertOrReplace(message);
        }
    }

    /**
     * @param entityList 支持批量更新;
     */
    public void batchInsertOrUpdateMessage(List<MessageEntity> entityList) {
        MessageEntityDao dao = openWritableDb().getMessageEntityDao();
        // The duplicate cleanup for each message runs as its own transaction; only the final
        // insert of the whole list is one transaction. An empty list deletes nothing and inserts
        // nothing.
        for(MessageEntity message:entityList) {
            dao.deleteInTx(dao.queryBuilder().where(MessageEntityDao.Properties.SessionKey.eq(message.getSessionKey()),
                    MessageEntityDao.Properties.MsgId.eq(message.getMsgId()),MessageEntityDao.Properties.Status.notEq(6)).orderAsc(MessageEntityDao.Properties.MsgId).list());
        }
        dao.insertOrReplaceInTx(entityList);
    }


    /********获取查询*******/
    public List<MessageEntity> getSearchMessage(String key) {
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();
        // Only display type 1 rows are searched. The key is wrapped in wildcards, so "hi" becomes
        // %hi%; a % or _ inside the key also acts as a wildcard.
        List<MessageEntity> listMsg = messageEntityDao
                .queryBuilder()
                .where(MessageEntityDao.Properties.DisplayType.eq(1),
                        MessageEntityDao.Properties.Content.like("%" + key + "%"),
                        MessageEntityDao.Properties.Status.notEq(6))//排除被删除的消息
                .list();
        return formatMessage(listMsg);
    }

    /**
     * 单条消息删除
     *
     */
    public void deleteMessageById(long localId) {
        // Ids of zero or below are ignored; a valid id is wrapped in a one-element set and passed
        // to the batch delete.
        if (localId <= 0) return;
        Set<Long> setIds = new TreeSet<>();
        setIds.add(localId);
        batchDeleteMessageById(setIds);
    }

    /**
     * @param pkIds message表的主键
     */
    public void batchDeleteMessageById(Set<Long> pkIds) {
        if (pkIds.size() <= 0) {
            return;
        }
        MessageEntityDao dao = openWritableDb().getMessageEntityDao();
        // Deletes by primary key in one transaction; keys with no row delete nothing.
        dao.deleteByKeyInTx(pkIds);
    }



    public MessageEntity getPreviousMsg(String sessionKey) {
        MessageEntityDao messageEntityDao = openReadableDb().getMessageEntityDao();

        // Picks the non-deleted row with the highest msgId in the session, whatever its creation
        // time.
        List<MessageEntity> listMsg = messageEntityDao
                .queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey),
                        MessageEntityDao.Properties.Status.notEq(6))//排除被删除的消息
                .orderDesc(MessageEntityDao.Properties.MsgId)
                .limit(1)
                .list();
        if (listMsg != null && listMsg.size() > 0) {
            //状态为1的消息改为状态2并写回数据库
            if(listMsg.get(0).getStatus() == 1) {
                listMsg.get(0).setStatus(2);
                insertOrUpdateMessage(listMsg.get(0));
            }
            // The stored entity is returned without formatMessage, with its status already
            // promoted to 2 if it was 1.
            return listMsg.get(0);
        }
        return null;
    }

    /*根据消息id取出消息本身*/
    public MessageEntity getMessageByMsgId(int msgId,int fromId,String sessionKey) {
        MessageEntityDao dao = openReadableDb().getMessageEntityDao();

        // msgId, sender and session key together select the row; unique returns null when none
        // matches and throws when several do.
        MessageEntity messageEntity = dao.queryBuilder().where(MessageEntityDao.Properties.MsgId.eq(msgId),MessageEntityDao.Properties.FromId.eq(fromId),MessageEntityDao.Properties.SessionKey.eq(sessionKey)).unique();
        if (messageEntity == null) {
            return null;
        }
        if(messageEntity.getStatus() == 1) {
            messageEntity.setStatus(2);
            insertOrUpdateMessage(messageEntity);
        }
        // Can be null even though the row exists, when formatMessage does not handle its display
        // type.
        return formatMessage(messageEntity);
    }

    /**
     * 格式化消息：由数据库读取而来
     */
    private MessageEntity formatMessage(MessageEntity msg) {

        MessageEntity messageEntity = null;
        // Only the display types listed here are parsed. Any other value returns null, as does a
        // type 4 row whose JSON fails to parse. Type 18 is parsed with
        // parseFromNet, without the prefix check used in the list version.
        switch (msg.getDisplayType()) {
            case 1:
                messageEntity = TextMessage.parseFromDB(msg);
                break;
            case 2:
                messageEntity = ImageMessage.parseFromDB(msg);
                break;
            case 3://语音
                messageEntity = AudioMessage.parseFromDB(msg);
                break;
            case 6:
                messageEntity = LocationMessage2.parseFromDB(msg);
                break;
            //--------------------------语音通话
            case 11:
            case 12:
                messageEntity = AudioCall1to1Message.parseFromDB(msg);
                break;
            //--------------------------名片消息
            case 15:
                messageEntity = VisitingMessage.parseFromDB(msg);
                break;
            case 9:
                messageEntity = VideoMessage.parseFromDB(msg);
                break;
            case 10:
                messageEntity = FileMessage.parseFromDB(msg);
                break;
            case 18:
                messageEntity = GiftMessage.parseFromNet(msg);
                break;
            case 7:
                messageEntity = HongbaoMessage.parseFromDB(msg);
                break;
            case 8:
                messageEntity = TransferMessage.parseFromDB(msg);
                break;
            case 14:
                // Type 14 returns the same entity object with no parsing.
                messageEntity = msg;
                break;
            case 4:
                try {
                    messageEntity = MixMessage.parseFromDB(msg);
                } catch (JSONException e) {
                    logger.e(e.toString());
                }
                break;
                default: {

            }
            break;
        }
        return messageEntity;
    }
    /**
     * 格式化消息列表：由数据库读取而来
     */
    public List<MessageEntity> formatMessage(List<MessageEntity> msgList) {
        // Empty input returns Collections.emptyList, which cannot be modified; other input yields
        // a new ArrayList in the same order as the query result.
        if (msgList.size() <= 0) {
            return Collections.emptyList();
        }

        ArrayList<MessageEntity> newList = new ArrayList<>();
        for (MessageEntity info :
                msgList) {
            // Rows of display types not listed are skipped, so the output can be shorter than the
            // input.
            switch (info.getDisplayType()) {
                case 1:
                    TextMessage textMessage = TextMessage.parseFromDB(info);
                    newList.add(textMessage);
                        break;
                case 2:
                    ImageMessage imageMessage = ImageMessage.parseFromDB(info);
                    newList.add(imageMessage);
                    break;
                case 3:
                    AudioMessage audioMessage = AudioMessage.parseFromDB(info);
                    newList.add(audioMessage);
                    break;
                 case 4:
                    try {
                        // A row whose mix JSON fails to parse is logged and left out of the list
                        // rather than added as null.
                        MixMessage mixMessage = MixMessage.parseFromDB(info);
                        newList.add(mixMessage);
                    } catch (JSONException e) {
                        logger.e(e.toString());
                    }
                    break;
                case 6:
                    LocationMessage2 locationMessage2 = LocationMessage2.parseFromDB(info);
                    newList.add(locationMessage2);
                    break;
                //--------------------------语音通话
                case 11:
                case 12:
                    AudioCall1to1Message audioCall1to1Message = AudioCall1to1Message.parseFromDB(info);
                    newList.add(audioCall1to1Message);
                    break;
                //--------------------------名片消息
                case 15:
                    VisitingMessage visitingMessage = VisitingMessage.parseFromDB(info);
                    newList.add(visitingMessage);
                    break;
                case 18:
                    // Type 18 rows are kept only when their content begins with a fixed prefix;
                    // the single-message formatMessage parses every type 18 row without this
                    // check.
                    if(info.getContent().startsWith("&$#@~^@CUSTOM[{:")) {     //json自定义type解析
                        GiftMessage giftsMessage = GiftMessage.parseFromNet(info);
                        newList.add(giftsMessage);
                    }
                    break;
                case 7:
                    HongbaoMessage hongbaoMessage = HongbaoMessage.parseFromDB(info);
                    newList.add(hongbaoMessage);
                    break;
                case 8:
                    TransferMessage transferMessage = TransferMessage.parseFromDB(info);
                    newList.add(transferMessage);
                    break;
                case 9:
                    VideoMessage videoMessage = VideoMessage.parseFromDB(info);
                    newList.add(videoMessage);
                    break;
                case 10:
                    FileMessage fileMessage = FileMessage.parseFromDB(info);
                    newList.add(fileMessage);
                break;
                case 14:
                    // Type 14 rows pass through unchanged, as the same objects.
                    newList.add(info);
                    break;
                default:
                    break;
            }
        }

        return newList;
    }
}
