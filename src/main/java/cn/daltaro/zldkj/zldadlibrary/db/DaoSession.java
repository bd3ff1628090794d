/*
 * Per-session holder of the three DAOs. The constructor clones each DAO's shared config from the
 * master's map, gives the clone its own identity scope, builds the DAO on it and registers it
 * under an entity class. AbstractDaoSession's generic calls use that registration to find the DAO.
 * Because the configs are clones, entity caches belong to one session and clear() affects only
 * this session.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRecordBean;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleConfigBean;
import cn.misatix.data.recover.core.db.ScanPathBeanDao;
import cn.zenravio.zipfile.compress.FileRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig adRecordBeanDaoConfig;
    public final DaoConfig adRuleConfigBeanDaoConfig;
    public final DaoConfig scanPathBeanDaoConfig;

    public final AdRecordBeanDao adRecordBeanDao;
    public final AdRuleConfigBeanDao adRuleConfigBeanDao;
    public final ScanPathBeanDao scanPathBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from altering the master's shared config that other
        // sessions also clone; if a DAO class were absent from the map, get would return null and
        // the clone call would throw.
        adRecordBeanDaoConfig = daoConfigMap.get(AdRecordBeanDao.class).clone();
        adRecordBeanDaoConfig.initIdentityScope(type);

        adRuleConfigBeanDaoConfig = daoConfigMap.get(AdRuleConfigBeanDao.class).clone();
        adRuleConfigBeanDaoConfig.initIdentityScope(type);

        scanPathBeanDaoConfig = daoConfigMap.get(ScanPathBeanDao.class).clone();
        scanPathBeanDaoConfig.initIdentityScope(type);

        adRecordBeanDao = new AdRecordBeanDao(adRecordBeanDaoConfig, this);
        adRuleConfigBeanDao = new AdRuleConfigBeanDao(adRuleConfigBeanDaoConfig, this);
        scanPathBeanDao = new ScanPathBeanDao(scanPathBeanDaoConfig, this);

        // These entity classes are the keys the base session's generic methods, such as
        // insert(entity), use to pick a DAO.
        registerDao(AdRecordBean.class, adRecordBeanDao);
        registerDao(AdRuleConfigBean.class, adRuleConfigBeanDao);
        registerDao(FileRecord.class, scanPathBeanDao);
    }

    /**
     * Empties the entity caches so later loads read fresh rows, for example after raw SQL writes
     * that bypass the DAOs.
     */
    public void clear() {
        adRecordBeanDaoConfig.clearIdentityScope();
        adRuleConfigBeanDaoConfig.clearIdentityScope();
        scanPathBeanDaoConfig.clearIdentityScope();
    }

    public AdRecordBeanDao getAdRecordBeanDao() {
        return adRecordBeanDao;
    }

    public AdRuleConfigBeanDao getAdRuleConfigBeanDao() {
        return adRuleConfigBeanDao;
    }

    public ScanPathBeanDao getScanPathBeanDao() {
        return scanPathBeanDao;
    }

}
