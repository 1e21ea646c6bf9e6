/*
 * Builds one greenDAO session over a Database for ten entity types. For each type, the constructor
 * clones the shared DaoConfig from the map and gives the clone an identity scope of the requested
 * type. It then creates the DAO on that clone with this session and registers the DAO under its
 * entity class. The getters hand out those DAO instances. clear() empties every identity scope, so
 * cached entities are dropped while the DAOs stay usable. Because the configs are cloned, the
 * caches belong to this session alone, and other sessions built from the same map do not share
 * them.
 */
package com.jalmelia.db;

import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.db.entity.ComeonofficialMessageTimeInfo;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.db.entity.EventEntity;
import com.dradebex.db.entity.MemoEntity;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.MsgDetailRsponsePo;
import com.dradebex.db.entity.SessionEntity;
import com.dradebex.db.entity.UserEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session cloned configs; each holds the identity scope that its DAO caches entities in
     * and that clear() empties.
     */
    private final DaoConfig comeonofficialMessageInfoDaoConfig;
    private final DaoConfig comeonofficialMessageTimeInfoDaoConfig;
    private final DaoConfig emoBriefEntityDaoConfig;
    private final DaoConfig emojiEntityDaoConfig;
    private final DaoConfig eventEntityDaoConfig;
    private final DaoConfig memoEntityDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig msgDetailRsponsePoDaoConfig;
    private final DaoConfig sessionEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;

    /**
     * One DAO per entity table, created once in the constructor and never replaced.
     */
    private final ComeonofficialMessageInfoDao comeonofficialMessageInfoDao;
    private final ComeonofficialMessageTimeInfoDao comeonofficialMessageTimeInfoDao;
    private final EmoBriefEntityDao emoBriefEntityDao;
    private final EmojiEntityDao emojiEntityDao;
    private final EventEntityDao eventEntityDao;
    private final MemoEntityDao memoEntityDao;
    private final MessageEntityDao messageEntityDao;
    private final MsgDetailRsponsePoDao msgDetailRsponsePoDao;
    private final SessionEntityDao sessionEntityDao;
    private final UserEntityDao userEntityDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes; a missing key makes get
     * return null and the following clone call throw a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning comes before initIdentityScope so that the config in the shared map stays
        // untouched and this session's cache is its own; with IdentityScopeType.None no cache is
        // created at all.
        comeonofficialMessageInfoDaoConfig =
                daoConfigMap.get(ComeonofficialMessageInfoDao.class).clone();
        comeonofficialMessageInfoDaoConfig.initIdentityScope(type);

        comeonofficialMessageTimeInfoDaoConfig =
                daoConfigMap.get(ComeonofficialMessageTimeInfoDao.class).clone();
        comeonofficialMessageTimeInfoDaoConfig.initIdentityScope(type);

        emoBriefEntityDaoConfig = daoConfigMap.get(EmoBriefEntityDao.class).clone();
        emoBriefEntityDaoConfig.initIdentityScope(type);

        emojiEntityDaoConfig = daoConfigMap.get(EmojiEntityDao.class).clone();
        emojiEntityDaoConfig.initIdentityScope(type);

        eventEntityDaoConfig = daoConfigMap.get(EventEntityDao.class).clone();
        eventEntityDaoConfig.initIdentityScope(type);

        memoEntityDaoConfig = daoConfigMap.get(MemoEntityDao.class).clone();
        memoEntityDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        msgDetailRsponsePoDaoConfig = daoConfigMap.get(MsgDetailRsponsePoDao.class).clone();
        msgDetailRsponsePoDaoConfig.initIdentityScope(type);

        sessionEntityDaoConfig = daoConfigMap.get(SessionEntityDao.class).clone();
        sessionEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, each with its own cloned
        // config and a back-reference to this session.
        comeonofficialMessageInfoDao = new ComeonofficialMessageInfoDao(comeonofficialMessageInfoDaoConfig, this);
        comeonofficialMessageTimeInfoDao = new ComeonofficialMessageTimeInfoDao(comeonofficialMessageTimeInfoDaoConfig, this);
        emoBriefEntityDao = new EmoBriefEntityDao(emoBriefEntityDaoConfig, this);
        emojiEntityDao = new EmojiEntityDao(emojiEntityDaoConfig, this);
        eventEntityDao = new EventEntityDao(eventEntityDaoConfig, this);
        memoEntityDao = new MemoEntityDao(memoEntityDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        msgDetailRsponsePoDao = new MsgDetailRsponsePoDao(msgDetailRsponsePoDaoConfig, this);
        sessionEntityDao = new SessionEntityDao(sessionEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic entity calls
        // such as insert(entity) can find the right DAO from the object's class.
        registerDao(ComeonofficialMessageInfo.class, comeonofficialMessageInfoDao);
        registerDao(ComeonofficialMessageTimeInfo.class, comeonofficialMessageTimeInfoDao);
        registerDao(EmoBriefEntity.class, emoBriefEntityDao);
        registerDao(EmojiEntity.class, emojiEntityDao);
        registerDao(EventEntity.class, eventEntityDao);
        registerDao(MemoEntity.class, memoEntityDao);
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(MsgDetailRsponsePo.class, msgDetailRsponsePoDao);
        registerDao(SessionEntity.class, sessionEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }
    
    /**
     * Only the in-memory caches are emptied; database rows are not touched, and later loads build
     * fresh entity instances instead of returning cached ones.
     */
    public void clear() {
        comeonofficialMessageInfoDaoConfig.clearIdentityScope();
        comeonofficialMessageTimeInfoDaoConfig.clearIdentityScope();
        emoBriefEntityDaoConfig.clearIdentityScope();
        emojiEntityDaoConfig.clearIdentityScope();
        eventEntityDaoConfig.clearIdentityScope();
        memoEntityDaoConfig.clearIdentityScope();
        messageEntityDaoConfig.clearIdentityScope();
        msgDetailRsponsePoDaoConfig.clearIdentityScope();
        sessionEntityDaoConfig.clearIdentityScope();
        userEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls share one
     * config and one identity scope.
     */
    public ComeonofficialMessageInfoDao getComeonofficialMessageInfoDao() {
        return comeonofficialMessageInfoDao;
    }

    public ComeonofficialMessageTimeInfoDao getComeonofficialMessageTimeInfoDao() {
        return comeonofficialMessageTimeInfoDao;
    }

    public EmoBriefEntityDao getEmoBriefEntityDao() {
        return emoBriefEntityDao;
    }

    public EmojiEntityDao getEmojiEntityDao() {
        return emojiEntityDao;
    }

    public EventEntityDao getEventEntityDao() {
        return eventEntityDao;
    }

    public MemoEntityDao getMemoEntityDao() {
        return memoEntityDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public MsgDetailRsponsePoDao getMsgDetailRsponsePoDao() {
        return msgDetailRsponsePoDao;
    }

    public SessionEntityDao getSessionEntityDao() {
        return sessionEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
