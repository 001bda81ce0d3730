/*
 * Provides one app-wide greenDAO database: on first access the object opens a writable database
 * through HelperDaoDB and wraps it in a DaoMaster, and every accessor then hands out a DAO from a
 * fresh session. All methods are @Synchronized on the object, so calls from different threads run
 * one at a time. Besides plain getters, it has cleanup helpers that delete advertisement rows
 * along with their local media files and dependent rows, and one helper that copies a play count
 * onto the stored advertisement.
 */
package cn.daldeno.taxiappkotlin.logic.dao

import android.database.sqlite.SQLiteDatabase

import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ext.logd
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.Location
import cn.daldeno.taxiappkotlin.logic.model.PlayLogger
import cn.daldeno.taxiappkotlin.logic.model.PositionAdvertise
import cn.daldeno.taxiappkotlin.logic.model.SanleAdvertise
import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType

import java.io.File

object DaoUtil {
    private const val DB_NAME = "taxi-app-database.db"
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this helper
     * exists before the init block below asks it for a database.
     */
    private val helperDaoDB = HelperDaoDB(TaxiApp.instance(), DB_NAME, null)



    @Synchronized
    fun getOrderDao(): OrderDao {
        // Each call opens a new session, so DAOs from separate calls share no identity cache and
        // an entity loaded through one is not the instance another returns.
        return daoMaster.newSession().orderDao
    }

    @Synchronized
    fun getPlayLoggerDao(): PlayLoggerDao {
        return daoMaster.newSession().playLoggerDao
    }

    @Synchronized
    fun getAdvertise(): AdvertiseDao {
        return daoMaster.newSession().advertiseDao
    }

    @Synchronized
    fun getLocationDao(): LocationDao {
        return daoMaster.newSession().locationDao
    }

    @Synchronized
    fun getRunTimeDao(): RunTimeDataDao {
        return daoMaster.newSession().runTimeDataDao
    }


    @Synchronized
    fun getLocations(): List<Location> {
        return getLocationDao().loadAll()
    }

    @Synchronized
    fun getAdvertises(): List<Advertise> {
        return daoMaster.newSession().advertiseDao.loadAll()
    }

    @Synchronized
    fun getSanleAdvertises():List<SanleAdvertise>{
        return daoMaster.newSession().sanleAdvertiseDao.loadAll()
    }

    @Synchronized
    fun getSanleAdvertise():SanleAdvertiseDao{
        return daoMaster.newSession().sanleAdvertiseDao
    }
    @Synchronized
    fun getPositionAdvertise(): PositionAdvertiseDao{
        return daoMaster.newSession().positionAdvertiseDao
    }
    @Synchronized
    fun getTimeSpan():TimeSpanDao{
        return daoMaster.newSession().timeSpanDao
    }
    @Synchronized
    fun getPositionAdvertises():List<PositionAdvertise>{
        return daoMaster.newSession().positionAdvertiseDao.loadAll()
    }

    @Synchronized
    fun getRegion():RegionsDao{
        return daoMaster.newSession().regionsDao
    }

    @Synchronized
    fun getPlayLogger(): PlayLoggerDao{
        return daoMaster.newSession().playLoggerDao
    }
    @Synchronized
    fun getPlayLoggers() : List<PlayLogger>{
        return getPlayLogger().loadAll()
    }


    @Synchronized
    fun getContainerDao(): ContainerDao{
        return daoMaster.newSession().containerDao
    }

    @Synchronized
    fun deleteAllNormalAdvertiseWeb() {
        // Only rows whose BelongTo equals the NORMAL ordinal are removed; for each, the file at
        // pathName is deleted first when present, then the row.
        getAdvertise().queryBuilder()
            .where(AdvertiseDao.Properties.BelongTo.eq(AdvertiseType.NORMAL.ordinal))
            .list().forEach { advertise ->
                if (advertise.pathName != null) {
                    val file = File(advertise.pathName)
                    if (file.exists()) file.delete()
                }
                getAdvertise().delete(advertise)
            }

    }

    @Synchronized
    fun deleteAllAdvertise() {
        // Same cleanup for every advertisement row regardless of BelongTo; a missing file is
        // skipped and the row is still deleted.
        getAdvertise().loadAll().forEach { advertise ->
            if (advertise.pathName != null) {
                val file = File(advertise.pathName)
                if (file.exists()) file.delete()
            }
            getAdvertise().delete(advertise)
        }
    }

    @Synchronized
    fun deleteAdvertise(advertise: Advertise){
        // Dependent position, time-span and region rows with this ad_id go first, then the
        // advertisement row, then the local file; these are bulk SQL deletes that leave already
        // cached entities attached.
        getPositionAdvertise().queryBuilder()
            .where(PositionAdvertiseDao.Properties.Task_id.eq(advertise.ad_id)).buildDelete().executeDeleteWithoutDetachingEntities()
        getTimeSpan().queryBuilder()
            .where(TimeSpanDao.Properties.AdvertiseId.eq(advertise.ad_id)).buildDelete().executeDeleteWithoutDetachingEntities()
        getRegion().queryBuilder().where(RegionsDao.Properties.RegionAdId.eq(advertise.ad_id)).buildDelete().executeDeleteWithoutDetachingEntities()
        getAdvertise().queryBuilder()
            .where(AdvertiseDao.Properties.Ad_id.eq(advertise.ad_id)).buildDelete().executeDeleteWithoutDetachingEntities()
        if (advertise.pathName != null) {
            val file = File(advertise.pathName)
            if (file.exists()) file.delete()
        }
    }

    @Synchronized
    fun updatePlayNumbers(advertise: Advertise){
        logd("更新广告数据", "Repository")
        // Only play_numbers is copied onto the stored row, so stored 3 and passed 5 writes back
        // the stored row with 5; no match leaves unique() null and nothing is written.
        getAdvertise().queryBuilder().where(AdvertiseDao.Properties.Ad_id.eq(advertise.ad_id)).build().unique()?.apply {
            play_numbers = advertise.play_numbers
            getAdvertise().insertOrReplace(this)
        }
    }


    lateinit var db : SQLiteDatabase
    private lateinit var daoMaster : DaoMaster
    lateinit var daoSession: DaoSession


    init {
        // Opening the writable database creates the schema, or runs HelperDaoDB.onUpgrade when the
        // stored version is older, before any getter can run.
        db = helperDaoDB.writableDatabase
        daoMaster = DaoMaster(db)
        daoSession = daoMaster.newSession()
    }
}
