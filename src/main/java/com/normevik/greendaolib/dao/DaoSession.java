/*
 * Holds one working copy of every DAO over a shared database, each with its own identity-scope
 * cache. The constructor copies each DAO's config from the master's map and gives the copy an
 * identity scope of the requested type. It then builds the DAO on that copy and registers it by
 * entity class, so generic session calls can find it. clear empties all 21 caches at once, and the
 * getters hand out the DAO instances, which live as long as the session.
 */
package com.normevik.greendaolib.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataBPM;

import com.normevik.greendaolib.dao.UserDao;
import com.normevik.greendaolib.dao.DeviceDao;
import com.normevik.greendaolib.dao.FamilyDao;
import com.normevik.greendaolib.dao.RoomDao;
import com.normevik.greendaolib.dao.CustomizeInfoDao;
import com.normevik.greendaolib.dao.AlarmDataDao;
import com.normevik.greendaolib.dao.SphyRecordDao;
import com.normevik.greendaolib.dao.ForeHeadRecordDao;
import com.normevik.greendaolib.dao.ThermometerRecordDao;
import com.normevik.greendaolib.dao.HeightRecordDao;
import com.normevik.greendaolib.dao.LockRecordDao;
import com.normevik.greendaolib.dao.TpmsRecordDao;
import com.normevik.greendaolib.dao.BabyRecordDao;
import com.normevik.greendaolib.dao.BodyFatRecordDao;
import com.normevik.greendaolib.dao.EightBodyFatRecordDao;
import com.normevik.greendaolib.dao.BloodSugarRecordDao;
import com.normevik.greendaolib.dao.AnemometerRecordDao;
import com.normevik.greendaolib.dao.ToothBrushRecordDao;
import com.normevik.greendaolib.dao.HpInfraredTempDao;
import com.normevik.greendaolib.dao.UserDataHeartRateDao;
import com.normevik.greendaolib.dao.UserDataBPMDao;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields, and not only passed to the DAOs, so clear can reach every cache. Each is a
     * per-session copy; the master's originals stay untouched.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig familyDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig customizeInfoDaoConfig;
    private final DaoConfig alarmDataDaoConfig;
    private final DaoConfig sphyRecordDaoConfig;
    private final DaoConfig foreHeadRecordDaoConfig;
    private final DaoConfig thermometerRecordDaoConfig;
    private final DaoConfig heightRecordDaoConfig;
    private final DaoConfig lockRecordDaoConfig;
    private final DaoConfig tpmsRecordDaoConfig;
    private final DaoConfig babyRecordDaoConfig;
    private final DaoConfig bodyFatRecordDaoConfig;
    private final DaoConfig eightBodyFatRecordDaoConfig;
    private final DaoConfig bloodSugarRecordDaoConfig;
    private final DaoConfig anemometerRecordDaoConfig;
    private final DaoConfig toothBrushRecordDaoConfig;
    private final DaoConfig hpInfraredTempDaoConfig;
    private final DaoConfig userDataHeartRateDaoConfig;
    private final DaoConfig userDataBPMDaoConfig;

    /**
     * Built once in the constructor; every getter call on this session returns the same instance,
     * sharing its identity scope.
     */
    private final UserDao userDao;
    private final DeviceDao deviceDao;
    private final FamilyDao familyDao;
    private final RoomDao roomDao;
    private final CustomizeInfoDao customizeInfoDao;
    private final AlarmDataDao alarmDataDao;
    private final SphyRecordDao sphyRecordDao;
    private final ForeHeadRecordDao foreHeadRecordDao;
    private final ThermometerRecordDao thermometerRecordDao;
    private final HeightRecordDao heightRecordDao;
    private final LockRecordDao lockRecordDao;
    private final TpmsRecordDao tpmsRecordDao;
    private final BabyRecordDao babyRecordDao;
    private final BodyFatRecordDao bodyFatRecordDao;
    private final EightBodyFatRecordDao eightBodyFatRecordDao;
    private final BloodSugarRecordDao bloodSugarRecordDao;
    private final AnemometerRecordDao anemometerRecordDao;
    private final ToothBrushRecordDao toothBrushRecordDao;
    private final HpInfraredTempDao hpInfraredTempDao;
    private final UserDataHeartRateDao userDataHeartRateDao;
    private final UserDataBPMDao userDataBPMDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database handle that the entity-class lookups registered below
        // rely on.
        super(db);

        // The config is cloned because daoConfigMap belongs to the DaoMaster and is shared by all
        // its sessions. Without the copy, initIdentityScope on a second session would replace the
        // first session's cache. A missing map entry gives null here and a NullPointerException on
        // clone.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // With IdentityScopeType.Session the copy gets an entity cache keyed by primary key; with
        // None it gets none, so every load builds new objects. This must run before the DAO is
        // built on the config.
        userDaoConfig.initIdentityScope(type);

        // Same clone-then-scope pair as above; each of the 21 DAOs follows this exact order, and a
        // new entity needs the same two lines.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        familyDaoConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        customizeInfoDaoConfig = daoConfigMap.get(CustomizeInfoDao.class).clone();
        customizeInfoDaoConfig.initIdentityScope(type);

        alarmDataDaoConfig = daoConfigMap.get(AlarmDataDao.class).clone();
        alarmDataDaoConfig.initIdentityScope(type);

        sphyRecordDaoConfig = daoConfigMap.get(SphyRecordDao.class).clone();
        sphyRecordDaoConfig.initIdentityScope(type);

        foreHeadRecordDaoConfig = daoConfigMap.get(ForeHeadRecordDao.class).clone();
        foreHeadRecordDaoConfig.initIdentityScope(type);

        thermometerRecordDaoConfig = daoConfigMap.get(ThermometerRecordDao.class).clone();
        thermometerRecordDaoConfig.initIdentityScope(type);

        heightRecordDaoConfig = daoConfigMap.get(HeightRecordDao.class).clone();
        heightRecordDaoConfig.initIdentityScope(type);

        lockRecordDaoConfig = daoConfigMap.get(LockRecordDao.class).clone();
        lockRecordDaoConfig.initIdentityScope(type);

        tpmsRecordDaoConfig = daoConfigMap.get(TpmsRecordDao.class).clone();
        tpmsRecordDaoConfig.initIdentityScope(type);

        babyRecordDaoConfig = daoConfigMap.get(BabyRecordDao.class).clone();
        babyRecordDaoConfig.initIdentityScope(type);

        bodyFatRecordDaoConfig = daoConfigMap.get(BodyFatRecordDao.class).clone();
        bodyFatRecordDaoConfig.initIdentityScope(type);

        eightBodyFatRecordDaoConfig = daoConfigMap.get(EightBodyFatRecordDao.class).clone();
        eightBodyFatRecordDaoConfig.initIdentityScope(type);

        bloodSugarRecordDaoConfig = daoConfigMap.get(BloodSugarRecordDao.class).clone();
        bloodSugarRecordDaoConfig.initIdentityScope(type);

        anemometerRecordDaoConfig = daoConfigMap.get(AnemometerRecordDao.class).clone();
        anemometerRecordDaoConfig.initIdentityScope(type);

        toothBrushRecordDaoConfig = daoConfigMap.get(ToothBrushRecordDao.class).clone();
        toothBrushRecordDaoConfig.initIdentityScope(type);

        hpInfraredTempDaoConfig = daoConfigMap.get(HpInfraredTempDao.class).clone();
        hpInfraredTempDaoConfig.initIdentityScope(type);

        userDataHeartRateDaoConfig = daoConfigMap.get(UserDataHeartRateDao.class).clone();
        userDataHeartRateDaoConfig.initIdentityScope(type);

        userDataBPMDaoConfig = daoConfigMap.get(UserDataBPMDao.class).clone();
        userDataBPMDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are scoped, each receiving its own config and
        // this session so they can reach each other through it.
        userDao = new UserDao(userDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        familyDao = new FamilyDao(familyDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        customizeInfoDao = new CustomizeInfoDao(customizeInfoDaoConfig, this);
        alarmDataDao = new AlarmDataDao(alarmDataDaoConfig, this);
        sphyRecordDao = new SphyRecordDao(sphyRecordDaoConfig, this);
        foreHeadRecordDao = new ForeHeadRecordDao(foreHeadRecordDaoConfig, this);
        thermometerRecordDao = new ThermometerRecordDao(thermometerRecordDaoConfig, this);
        heightRecordDao = new HeightRecordDao(heightRecordDaoConfig, this);
        lockRecordDao = new LockRecordDao(lockRecordDaoConfig, this);
        tpmsRecordDao = new TpmsRecordDao(tpmsRecordDaoConfig, this);
        babyRecordDao = new BabyRecordDao(babyRecordDaoConfig, this);
        bodyFatRecordDao = new BodyFatRecordDao(bodyFatRecordDaoConfig, this);
        eightBodyFatRecordDao = new EightBodyFatRecordDao(eightBodyFatRecordDaoConfig, this);
        bloodSugarRecordDao = new BloodSugarRecordDao(bloodSugarRecordDaoConfig, this);
        anemometerRecordDao = new AnemometerRecordDao(anemometerRecordDaoConfig, this);
        toothBrushRecordDao = new ToothBrushRecordDao(toothBrushRecordDaoConfig, this);
        hpInfraredTempDao = new HpInfraredTempDao(hpInfraredTempDaoConfig, this);
        userDataHeartRateDao = new UserDataHeartRateDao(userDataHeartRateDaoConfig, this);
        userDataBPMDao = new UserDataBPMDao(userDataBPMDaoConfig, this);

        // Maps the entity class to its DAO so generic AbstractDaoSession calls such as
        // insert(entity) or load(Device.class, key) route to the right DAO. A DAO created but not
        // registered here is still usable through its getter, but not through the generic calls.
        registerDao(User.class, userDao);
        registerDao(Device.class, deviceDao);
        registerDao(Family.class, familyDao);
        registerDao(Room.class, roomDao);
        registerDao(CustomizeInfo.class, customizeInfoDao);
        registerDao(AlarmData.class, alarmDataDao);
        registerDao(SphyRecord.class, sphyRecordDao);
        registerDao(ForeHeadRecord.class, foreHeadRecordDao);
        registerDao(ThermometerRecord.class, thermometerRecordDao);
        registerDao(HeightRecord.class, heightRecordDao);
        registerDao(LockRecord.class, lockRecordDao);
        registerDao(TpmsRecord.class, tpmsRecordDao);
        registerDao(BabyRecord.class, babyRecordDao);
        registerDao(BodyFatRecord.class, bodyFatRecordDao);
        registerDao(EightBodyFatRecord.class, eightBodyFatRecordDao);
        registerDao(BloodSugarRecord.class, bloodSugarRecordDao);
        registerDao(AnemometerRecord.class, anemometerRecordDao);
        registerDao(ToothBrushRecord.class, toothBrushRecordDao);
        registerDao(HpInfraredTemp.class, hpInfraredTempDao);
        registerDao(UserDataHeartRate.class, userDataHeartRateDao);
        registerDao(UserDataBPM.class, userDataBPMDao);
    }

    /**
     * Empties the cache of every DAO in this session, so later loads read fresh rows from the
     * database instead of returning previously cached objects. Objects callers already hold are
     * not changed. With scope None there is nothing to clear.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        familyDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
        customizeInfoDaoConfig.clearIdentityScope();
        alarmDataDaoConfig.clearIdentityScope();
        sphyRecordDaoConfig.clearIdentityScope();
        foreHeadRecordDaoConfig.clearIdentityScope();
        thermometerRecordDaoConfig.clearIdentityScope();
        heightRecordDaoConfig.clearIdentityScope();
        lockRecordDaoConfig.clearIdentityScope();
        tpmsRecordDaoConfig.clearIdentityScope();
        babyRecordDaoConfig.clearIdentityScope();
        bodyFatRecordDaoConfig.clearIdentityScope();
        eightBodyFatRecordDaoConfig.clearIdentityScope();
        bloodSugarRecordDaoConfig.clearIdentityScope();
        anemometerRecordDaoConfig.clearIdentityScope();
        toothBrushRecordDaoConfig.clearIdentityScope();
        hpInfraredTempDaoConfig.clearIdentityScope();
        userDataHeartRateDaoConfig.clearIdentityScope();
        userDataBPMDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO bound to this session's cache; a DAO from another session of the same master
     * has its own separate cache.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * The same DeviceDao instance is returned for the whole life of this session, so its cached
     * Device objects are shared by every caller of this getter.
     */
    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public CustomizeInfoDao getCustomizeInfoDao() {
        return customizeInfoDao;
    }

    public AlarmDataDao getAlarmDataDao() {
        return alarmDataDao;
    }

    public SphyRecordDao getSphyRecordDao() {
        return sphyRecordDao;
    }

    public ForeHeadRecordDao getForeHeadRecordDao() {
        return foreHeadRecordDao;
    }

    public ThermometerRecordDao getThermometerRecordDao() {
        return thermometerRecordDao;
    }

    public HeightRecordDao getHeightRecordDao() {
        return heightRecordDao;
    }

    public LockRecordDao getLockRecordDao() {
        return lockRecordDao;
    }

    public TpmsRecordDao getTpmsRecordDao() {
        return tpmsRecordDao;
    }

    public BabyRecordDao getBabyRecordDao() {
        return babyRecordDao;
    }

    public BodyFatRecordDao getBodyFatRecordDao() {
        return bodyFatRecordDao;
    }

    public EightBodyFatRecordDao getEightBodyFatRecordDao() {
        return eightBodyFatRecordDao;
    }

    public BloodSugarRecordDao getBloodSugarRecordDao() {
        return bloodSugarRecordDao;
    }

    public AnemometerRecordDao getAnemometerRecordDao() {
        return anemometerRecordDao;
    }

    public ToothBrushRecordDao getToothBrushRecordDao() {
        return toothBrushRecordDao;
    }

    public HpInfraredTempDao getHpInfraredTempDao() {
        return hpInfraredTempDao;
    }

    public UserDataHeartRateDao getUserDataHeartRateDao() {
        return userDataHeartRateDao;
    }

    /**
     * Like every getter here, this does no work beyond returning the field set in the constructor,
     * so it never returns null.
     */
    public UserDataBPMDao getUserDataBPMDao() {
        return userDataBPMDao;
    }

}
