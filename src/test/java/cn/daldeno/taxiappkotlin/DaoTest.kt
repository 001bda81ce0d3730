package cn.daldeno.taxiappkotlin

import android.database.sqlite.SQLiteDatabase
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.DaoMaster
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.dao.HelperDaoDB
import cn.daldeno.taxiappkotlin.logic.dao.RunTimeDataDao
import cn.daldeno.taxiappkotlin.logic.dao.TimeSpanDao
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.TimeSpan
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DaoTest {
    @Test
    fun advertsAndTheirTimeSpansAreStoredAndSurviveASchemaUpgrade() {
        // Round trip through DaoUtil: every column comes back as stored, spans are found by ad_id.
        val ad = Advertise(null, "g1", "a1", 2, 1, "http://x/a.png", "/p/a1", "5000", 1234L, true, "r9",
            113.5, 22.25, false, true, false, 7, "http://x/a.mxkl")
        DaoUtil.getAdvertise().insert(ad)
        DaoUtil.getTimeSpan().insert(TimeSpan(null, "a1", 1000L, 2000L, 3000L, 4000L))
        DaoUtil.getTimeSpan().insert(TimeSpan(null, "b2", 5L, 6L, 7L, 8L))
        assertEquals(listOf(ad.toString()), DaoUtil.getAdvertises().map { it.toString() })
        assertEquals("[TimeSpan{advertiseId='a1', date_start=1000, date_end=2000, day_start=3000, day_end=4000}]",
            DaoUtil.getTimeSpan().queryBuilder().where(TimeSpanDao.Properties.AdvertiseId.eq("a1")).list().toString())

        // A version-1 database file with a stored advert and span, opened at DaoMaster's version.
        val app = TaxiApp.instance()
        val file = app.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            AdvertiseDao.createTable(StandardDatabase(this), false)
            TimeSpanDao.createTable(StandardDatabase(this), false)
            RunTimeDataDao.createTable(StandardDatabase(this), false)
            execSQL("INSERT INTO ADVERTISE (_id, AD_ID, BELONG_TO, MEDIA_TYPE, DURATION, IS_LAST, LONGITUDE, LATITUDE," +
                " IS_DOWNLOADED, IS_DOWNLOADING, IS_COUNT, PLAY_NUMBERS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                arrayOf<Any>(5, "old-ad", 0, 3, "8000", 0, 0.0, 0.0, 1, 0, 0, 0))
            execSQL("INSERT INTO TIME_SPAN (ADVERTISE_ID, DATE_START, DATE_END, DAY_START, DAY_END) VALUES (?,?,?,?,?)",
                arrayOf<Any>("old-ad", 0, 0, 0, 86399000))
            execSQL("INSERT INTO RUN_TIME_DATA (CARD_ID, SUM_RUNTIME) VALUES (?,?)", arrayOf<Any>("card-1", 3600))
            version = 1
            close()
        }
        val db = HelperDaoDB(app, "old.db", null).writableDatabase
        assertEquals(DaoMaster.SCHEMA_VERSION, db.version)
        val session = DaoMaster(db).newSession()
        val old = session.advertiseDao.loadAll().single()
        assertEquals(listOf(5L, "old-ad", 3, "8000", true), listOf(old.autoId, old.ad_id, old.media_type, old.duration, old.isDownloaded))
        assertEquals("old-ad", session.timeSpanDao.loadAll().single().advertiseId)
        assertEquals(listOf("card-1", 3600L), session.runTimeDataDao.loadAll().map { listOf(it.cardId, it.sumRuntime) }.single())
        assertEquals(0, session.orderDao.count()) // tables the old file lacked are created
        db.close()
    }
}
