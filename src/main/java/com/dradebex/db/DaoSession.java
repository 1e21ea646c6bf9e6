/*
 * Builds one greenDAO session over a database. For each of the ten entity types, the constructor
 * takes that type's shared DaoConfig from the map, clones it and gives the clone an identity scope
 * of the requested type. It then builds the DAO on that clone and registers the DAO under its
 * entity class. The getters return those DAO instances, which stay fixed for the session's life,
 * and clear() empties every clone's identity scope at once. Because each session holds its own
 * clones, entity caches are not shared between sessions built from the same map.
 */
package com.dradebex.db;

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

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per entity type, each carrying this session's identity scope. clear()
     * works through these fields, not through the DAOs.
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
     * DAOs built once in the constructor on the matching configs above; the getters return these
     * same instances.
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
     * daoConfigMap must hold an entry for each of the ten DAO classes. A missing entry makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared map entry untouched, so the identity scope set up on the next
        // line belongs only to this session.
        comeonofficialMessageInfoDaoConfig = daoConfigMap.get(ComeonofficialMessageInfoDao.class).clone();
        // With IdentityScopeType.Session this gives the config a cache of loaded entities keyed by
        // primary key. With None no cache is made, and each load builds fresh objects.
        comeonofficialMessageInfoDaoConfig.initIdentityScope(type);

        comeonofficialMessageTimeInfoDaoConfig = daoConfigMap.get(ComeonofficialMessageTimeInfoDao.class).clone();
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

        // DAOs are built only after every config has its identity scope, because a greenDAO DAO
        // takes the scope from its config when it is constructed. Building a DAO earlier would
        // leave it without a cache.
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

        // Registering maps each entity class to its DAO, so the session's generic insert, update,
        // delete and load calls can find the right DAO from an entity's class.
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
     * Empties every entity cache this session holds, so later loads read rows from the database
     * again. No table rows change, and objects already handed out are left as they are. After
     * this, a load of a key seen before returns a new object.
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
     * Returns the instance built in the constructor, so repeated calls give the same object.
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
