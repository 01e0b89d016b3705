/*
 * Holds one greenDAO session over a database. For each of four DAO classes, the constructor takes
 * the config from daoConfigMap, clones it and sets its identity scope to the requested type. It
 * then builds the DAO on that config and registers it under its entity class, so the base
 * session's generic entity methods can find it. The map must hold entries for all four DAO
 * classes, because a missing one makes get return null and the clone call fails. clear empties
 * each identity scope's cached entities without touching the database.
 */
package com.tallenex.educationalfilm.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbUserDaoConfig;
    private final DaoConfig downloadResultDaoConfig;
    private final DaoConfig productFileDaoConfig;
    private final DaoConfig raadPayDaoConfig;

    private final DbUserDao dbUserDao;
    private final DownloadResultDao downloadResultDao;
    private final ProductFileDao productFileDao;
    private final RaadPayDao raadPayDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope, so entities cached here
        // are not shared with other sessions built from the same map.
        dbUserDaoConfig = daoConfigMap.get(DbUserDao.class).clone();
        dbUserDaoConfig.initIdentityScope(type);

        downloadResultDaoConfig = daoConfigMap.get(DownloadResultDao.class).clone();
        downloadResultDaoConfig.initIdentityScope(type);

        productFileDaoConfig = daoConfigMap.get(ProductFileDao.class).clone();
        productFileDaoConfig.initIdentityScope(type);

        raadPayDaoConfig = daoConfigMap.get(RaadPayDao.class).clone();
        raadPayDaoConfig.initIdentityScope(type);

        dbUserDao = new DbUserDao(dbUserDaoConfig, this);
        downloadResultDao = new DownloadResultDao(downloadResultDaoConfig, this);
        productFileDao = new ProductFileDao(productFileDaoConfig, this);
        raadPayDao = new RaadPayDao(raadPayDaoConfig, this);

        registerDao(DbUser.class, dbUserDao);
        registerDao(DownloadResult.class, downloadResultDao);
        registerDao(ProductFile.class, productFileDao);
        registerDao(RaadPay.class, raadPayDao);
    }
    
    public void clear() {
        dbUserDaoConfig.clearIdentityScope();
        downloadResultDaoConfig.clearIdentityScope();
        productFileDaoConfig.clearIdentityScope();
        raadPayDaoConfig.clearIdentityScope();
    }

    public DbUserDao getDbUserDao() {
        return dbUserDao;
    }

    public DownloadResultDao getDownloadResultDao() {
        return downloadResultDao;
    }

    public ProductFileDao getProductFileDao() {
        return productFileDao;
    }

    public RaadPayDao getRaadPayDao() {
        return raadPayDao;
    }

}
