/*
 * Creates one DAO for each of six entity types over a single database and registers each DAO under
 * its entity class. Each DAO gets its own copy of the shared config, with an identity scope of the
 * requested type, plus a reference back to this session, which BbmStatementDao uses to reach
 * CategoryDao for joined reads. clear empties those six identity scopes.
 */
package com.welvenia.bbm.data.generated.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mySettingsDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig bbmStatementDaoConfig;
    private final DaoConfig budgetDaoConfig;
    private final DaoConfig onTimeNotificationDaoConfig;
    private final DaoConfig reminderDaoConfig;

    private final MySettingsDao mySettingsDao;
    private final CategoryDao categoryDao;
    private final BbmStatementDao bbmStatementDao;
    private final BudgetDao budgetDao;
    private final OnTimeNotificationDao onTimeNotificationDao;
    private final ReminderDao reminderDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared map's configs untouched, so each session holds its own
        // identity scope. Every one of the six DAO classes must be in the map, or get returns null
        // and the clone call fails.
        mySettingsDaoConfig = daoConfigMap.get(MySettingsDao.class).clone();
        mySettingsDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        bbmStatementDaoConfig = daoConfigMap.get(BbmStatementDao.class).clone();
        bbmStatementDaoConfig.initIdentityScope(type);

        budgetDaoConfig = daoConfigMap.get(BudgetDao.class).clone();
        budgetDaoConfig.initIdentityScope(type);

        onTimeNotificationDaoConfig = daoConfigMap.get(OnTimeNotificationDao.class).clone();
        onTimeNotificationDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all six configs are ready, and each receives this session
        // so that the entities it attaches can reach it.
        mySettingsDao = new MySettingsDao(mySettingsDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        bbmStatementDao = new BbmStatementDao(bbmStatementDaoConfig, this);
        budgetDao = new BudgetDao(budgetDaoConfig, this);
        onTimeNotificationDao = new OnTimeNotificationDao(onTimeNotificationDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the base session's generic operations
        // can find the right DAO for an entity.
        registerDao(MySettings.class, mySettingsDao);
        registerDao(Category.class, categoryDao);
        registerDao(BbmStatement.class, bbmStatementDao);
        registerDao(Budget.class, budgetDao);
        registerDao(OnTimeNotification.class, onTimeNotificationDao);
        registerDao(Reminder.class, reminderDao);
    }
    
    public void clear() {
        // Drops cached entities from all six identity scopes, so later loads read from the
        // database instead of returning previously cached instances.
        mySettingsDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        bbmStatementDaoConfig.getIdentityScope().clear();
        budgetDaoConfig.getIdentityScope().clear();
        onTimeNotificationDaoConfig.getIdentityScope().clear();
        reminderDaoConfig.getIdentityScope().clear();
    }

    public MySettingsDao getMySettingsDao() {
        return mySettingsDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public BbmStatementDao getBbmStatementDao() {
        return bbmStatementDao;
    }

    public BudgetDao getBudgetDao() {
        return budgetDao;
    }

    public OnTimeNotificationDao getOnTimeNotificationDao() {
        return onTimeNotificationDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

}
