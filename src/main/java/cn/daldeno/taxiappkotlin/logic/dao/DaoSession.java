/*
 * Builds one greenDAO data-access object per entity type over a single database and ties them into
 * one session. The constructor clones each shared config from the given map and gives the clone
 * its own identity scope. It then creates each DAO from its clone and registers each DAO under its
 * entity class, so the base session can route generic calls by class. Getters hand out the fixed
 * DAOs, and clear() empties every cache at once without touching stored rows.
 */
package cn.daldeno.taxiappkotlin.logic.dao;

import cn.daldeno.taxiappkotlin.logic.model.Advertise;
import cn.daldeno.taxiappkotlin.logic.model.Container;
import cn.daldeno.taxiappkotlin.logic.model.Location;
import cn.daldeno.taxiappkotlin.logic.model.NotNetAdvertise;
import cn.daldeno.taxiappkotlin.logic.model.Order;
import cn.daldeno.taxiappkotlin.logic.model.PlayLogger;
import cn.daldeno.taxiappkotlin.logic.model.PositionAdvertise;
import cn.daldeno.taxiappkotlin.logic.model.Regions;
import cn.daldeno.taxiappkotlin.logic.model.RunTimeData;
import cn.daldeno.taxiappkotlin.logic.model.SanleAdvertise;
import cn.daldeno.taxiappkotlin.logic.model.TextInfo;
import cn.daldeno.taxiappkotlin.logic.model.TimeSpan;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each entity type appears as a config, a DAO and a registration; adding a type means adding it in
 * all three places and in clear().
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned clones of the shared configs; each carries the identity scope its DAO caches
     * entities in.
     */
    private final DaoConfig advertiseDaoConfig;
    private final DaoConfig containerDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig notNetAdvertiseDaoConfig;
    private final DaoConfig orderDaoConfig;
    private final DaoConfig playLoggerDaoConfig;
    private final DaoConfig positionAdvertiseDaoConfig;
    private final DaoConfig regionsDaoConfig;
    private final DaoConfig runTimeDataDaoConfig;
    private final DaoConfig sanleAdvertiseDaoConfig;
    private final DaoConfig textInfoDaoConfig;
    private final DaoConfig timeSpanDaoConfig;

    /**
     * Set once in the constructor and never replaced, so callers may keep these references for the
     * session's lifetime.
     */
    private final AdvertiseDao advertiseDao;
    private final ContainerDao containerDao;
    private final LocationDao locationDao;
    private final NotNetAdvertiseDao notNetAdvertiseDao;
    private final OrderDao orderDao;
    private final PlayLoggerDao playLoggerDao;
    private final PositionAdvertiseDao positionAdvertiseDao;
    private final RegionsDao regionsDao;
    private final RunTimeDataDao runTimeDataDao;
    private final SanleAdvertiseDao sanleAdvertiseDao;
    private final TextInfoDao textInfoDao;
    private final TimeSpanDao timeSpanDao;

    /**
     * The map must hold a config for each of the twelve DAO classes, keyed by DAO class; a missing
     * key makes get return null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared config in the map untouched, so two sessions built from one
        // map get separate identity scopes and never see each other's cached entities.
        advertiseDaoConfig = daoConfigMap.get(AdvertiseDao.class).clone();
        // The caller's scope type decides caching: IdentityScopeType.None keeps no cache,
        // IdentityScopeType.Session keeps one entity instance per key within this session.
        advertiseDaoConfig.initIdentityScope(type);

        containerDaoConfig = daoConfigMap.get(ContainerDao.class).clone();
        containerDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        notNetAdvertiseDaoConfig = daoConfigMap.get(NotNetAdvertiseDao.class).clone();
        notNetAdvertiseDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        playLoggerDaoConfig = daoConfigMap.get(PlayLoggerDao.class).clone();
        playLoggerDaoConfig.initIdentityScope(type);

        positionAdvertiseDaoConfig = daoConfigMap.get(PositionAdvertiseDao.class).clone();
        positionAdvertiseDaoConfig.initIdentityScope(type);

        regionsDaoConfig = daoConfigMap.get(RegionsDao.class).clone();
        regionsDaoConfig.initIdentityScope(type);

        runTimeDataDaoConfig = daoConfigMap.get(RunTimeDataDao.class).clone();
        runTimeDataDaoConfig.initIdentityScope(type);

        sanleAdvertiseDaoConfig = daoConfigMap.get(SanleAdvertiseDao.class).clone();
        sanleAdvertiseDaoConfig.initIdentityScope(type);

        textInfoDaoConfig = daoConfigMap.get(TextInfoDao.class).clone();
        textInfoDaoConfig.initIdentityScope(type);

        timeSpanDaoConfig = daoConfigMap.get(TimeSpanDao.class).clone();
        timeSpanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped, because each DAO takes its config's
        // identity scope in its constructor; passing this links the DAO to this session.
        advertiseDao = new AdvertiseDao(advertiseDaoConfig, this);
        containerDao = new ContainerDao(containerDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        notNetAdvertiseDao = new NotNetAdvertiseDao(notNetAdvertiseDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);
        playLoggerDao = new PlayLoggerDao(playLoggerDaoConfig, this);
        positionAdvertiseDao = new PositionAdvertiseDao(positionAdvertiseDaoConfig, this);
        regionsDao = new RegionsDao(regionsDaoConfig, this);
        runTimeDataDao = new RunTimeDataDao(runTimeDataDaoConfig, this);
        sanleAdvertiseDao = new SanleAdvertiseDao(sanleAdvertiseDaoConfig, this);
        textInfoDao = new TextInfoDao(textInfoDaoConfig, this);
        timeSpanDao = new TimeSpanDao(timeSpanDaoConfig, this);

        // Mapping each entity class to its DAO lets generic session calls such as insert, update
        // or load find the right DAO from an entity or class.
        registerDao(Advertise.class, advertiseDao);
        registerDao(Container.class, containerDao);
        registerDao(Location.class, locationDao);
        registerDao(NotNetAdvertise.class, notNetAdvertiseDao);
        registerDao(Order.class, orderDao);
        registerDao(PlayLogger.class, playLoggerDao);
        registerDao(PositionAdvertise.class, positionAdvertiseDao);
        registerDao(Regions.class, regionsDao);
        registerDao(RunTimeData.class, runTimeDataDao);
        registerDao(SanleAdvertise.class, sanleAdvertiseDao);
        registerDao(TextInfo.class, textInfoDao);
        registerDao(TimeSpan.class, timeSpanDao);
    }

    /**
     * Drops cached entities from all twelve identity scopes; rows stay stored, and later loads
     * build fresh instances from the database.
     */
    public void clear() {
        advertiseDaoConfig.clearIdentityScope();
        containerDaoConfig.clearIdentityScope();
        locationDaoConfig.clearIdentityScope();
        notNetAdvertiseDaoConfig.clearIdentityScope();
        orderDaoConfig.clearIdentityScope();
        playLoggerDaoConfig.clearIdentityScope();
        positionAdvertiseDaoConfig.clearIdentityScope();
        regionsDaoConfig.clearIdentityScope();
        runTimeDataDaoConfig.clearIdentityScope();
        sanleAdvertiseDaoConfig.clearIdentityScope();
        textInfoDaoConfig.clearIdentityScope();
        timeSpanDaoConfig.clearIdentityScope();
    }

    /**
     * Getters only return the DAOs built in the constructor and create or configure nothing.
     */
    public AdvertiseDao getAdvertiseDao() {
        return advertiseDao;
    }

    public ContainerDao getContainerDao() {
        return containerDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public NotNetAdvertiseDao getNotNetAdvertiseDao() {
        return notNetAdvertiseDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public PlayLoggerDao getPlayLoggerDao() {
        return playLoggerDao;
    }

    public PositionAdvertiseDao getPositionAdvertiseDao() {
        return positionAdvertiseDao;
    }

    public RegionsDao getRegionsDao() {
        return regionsDao;
    }

    public RunTimeDataDao getRunTimeDataDao() {
        return runTimeDataDao;
    }

    public SanleAdvertiseDao getSanleAdvertiseDao() {
        return sanleAdvertiseDao;
    }

    public TextInfoDao getTextInfoDao() {
        return textInfoDao;
    }

    public TimeSpanDao getTimeSpanDao() {
        return timeSpanDao;
    }

}
